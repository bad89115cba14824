/*
 * Read-only comment record. Besides the author's profile fields, it carries the id and name of the
 * user being replied to.
 */
package com.melbelio.doctor.bean;

/**
 * 评论：status 0 为评论，其他为回复 puserid（pname）的评论
 */
public class Comment {
    /**
     * commentid identifies this comment and userid its author. puserid further down is a different
     * user, the one replied to.
     */
    private int commentid;
    private int userid;
    private String name = "";
    private String photo = "";
    private String hospital = "";
    private String appellationid = "";
    private String content = "";
    private String date = "";
    /**
     * Only 0 is distinguished, so every nonzero value is handled alike as a reply.
     */
    private int status;
    private int puserid;
    private String pname = "";

    public int getCommentid() {
        return commentid;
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

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public int getPuserid() {
        return puserid;
    }

    public String getPname() {
        return pname;
    }
}
