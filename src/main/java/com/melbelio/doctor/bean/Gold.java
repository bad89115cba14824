/*
 * Mutable bean for one gold-coin ledger entry: the amount, the order and user ids, an excess
 * amount, two description strings and a date string. The accessors only store and return values
 * and do no arithmetic. Nothing in the class itself tells a spending entry from an earning one.
 */
package com.melbelio.doctor.bean;

public class Gold {

    private int price; // 消耗或是增加的金额
    private int goldorderid; // 金额订单ID
    private int userid; //用户id
    /**
     * Set to 0 explicitly, the same as the int default, so an unset entry shows no excess.
     */
    private int beyond = 0; //超出的金币数额
    private String orders = ""; //描述
    private String descr = "";//详细描述
    /**
     * Kept as text as given; nothing here parses the date.
     */
    private String date = ""; //消费时间

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getGoldorderid() {
        return goldorderid;
    }

    public void setGoldorderid(int goldorderid) {
        this.goldorderid = goldorderid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getBeyond() {
        return beyond;
    }

    public void setBeyond(int beyond) {
        this.beyond = beyond;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Prints all seven fields in declaration order, with the strings quoted.
     */
    @Override
    public String toString() {
        return "Gold{" +
                "price=" + price +
                ", goldorderid=" + goldorderid +
                ", userid=" + userid +
                ", beyond=" + beyond +
                ", orders='" + orders + '\'' +
                ", descr='" + descr + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
