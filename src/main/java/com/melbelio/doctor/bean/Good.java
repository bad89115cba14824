/*
 * One selectable specialty tag. Both fields are mutable, and select starts false, so new tags
 * begin unselected.
 */
package com.melbelio.doctor.bean;

/**
 * 擅长领域的一项，select为是否选中
 */
public class Good {
    private String name = "";
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
