/*
 * Turns a BeeCloud payment result into a call on a BCPayCallBack and a toast, switching to the
 * activity's UI thread first. done casts the result to BCPayResult, and the result string picks
 * the branch: SUCCESS, CANCEL, FAIL and UNKNOWN each invoke the matching callback method, while
 * any other value only shows a toast. A FAIL caused by a missing or outdated UnionPay plugin also
 * posts a message to mHandler, which shows a dialog offering to install the plugin.
 */
package com.melbelio.doctor.beecloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.unionpay.UPPayAssistEx;

public class BCCallback implements cn.beecloud.async.BCCallback {
    private Activity activity;
    private BCPayCallBack bcPayCallBack;


    public BCCallback(Activity activity, BCPayCallBack bcPayCallBack) {
        this.activity = activity;
        this.bcPayCallBack = bcPayCallBack;
    }

    @Override
    public void done(BCResult bcResult) {
        final BCPayResult bcPayResult = (BCPayResult) bcResult;
        // Toasts and the caller's callback run inside runOnUiThread, so the callback may touch
        // views whichever thread done was called on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String result = bcPayResult.getResult();
                String id = bcPayResult.getId();
                // SUCCESS shows no toast, so any message to the user is up to the caller.
                if (result.equals("SUCCESS")) {
                    bcPayCallBack.success(id);
                } else if (result.equals("CANCEL")) {
                    Toast.makeText(activity, "用户取消支付", Toast.LENGTH_LONG).show();
                    bcPayCallBack.cancel(id);
                } else if (result.equals("FAIL")) {
                    Toast
                            .makeText(
                                    activity,
                                    "支付失败, 原因: " + bcPayResult.getErrMsg() + ", "
                                            + bcPayResult.getDetailInfo(),
                                    Toast.LENGTH_LONG).show();
                    // fall runs before the plugin check, so the caller learns of the failure even
                    // when the install dialog follows.
                    bcPayCallBack.fall(id);
                    // UnionPay plugin missing or outdated: offer to install it
                    if (bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED")
                            || bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NEED_UPGRADE")) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                } else if (result.equals("UNKNOWN")) {
                    Toast.makeText(activity, "订单状态未知", Toast.LENGTH_LONG).show();
                    bcPayCallBack.unknown(id);
                } else {
                    Toast.makeText(activity, "invalid return", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * This field initializer binds the Handler to the Looper of the thread constructing
     * BCCallback, so that thread must have one. Only what == 1 shows the dialog, and every message
     * is reported as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage("完成支付需要安装或者升级银联支付控件，是否安装？");

                // The button labelled 确定 starts the plugin install; the one labelled 取消 only
                // dismisses the dialog.
                builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                UPPayAssistEx.installUPPayPlugin(activity);
                                dialog.dismiss();
                            }
                        });

                builder.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

            }
            return true;
        }
    });
}
