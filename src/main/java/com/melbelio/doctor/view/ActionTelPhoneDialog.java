/*
 * Shows a bottom popup with a title and two buttons. The confirm button calls the registered
 * SelectListener and then closes the popup. The cancel button, the outside area and any touch no
 * child view consumes only close it. Callers set the texts and the listener through the setters,
 * then show it with the PopupWindow show methods.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbelio.doctor.R;

public class ActionTelPhoneDialog extends PopupWindow{
    private SelectListener selectListener;

    private View mMenuView;
    private TextView tvTitle;
    private TextView tvQueRen;
    private TextView tvQuXiao;

    public ActionTelPhoneDialog(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout root's own size params are not applied; width
        // and height come from setWidth and setHeight below.
        mMenuView = inflater.inflate(R.layout.action_login_layout2,null);
        View mOutside = mMenuView.findViewById(R.id.outside);
        mOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvTitle = (TextView)mMenuView.findViewById(R.id.tv_title);
        tvQueRen = (TextView)mMenuView.findViewById(R.id.tv_queren);
        tvQuXiao = (TextView)mMenuView.findViewById(R.id.tv_quxiao);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, together with the background drawable set next, lets the back key and outside
        // touches dismiss the popup.
        this.setFocusable(true);
        // ARGB colour drawn as the popup's background behind the inflated content.
        ColorDrawable dw = new ColorDrawable(0xc0999999);
        this.setBackgroundDrawable(dw);
        // A ViewGroup's touch listener only sees touches that no child consumed, so taps on the
        // buttons still reach their own click handlers instead of dismissing here.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        tvQueRen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelectListener must have been called before the user can confirm; the
                // listener runs first, then the popup closes.
                selectListener.select();
                dismiss();
            }
        });

        tvQuXiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });

    }

    /**
     * The text setters only change labels, so they can be called before or after the popup is
     * shown.
     */
    public void setTvTitle(String title){
        tvTitle.setText(title);
    }

    public void setQueRen(String text){
        tvQueRen.setText(text);
    }

    public void setQuXiao(String text){
        tvQuXiao.setText(text);
    }


    public void setSelectListener(SelectListener selectListener){
        this.selectListener = selectListener;
    }

    public interface SelectListener{
        void select();
    }

}
