/*
 * Stand-in for ShareSDK: the WeChat platform and the account it holds.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME, "wx_openid_1001", "微信医生", "m");
    }
}
