/*
 * Stand-in for ShareSDK: the Sina Weibo platform and the account it holds.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME, "wb_openid_1003", "微博医生", "m");
    }
}
