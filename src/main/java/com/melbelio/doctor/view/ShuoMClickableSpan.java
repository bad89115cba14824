/*
 * Span for the user-agreement words in the login prompt: it draws in the app's tab colour with no
 * underline, and a tap starts UserAgreementActivity from the held activity.
 */
package com.melbelio.doctor.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.UserAgreementActivity;

/**
 * 登录提示中“用户协议”的链接
 */
public class ShuoMClickableSpan extends ClickableSpan {
    private final Activity mActivity;

    public ShuoMClickableSpan(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mActivity.getResources().getColor(R.color.tab_color));
        // Turns off the underline ClickableSpan draws by default, so the link differs from the
        // text around it only by colour.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        mActivity.startActivity(new Intent(mActivity, UserAgreementActivity.class));
    }
}
