/*
 * City entry of a province: a numeric id and a name that defaults to empty.
 */
package com.melbelio.doctor.bean;

import java.io.Serializable;

/**
 * 城市
 */
public class Area2 implements Serializable {
    private int id;
    private String name = "";

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
