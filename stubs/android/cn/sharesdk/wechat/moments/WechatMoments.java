/*
 * Stand-in for ShareSDK: WeChat Moments and the account it holds.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME, "wx_openid_1001", "微信医生", "m");
    }
}
