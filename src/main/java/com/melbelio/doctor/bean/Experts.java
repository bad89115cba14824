/*
 * Read-only doctor card shared by two lists, so id and the portrait field mean different things
 * depending on the list. Both photo and headImg hold a portrait, and readers must use the field
 * that their list fills.
 */
package com.melbelio.doctor.bean;

/**
 * 医生（专家）：id 在团队成员列表里是成员记录的id，在首页专家列表里是医生id；userid 是医生id
 */
public class Experts {
    private int id;
    private int userid; //医生id
    private String name = ""; //姓名
    private String photo = ""; //头像
    private String headImg = ""; //头像（首页专家列表）
    private String hospital = ""; //医院
    private String appellationid = ""; //称谓
    private String specialty = ""; //擅长
    /**
     * Rating is a float that defaults to 0.
     */
    private float star; //评分

    public int getId() {
        return id;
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

    public String getHeadImg() {
        return headImg;
    }

    public String getHospital() {
        return hospital;
    }

    public String getAppellationid() {
        return appellationid;
    }

    public String getSpecialty() {
        return specialty;
    }

    public float getStar() {
        return star;
    }
}
