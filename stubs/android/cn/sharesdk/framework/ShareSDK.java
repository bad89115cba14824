/*
 * Stand-in for ShareSDK, the third-party sign-in and sharing service, which can't be had here.
 * It holds one account on each platform and completes every authorization and share with it.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> sPlatforms = new HashMap<>();

    public static void initSDK(Context context) {
        sPlatforms.put(Wechat.NAME, new Wechat());
        sPlatforms.put(QQ.NAME, new QQ());
        sPlatforms.put(SinaWeibo.NAME, new SinaWeibo());
        sPlatforms.put(QZone.NAME, new QZone());
        sPlatforms.put(WechatMoments.NAME, new WechatMoments());
    }

    public static Platform getPlatform(String name) {
        return sPlatforms.get(name);
    }
}
