/*
 * Read-only pair of a category id and a name, with the name defaulting to empty.
 */
package com.melbelio.doctor.bean;

/**
 * 热门问题（疾病分类）：categoryid 和名称
 */
public class Category {
    private int categoryid;
    private String name = "";

    public int getCategoryid() {
        return categoryid;
    }

    public String getName() {
        return name;
    }
}
