/*
 * Province with an id, a name and its city list. It and Area2 are both Serializable, so the whole
 * tree can be serialized.
 */
package com.melbelio.doctor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省份
 */
public class Area implements Serializable {
    private int id;
    private String name = "";
    /**
     * Has no initializer, so it stays null if never filled.
     */
    private List<Area2> data; // 省内的城市

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Area2> getData() {
        return data;
    }
}
