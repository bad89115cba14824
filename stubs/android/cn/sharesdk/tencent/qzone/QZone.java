/*
 * Stand-in for ShareSDK: the QQ Zone platform and the account it holds.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME, "qq_openid_1002", "QQ医生", "f");
    }
}
