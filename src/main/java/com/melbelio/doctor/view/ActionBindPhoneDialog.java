/*
 * Shows a full-width popup with no buttons, built from the same layout resource that
 * ActionRenzhengDialog inflates. It closes when the view with id outside is clicked or when a
 * touch reaches the root content view. Callers only construct it and show it, and nothing is
 * reported back to them.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.melbelio.doctor.R;

public class ActionBindPhoneDialog extends PopupWindow {

    private View mMenuView;

    public ActionBindPhoneDialog(final Context ctx) {
        super(ctx);

        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.action_renzheng_layout, null);
        View mOutside = mMenuView.findViewById(R.id.outside);
        mOutside.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	ActionBindPhoneDialog.this.dismiss();
            }
        });
        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take input focus, so key events such as back go to it rather
        // than to the window underneath.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xc0999999);
        setBackgroundDrawable(dw);


        // Dismiss runs on the first event that reaches the root view without a child handling it.
        // Returning true consumes that event, so nothing underneath receives it.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            	ActionBindPhoneDialog.this.dismiss();

                return true;
            }
        });
    }
}
