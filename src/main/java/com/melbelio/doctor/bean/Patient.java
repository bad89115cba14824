/*
 * Read-only record of a patient who has consulted, holding a user id and a name.
 */
package com.melbelio.doctor.bean;

/**
 * 咨询过的患者
 */
public class Patient {
    private int userid;
    private String name = "";

    public int getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }
}
