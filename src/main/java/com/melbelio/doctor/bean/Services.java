/*
 * Service item in which only servicesid and icon have setters, so a local entry can be built with
 * a drawable resource id. name has no setter.
 */
package com.melbelio.doctor.bean;

/**
 * 医院服务项目：servicesid、名称；icon 是首页本地图标的资源id（服务器的项目没有）
 */
public class Services {
    private int servicesid;
    private String name = "";
    private int icon;

    public int getServicesid() {
        return servicesid;
    }

    public void setServicesid(int servicesid) {
        this.servicesid = servicesid;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
