/*
 * One marquee row holding a title string and a subtitle string, both non-null by default.
 */
package com.melbelio.doctor.bean;

/**
 * 跑马灯的一行：content 是标题，contentTwo 是说明
 */
public class LampBean {
    private String content = "";
    private String contentTwo = "";

    public String getContent() {
        return content;
    }

    public String getContentTwo() {
        return contentTwo;
    }
}
