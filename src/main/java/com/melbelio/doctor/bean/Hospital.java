/*
 * Read-only hospital name and address, both defaulting to empty strings.
 */
package com.melbelio.doctor.bean;

/**
 * 医院：名称和地址
 */
public class Hospital {
    private String name = "";
    private String address = "";

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
