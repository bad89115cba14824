package com.melbelio.doctor.beecloud;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.entity.BCReqParams;

import java.util.Map;

public class BeeCloudUtils {

    /**
     * Sets the credentials and WeChat registration that the BCPay requests below rely on.
     */
    public static void init(Context con) {
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
        BCPay.initWechatPay(con, "YOUR_WECHAT_APP_ID");
    }

    /**
     * 微信支付
     *
     * @param context        上下文
     * @param billTitle      产品名称
     * @param billTotalFee   支付金额(单位：分)
     * @param bcPayCallBack  支付回调接口
     * @param billnum        订单号
     */
    public static void WXPayment(Activity context, String billTitle, Integer billTotalFee,BCPayCallBack bcPayCallBack,String billnum) {
        // When this check fails, only a toast is shown and bcPayCallBack is never called.
        if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {  // 查询微信客户端安装情况
            BCPay.getInstance(context).reqWXPaymentAsync(billTitle, billTotalFee, billnum, null, new BCCallback(context,bcPayCallBack));
        } else {
            Toast.makeText(context, "当前微信版本不支持.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 支付宝支付
     *
     * @param context        上下文
     * @param billTitle      产品名称
     * @param billTotalFee   支付金额(单位：分)
     * @param bcPayCallBack  支付回调接口
     * @param billnum        订单号
     */
    public static void AliPayment(Activity context, String billTitle, Integer billTotalFee,BCPayCallBack bcPayCallBack,String billnum) {
        // Unlike WXPayment, there is no client check here.
        BCPay.getInstance(context).reqAliPaymentAsync(billTitle,    // 订单标题
                billTotalFee,
                billnum, // 订单流水号
                null,
                new BCCallback(context,bcPayCallBack));// 支付宝支付
    }

    /**
     * 微信支付
     *
     * @param context        上下文
     * @param billTitle      产品名称
     * @param billTotalFee   支付金额(单位：分)
     * @param bcPayCallBack  支付回调接口
     * @param billnum        订单号
     * @param optional       附加参数
     */
    public static void WXPayment(Activity context, String billTitle, Integer billTotalFee,BCPayCallBack bcPayCallBack,String billnum,Map<String, String> optional) {
        // Same rule as the overload above: when this check fails, bcPayCallBack is never called.
        if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {  // 查询微信客户端安装情况
            BCPay.getInstance(context).reqWXPaymentAsync(billTitle, billTotalFee, billnum, optional, new BCCallback(context,bcPayCallBack));
        } else {
            Toast.makeText(context, "当前微信版本不支持.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 支付宝支付
     *
     * @param context        上下文
     * @param billTitle      产品名称
     * @param billTotalFee   支付金额(单位：分)
     * @param bcPayCallBack  支付回调接口
     * @param billnum        订单号
     * @param optional       附加参数
     */
    public static void AliPayment(Activity context, String billTitle, Integer billTotalFee,BCPayCallBack bcPayCallBack,String billnum,Map<String, String> optional) {
        BCPay.getInstance(context).reqAliPaymentAsync(billTitle,    // 订单标题
                billTotalFee,
                billnum, // 订单流水号
                optional,
                new BCCallback(context,bcPayCallBack));// 支付宝支付
    }


    /**
     * Uses the UnionPay app channel with a fixed title. price is in fen, like billTotalFee above,
     * so 1500 means 15.00 yuan.
     */
    public static void Payment(Activity context, final Integer price, BCPayCallBack bcPayCallBack) {
        BCPay.PayParams payParam = new BCPay.PayParams();
        payParam.channelType = BCReqParams.BCChannelTypes.UN_APP;
        payParam.billTitle = "安卓银联支付测试";
        payParam.billTotalFee = price;
        // A new bill number is generated on every call, so calling again submits under a different
        // number.
        payParam.billNum = BillUtils.genBillNum();

        BCPay.getInstance(context).reqPaymentAsync(payParam, new BCCallback(context,bcPayCallBack));
    }


}
