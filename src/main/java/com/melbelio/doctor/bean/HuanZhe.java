/*
 * Read-only patient entry holding a name and a mobile number, both empty by default.
 */
package com.melbelio.doctor.bean;

/**
 * 我的患者
 */
public class HuanZhe {
    private String name = "";
    private String mobile = "";

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
