/*
 * Patient consultation record, Serializable so it can be passed whole. Only id, name, photo, type
 * and status can be changed after creation.
 */
package com.melbelio.doctor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 患者问诊（图文、电话、视频）
 */
public class Task implements Serializable {
    private int imgtextid;
    private int userid;// 患者
    private String name = "";// 患者姓名
    private String photo = "";
    /**
     * Both 1 and 2 mean image-text, so a test for that kind has to accept either value.
     */
    private int type;// 1、2.图文，3.电话，4.视频
    /**
     * Valid codes run from 1 to 4. A new object reads 0, which matches none of them.
     */
    private int status;// 1.待接诊，2.已接诊，3.已结束，4.已拒绝
    private String title = "";
    private String content = "";
    private String date = "";
    /**
     * Fourteen digits in yyyyMMddHHmmss order, so parsing needs exactly that pattern.
     */
    private String time = "";// 接诊时间 yyyyMMddHHmmss
    private int reading;
    /**
     * The default ArrayList is serializable, which the class's Serializable contract depends on.
     */
    private List<String> image = new ArrayList<>();

    public int getImgtextid() {
        return imgtextid;
    }

    public void setImgtextid(int imgtextid) {
        this.imgtextid = imgtextid;
    }

    public int getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getTime() {
        return time;
    }

    public int getReading() {
        return reading;
    }

    public List<String> getImage() {
        return image;
    }
}
