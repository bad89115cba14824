/*
 * Picker option set once through its constructor. The picker shows whatever toString returns,
 * which is name.
 */
package com.melbelio.doctor.bean;

/**
 * 选择器的一级选项
 */
public class ProvinceBean {
    private int id;
    private String name;

    public ProvinceBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * 选择器显示的文字
     */
    @Override
    public String toString() {
        return name;
    }
}
