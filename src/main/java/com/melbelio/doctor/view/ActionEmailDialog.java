/*
 * Popup that asks for an email address in a ContainsEmojiEditText and passes it to the
 * SelectListener only when StringUtils accepts it. Confirming with empty input, or with text that
 * fails StringUtils.isEmail, shows a toast and keeps the popup open so the user can correct it. A
 * valid address is handed to the listener and then the popup closes. Cancel, the outside view and
 * touches on the root view close it without a callback.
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
import com.melbelio.doctor.util.StringUtils;

public class ActionEmailDialog extends PopupWindow {

    private View mMenuView;
    private TextView tvQueRen;
    private TextView tvQuXiao;
    private SelectListener selectListener;
    /**
     * The only input. Its text is read again at each check in the confirm handler rather than
     * being stored.
     */
    private ContainsEmojiEditText editText;

    public ActionEmailDialog(final Context ctx) {
        super(ctx);

        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.actionemail_layout, null);
        View mOutside = mMenuView.findViewById(R.id.outside);
        mOutside.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	ActionEmailDialog.this.dismiss();
            }
        });

        tvQueRen=(TextView)mMenuView.findViewById(R.id.tv_queren);
        tvQuXiao=(TextView)mMenuView.findViewById(R.id.tv_quxiao);
        editText=(ContainsEmojiEditText) mMenuView.findViewById(R.id.edit_email);



        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xc0999999);
        setBackgroundDrawable(dw);


        // A touch that reaches the root view closes the popup and discards anything typed. Touches
        // inside the edit field are handled by the field itself.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            	ActionEmailDialog.this.dismiss();

                return true;
            }
        });

        tvQueRen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The emptiness check runs first, so missing input gets its own prompt, separate
                // from the one for a malformed address.
                if(StringUtils.isEmpty(editText.getText().toString())){
                    WinToast.toast(ctx,"请填写您的邮箱地址");
                }else {

                    if (StringUtils.isEmail(editText.getText().toString())) {
                        // The listener receives the text exactly as typed, untrimmed. It runs
                        // before dismiss and must have been set through setSelectListener
                        // beforehand.
                        selectListener.select(editText.getText().toString());
                        ActionEmailDialog.this.dismiss();
                    }else{
                        WinToast.toast(ctx,"请填写正确的邮箱地址");
                    }
                }


            }
        });
        tvQuXiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionEmailDialog.this.dismiss();
            }
        });


    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Receives an address that has already passed StringUtils.isEmail. It is called at most once
     * per confirm tap.
     */
    public interface SelectListener {
        void select( String email);
    }

}
