package com.melbelio.doctor.bean;

import java.io.Serializable;

/**
 * 省份
 */
public class Area implements Serializable {
    private int id;
    private String name = "";

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
