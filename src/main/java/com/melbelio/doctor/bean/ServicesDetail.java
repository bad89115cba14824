/*
 * Read-only service detail holding three image address strings, each empty by default rather than
 * null.
 */
package com.melbelio.doctor.bean;

/**
 * 服务项目详情：icon 分享用的图片，image 申请表图片，content 详情图片（都是地址）
 */
public class ServicesDetail {
    private String icon = "";
    private String image = "";
    private String content = "";

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }
}
