/*
 * Message record. type selects the kind of message and typeid points at the related content.
 * readsize is the only field with a setter.
 */
package com.melbelio.doctor.bean;

/**
 * 消息：type 0.系统通知，1-4.内容，5.求助，6-8.患者问诊；typeid 为对应内容的id
 */
public class News {
    private int informationid;
    private int type;
    private int typeid;
    private String name = "";
    private String photo = "";
    private String content = "";
    private String date = "";
    /**
     * Setting any nonzero value moves the message out of the unread state.
     */
    private int readsize;// 0.未读
    private int status;

    public int getInformationid() {
        return informationid;
    }

    public int getType() {
        return type;
    }

    public int getTypeid() {
        return typeid;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public int getReadsize() {
        return readsize;
    }

    public void setReadsize(int readsize) {
        this.readsize = readsize;
    }

    public int getStatus() {
        return status;
    }
}
