/*
 * Stand-in for ShareSDK: the QQ platform and the account it holds; QQ answers the photo as
 * figureurl_qq_2.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import java.util.HashMap;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME, "qq_openid_1002", "QQ医生", "f");
    }

    @Override
    protected HashMap<String, Object> userInfo(PlatformDb db) {
        HashMap<String, Object> res = super.userInfo(db);
        res.put("figureurl_qq_2", db.getUserIcon());
        return res;
    }
}
