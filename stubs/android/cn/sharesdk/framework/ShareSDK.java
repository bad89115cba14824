/*
 * Stand-in for ShareSDK, the third-party sign-in and sharing service, which can't be had here.
 * It holds one account on each platform and completes every authorization with it.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> sPlatforms = new HashMap<>();

    public static void initSDK(Context context) {
        sPlatforms.put(Wechat.NAME, new Wechat());
        sPlatforms.put(QQ.NAME, new QQ());
        sPlatforms.put(SinaWeibo.NAME, new SinaWeibo());
    }

    public static Platform getPlatform(String name) {
        return sPlatforms.get(name);
    }
}
