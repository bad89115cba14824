/*
 * Read-only activity item with text, a pinned flag, images and counters. Fields start as empty
 * strings and an empty list rather than null, and there are no setters.
 */
package com.melbelio.doctor.bean;

import java.util.ArrayList;

/**
 * 活动：placedtop 为 1 的置顶活动只显示置顶图 topimage
 */
public class ActivityModule {
    private int activityid; //活动id
    private String title = ""; //标题
    private String introduce = ""; //简介
    private int placedtop; //是否置顶
    private String topimage = ""; //置顶图
    /**
     * The getter returns this list itself, not a copy, so a caller that edits it changes the item.
     */
    private ArrayList<String> smallimage = new ArrayList<>(); //图片
    private String date = ""; //时间
    /**
     * The three counters are plain ints that read 0 until filled.
     */
    private int readingnumber; //阅读量
    private int praisenumber; //点赞数
    private int commentnumber; //评论量

    public int getActivityid() {
        return activityid;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getPlacedtop() {
        return placedtop;
    }

    public String getTopimage() {
        return topimage;
    }

    public ArrayList<String> getSmallimage() {
        return smallimage;
    }

    public String getDate() {
        return date;
    }

    public int getReadingnumber() {
        return readingnumber;
    }

    public int getPraisenumber() {
        return praisenumber;
    }

    public int getCommentnumber() {
        return commentnumber;
    }
}
