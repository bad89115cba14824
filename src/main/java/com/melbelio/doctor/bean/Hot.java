/*
 * Read-only news item. introdu holds the short summary, content the full body, and image a single
 * picture string.
 */
package com.melbelio.doctor.bean;

/**
 * 热点资讯：标题、简介、正文和配图
 */
public class Hot {

    private int hotid; //资讯ID
    private String title = ""; //标题
    private String introdu = ""; //简介
    private String content = ""; //正文
    private String image = ""; //配图

    public int getHotid() {
        return hotid;
    }

    public String getTitle() {
        return title;
    }

    public String getIntrodu() {
        return introdu;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
