/*
 * Shows a full-width bottom sheet with two choices and reports the picked one through
 * SexSelectListener. The constructor inflates the layout and makes every touch target close the
 * window. Each of the two text rows calls the listener with a fixed label and then closes. A
 * listener must be set with setSexSelectListener before either row is tapped, because the handlers
 * call it without a check.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbelio.doctor.R;

public class ActionSexDialog extends PopupWindow {
    private View mMenuView;
    private SexSelectListener sexSelectListener;
    public ActionSexDialog(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.action_sheet_layout, null);
        View mOutside = mMenuView.findViewById(R.id.outside);
        // Tapping the outside area only closes the sheet; the listener is not called, so no choice
        // is reported.
        mOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView tv_male = mMenuView.findViewById(R.id.tv_male);
        TextView tv_female = mMenuView.findViewById(R.id.tv_female);
        setContentView(mMenuView);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Focusable lets the window take key events such as back, and the background drawable set
        // next lets it react to touches outside its content.
        setFocusable(true);
        // 为PopupWindow设置一个ColorDrawable()
        ColorDrawable dw = new ColorDrawable(0xc0999999);
        setBackgroundDrawable(dw);

        // 为View设置事件监听
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        tv_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it is called while the sheet is still
                // showing.
                sexSelectListener.sexSelect("男");
                dismiss();
            }
        });

        tv_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexSelectListener.sexSelect("女");
                dismiss();
            }
        });
    }

    public void setSexSelectListener(SexSelectListener sexSelectListener) {
        this.sexSelectListener = sexSelectListener;
    }

    public interface SexSelectListener {
        public void sexSelect(String sex);
    }
}
