/*
 * Stand-in for the BeeCloud payment SDK (billing, which can't be had here): every payment request,
 * WeChat, Alipay or UnionPay, is answered unpaid on a worker thread, and no money moves. Only code
 * among the tests sets it to paid.
 */
package cn.beecloud;

import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import java.util.Map;

public class BCPay {
    /** False: every request is answered unpaid. Only tests set it. */
    public static boolean paid;

    public static void initWechatPay(Context context, String wechatAppId) {
    }

    public static boolean isWXAppInstalledAndSupported() {
        return true;
    }

    public static boolean isWXPaySupported() {
        return true;
    }

    public static BCPay getInstance(Context context) {
        return new BCPay();
    }

    public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                  Map<String, String> optional, BCCallback callback) {
        answer(billNum, callback);
    }

    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                   Map<String, String> optional, BCCallback callback) {
        answer(billNum, callback);
    }

    public void reqPaymentAsync(PayParams params, BCCallback callback) {
        answer(params.billNum, callback);
    }

    private static void answer(final String billNum, final BCCallback callback) {
        final boolean done = paid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.done(done ? new BCPayResult("SUCCESS", billNum, "", "")
                        : new BCPayResult("FAIL", billNum, "未付款", "本机没有支付服务"));
            }
        }).start();
    }

    public static class PayParams {
        public BCReqParams.BCChannelTypes channelType;
        public String billTitle;
        public Integer billTotalFee;
        public String billNum;
    }
}
