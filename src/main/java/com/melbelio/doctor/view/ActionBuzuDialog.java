/*
 * Confirm/cancel popup. The confirm view calls the stored listener and then closes the popup; the
 * cancel view, the outside view and touches on the root view only close it. The listener is typed
 * with ActionLoginDialog.SelectListener, so one callback object can serve this dialog and
 * ActionLoginDialog. setSelectListener must be called before confirm can be clicked, because the
 * confirm handler calls the stored listener directly.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbelio.doctor.R;

public class ActionBuzuDialog extends PopupWindow {

    private View mMenuView;
    private TextView tvQueRen;
    private TextView tvQuXiao;
    /**
     * Set only through setSelectListener. Its type comes from ActionLoginDialog, so callers pass
     * that interface, not the one nested in this class.
     */
    private ActionLoginDialog.SelectListener selectListener;

    public ActionBuzuDialog(final Context ctx) {
        super(ctx);

        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.action_buzu_layout, null);
        View mOutside = mMenuView.findViewById(R.id.outside);
        mOutside.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	ActionBuzuDialog.this.dismiss();
            }
        });

        // Lookups happen once in the constructor, so the click handlers below capture views that
        // always belong to this popup's content.
        tvQueRen=(TextView)mMenuView.findViewById(R.id.tv_queren);
        tvQuXiao=(TextView)mMenuView.findViewById(R.id.tv_quxiao);

        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x90333333);
        setBackgroundDrawable(dw);


        // Any touch that reaches the root view, rather than one handled by a child, closes the
        // popup. Returning true stops the event here.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {



            	ActionBuzuDialog.this.dismiss();

                return true;
            }
        });

        tvQueRen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback runs before dismiss, so the listener sees the popup still showing.
                // If it throws, the popup stays open.
                selectListener.select();

                ActionBuzuDialog.this.dismiss();
            }
        });
        tvQuXiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionBuzuDialog.this.dismiss();
            }
        });


    }

    public void setSelectListener(ActionLoginDialog.SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * A no-argument callback with the same shape as ActionLoginDialog.SelectListener.
     * setSelectListener takes the ActionLoginDialog type, not this one.
     */
    public interface SelectListener{
        void select();
    }

}
