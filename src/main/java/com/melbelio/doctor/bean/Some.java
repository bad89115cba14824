/*
 * Read-only post by a doctor, with the author's profile, text, two picture lists and counters.
 * praise records whether the post has been liked.
 */
package com.melbelio.doctor.bean;

import java.util.ArrayList;

/**
 * 说说：医生发布的文字和图片
 */
public class Some {
    private int saidid; //说说id
    private int userid; //发布者id
    private String name = ""; //发布者
    private String photo = ""; //头像
    private String hospital = ""; //医院
    private String appellationid = ""; //称谓
    private String content = ""; //内容
    /**
     * image and smallimage are separate lists, and nothing here keeps them the same length.
     */
    private ArrayList<String> image = new ArrayList<>(); //图片
    private ArrayList<String> smallimage = new ArrayList<>(); //小图
    private String date = ""; //时间
    private int readingnumber; //阅读量
    private int praisenumber; //点赞数
    private int commentnumber; //评论量
    /**
     * Stored as an int flag rather than a boolean, defaulting to 0.
     */
    private int praise; //是否点赞了

    public int getSaidid() {
        return saidid;
    }

    public int getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getHospital() {
        return hospital;
    }

    public String getAppellationid() {
        return appellationid;
    }

    public String getContent() {
        return content;
    }

    /**
     * Both list getters return the lists themselves, not copies.
     */
    public ArrayList<String> getImage() {
        return image;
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

    public int getPraise() {
        return praise;
    }
}
