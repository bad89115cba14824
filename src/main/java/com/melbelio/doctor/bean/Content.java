/*
 * Wraps one search keyword string, empty by default, with no setter.
 */
package com.melbelio.doctor.bean;

/**
 * 搜索关键字
 */
public class Content {
    private String content = "";

    public String getContent() {
        return content;
    }
}
