/*
 * Read-only gold package offer with id, name, price and gold amount.
 */
package com.melbelio.doctor.bean;

/**
 * 金币商城中的金币套餐
 */
public class GoldStore {
    private int goldid; // 套餐id
    private String name = ""; // 套餐名称
    /**
     * Stored as whole yuan in an int, so fractional prices cannot be represented here.
     */
    private int price; // 价格（元）
    private int goldsize; // 金币数量

    public int getGoldid() {
        return goldid;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getGoldsize() {
        return goldsize;
    }
}
