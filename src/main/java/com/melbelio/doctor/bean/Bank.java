/*
 * Read-only holder for real-name verification and bank card details, with every string defaulting
 * to empty.
 */
package com.melbelio.doctor.bean;

/**
 * 实名认证及银行卡信息
 */
public class Bank {
    /**
     * A new object reads 0 here, which means not submitted.
     */
    private int status; // 0 未提交 1 已提交 2 已认证
    private String name = "";
    private String idCard = "";
    private String bankNo = "";
    private String openBank = "";

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getOpenBank() {
        return openBank;
    }
}
