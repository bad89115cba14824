package com.melbelio.doctor.bean;

/**
 * 评论或回复：type/typeid 为所评论的内容，title 为其标题，photo 为其作者头像，name 为评论人
 */
public class Reply {
    private int type; //1 病例 2 说说 3 知识 4 活动
    private int typeid; //内容id
    private String title = ""; //内容标题
    private String content = ""; //评论内容
    private String date = ""; //时间
    private String photo = ""; //头像
    private String name = ""; //评论人

    public int getType() {
        return type;
    }

    public int getTypeid() {
        return typeid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }
}
