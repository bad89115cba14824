/*
 * Read-only doctor team. id is the team's own key and doctorId the creating doctor, plus name,
 * photo address and introduction strings.
 */
package com.melbelio.doctor.bean;

/**
 * 医生团队
 */
public class Team {
    private int id;
    private int doctorId; //创建者医生id
    private String teamName = "";
    private String teamImg = ""; //团队照片地址
    private String introduce = ""; //团队介绍

    public int getId() {
        return id;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamImg() {
        return teamImg;
    }

    public String getIntroduce() {
        return introduce;
    }
}
