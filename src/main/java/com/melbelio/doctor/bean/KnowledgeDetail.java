/*
 * Read-only course detail. appellation holds the speaker's title, and all five strings default to
 * empty.
 */
package com.melbelio.doctor.bean;

/**
 * 课程详情：标题、主讲人、医院、职称和简介
 */
public class KnowledgeDetail {
    private String title = "";
    private String speaker = "";
    private String hospital = "";
    private String appellation = "";
    private String content = "";

    public String getTitle() {
        return title;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getHospital() {
        return hospital;
    }

    public String getAppellation() {
        return appellation;
    }

    public String getContent() {
        return content;
    }
}
