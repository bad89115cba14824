/*
 * Static helpers that build a bottom popup with a title and confirm and cancel labels, then show
 * it over an activity's decor view. Depending on the helper, confirming opens LoginActivity, opens
 * CertificationActivity with the current user info as the "user" extra, or calls the given number.
 * The three certification helpers differ only in their title text. Each helper measures the
 * visible display frame to lift the popup above whatever covers the bottom of the window.
 */
package com.melbelio.doctor.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Gravity;

import com.melbelio.doctor.activity.CertificationActivity;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.base.MyApplication;

public class LoginDialog {

    /**
     * The title is shown as given; confirming starts LoginActivity from the passed activity.
     */
    public static void showLogin(final Activity context, String title){
        ActionLoginDialog actionLoginDialog = new ActionLoginDialog(context);
        actionLoginDialog.setTvTitle(title);
        actionLoginDialog.setQueRen("登录");
        actionLoginDialog.setQuXiao("取消");
        actionLoginDialog.setSelectListener(new ActionLoginDialog.SelectListener() {
            @Override
            public void select() {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
        // The visible frame leaves out areas such as a shown soft keyboard, so winHeight minus
        // rect.bottom is how far that area reaches up from the window bottom.
        Rect rect = new Rect ();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The decor view must already be laid out, since before layout its height is 0.
        int winHeight = context.getWindow().getDecorView().getHeight();

        // With a decor height of 1920 and a visible bottom of 1200, y is 720, so the
        // bottom-anchored popup is drawn 720 pixels higher; when the frame reaches the window
        // bottom, y is 0.
        actionLoginDialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom); //设置layout在PopupWindow中显示的位置

    }

    public static void showCertification(final Activity context){
        ActionLoginDialog actionLoginDialog = new ActionLoginDialog(context);
        actionLoginDialog.setTvTitle("登录并实名认证的用户才可以发布病例");
        actionLoginDialog.setQueRen("认证");
        actionLoginDialog.setQuXiao("取消");
        actionLoginDialog.setSelectListener(new ActionLoginDialog.SelectListener() {
            @Override
            public void select() {
                Intent intent = new Intent(context, CertificationActivity.class);
                // Passes the current user from MyApplication under the "user" key.
                intent.putExtra("user", MyApplication.getUserInfo());
                context.startActivity(intent);
            }
        });
        Rect rect = new Rect ();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int winHeight = context.getWindow().getDecorView().getHeight();

        actionLoginDialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom); //设置layout在PopupWindow中显示的位置

    }


    public static void showCertification3(final Activity context){
        ActionLoginDialog actionLoginDialog = new ActionLoginDialog(context);
        // Same flow as showCertification; only the title text differs.
        actionLoginDialog.setTvTitle("登录并实名认证的用户才可以发布评论");
        actionLoginDialog.setQueRen("认证");
        actionLoginDialog.setQuXiao("取消");
        actionLoginDialog.setSelectListener(new ActionLoginDialog.SelectListener() {
            @Override
            public void select() {
                Intent intent = new Intent(context, CertificationActivity.class);
                intent.putExtra("user", MyApplication.getUserInfo());
                context.startActivity(intent);
            }
        });
        Rect rect = new Rect ();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int winHeight = context.getWindow().getDecorView().getHeight();

        actionLoginDialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom); //设置layout在PopupWindow中显示的位置

    }


    /**
     * The title is also the number dialled: confirming builds a tel: URI from it and uses
     * ACTION_CALL, which places the call directly and needs the CALL_PHONE permission granted.
     */
    public static void showTelphone(final Activity context, final String title){
        ActionTelPhoneDialog actionTelPhoneDialog = new ActionTelPhoneDialog(context);
        actionTelPhoneDialog.setTvTitle(title);
        actionTelPhoneDialog.setQueRen("呼叫");
        actionTelPhoneDialog.setQuXiao("取消");
        actionTelPhoneDialog.setSelectListener(new ActionTelPhoneDialog.SelectListener() {
            @Override
            public void select() {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + title));
                context.startActivity(intent);
            }
        });
        Rect rect = new Rect ();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int winHeight = context.getWindow().getDecorView().getHeight();
        // Same offset as the login helpers: the difference between the decor height and the
        // visible bottom keeps the popup above a covering keyboard.
        actionTelPhoneDialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom); //设置layout在PopupWindow中显示的位置

    }


    public static void showCertification2(final Activity context){
        ActionLoginDialog actionLoginDialog = new ActionLoginDialog(context);
        // Same certification flow again, with a title about booking consultations.
        actionLoginDialog.setTvTitle("登录并实名认证的用户才可以预约咨询");
        actionLoginDialog.setQueRen("认证");
        actionLoginDialog.setQuXiao("取消");
        actionLoginDialog.setSelectListener(new ActionLoginDialog.SelectListener() {
            @Override
            public void select() {
                Intent intent = new Intent(context, CertificationActivity.class);
                intent.putExtra("user", MyApplication.getUserInfo());
                context.startActivity(intent);
            }
        });
        Rect rect = new Rect ();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int winHeight = context.getWindow().getDecorView().getHeight();

        actionLoginDialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom); //设置layout在PopupWindow中显示的位置

    }

}
