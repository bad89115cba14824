/*
 * Read-only live-stream entry. Its three strings start empty, so an unset link reads as an empty
 * string, not null.
 */
package com.melbelio.doctor.bean;

/**
 * 直播：标题、直播页面链接和封面图
 */
public class Live {

    private String content = ""; //标题
    private String link = ""; //直播页面链接
    private String img = ""; //封面图

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getImg() {
        return img;
    }
}
