package com.melbelio.doctor.bean;

/**
 * 轮播图：url 是图片，type 是点击打开的界面（1 认证，2 服务项目，3 直播，4 详情，5 网页），
 * prizeurl 是直播或网页的链接，typeid 是详情的id
 */
public class Banner {
    private String url = "";
    private int type;
    private String prizeurl = "";
    private int typeid;

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getPrizeurl() {
        return prizeurl;
    }

    public int getTypeid() {
        return typeid;
    }
}
