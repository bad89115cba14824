/*
 * Read-only knowledge list item whose type decides which picture field applies. Strings start
 * empty and the image list starts empty, never null.
 */
package com.melbelio.doctor.bean;

import java.util.ArrayList;

/**
 * 知识：type 1 为视频（封面 cover），2 为图文（图片 smallimage）
 */
public class Knowledge {
    private int knowledgeid; //知识id
    private int type; //1 视频 2 图文
    private String title = ""; //标题
    private String introduce = ""; //简介
    private String cover = ""; //视频封面
    /**
     * Returned as this list itself, not a copy, so callers that modify it change the item.
     */
    private ArrayList<String> smallimage = new ArrayList<>(); //图片
    private String date = ""; //时间
    /**
     * The reading, praise and comment counters are plain ints that read 0 until filled.
     */
    private int readingnumber; //阅读量
    private int praisenumber; //点赞数
    private int commentnumber; //评论量

    public int getKnowledgeid() {
        return knowledgeid;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getCover() {
        return cover;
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
