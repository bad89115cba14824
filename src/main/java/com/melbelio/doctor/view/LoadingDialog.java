/*
 * A loading dialog built from the loading layout, centred on screen, with no window background and
 * no dimming. Touches outside it do not cancel it, and setContent shows a line of text in it.
 */
package com.melbelio.doctor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melbelio.doctor.R;

public class LoadingDialog extends Dialog {

    private TextView mTvContent;


    /**
     * Only this constructor sets the layout and binds mTvContent; the other two only call Dialog's
     * constructors, so setContent relies on dialogs made here.
     */
    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.loading);
        Window window = getWindow();
        // 去掉窗口背景
        window.setBackgroundDrawable(new BitmapDrawable());
        // 开启背景变暗标志，变暗度在下面设置
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 设置窗口的背景变暗度，值的范围在0.0f到1.0f之间，数字越大越不透明（越暗）
        layoutParams.dimAmount = 0f;
        layoutParams.gravity = Gravity.CENTER;

        window.setAttributes(layoutParams);
        mTvContent = (TextView)findViewById(R.id.loading_text);
        // Outside taps do not cancel, while the back key still follows Dialog's cancelable
        // setting, which is true unless changed.
        this.setCanceledOnTouchOutside(false);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setContent(String content){
        // Makes the text view visible before setting its text, in case the layout hides it.
        mTvContent.setVisibility(View.VISIBLE);
        mTvContent.setText(content);
    }
}
