/*
 * Read-only cooperation-application record with type name, applicant and creation time.
 */
package com.melbelio.doctor.bean;

/**
 * 合作申请记录
 */
public class Sqjl {
    private String typeName = ""; //申请类别，如申请专家坐诊
    private String applyName = ""; //申请人
    /**
     * The time is kept as plain text and is not parsed here.
     */
    private String createTime = "";

    public String getTypeName() {
        return typeName;
    }

    public String getApplyName() {
        return applyName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
