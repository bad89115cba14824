/*
 * Holds one help request as plain mutable fields with a getter and setter for each, plus a
 * toString that lists every field for logging. No method does more than read or write a single
 * field, so there is no required call order and no checking; whatever a caller sets, including
 * null or negative numbers, is stored as is.
 */
package com.melbelio.doctor.bean;

public class Help {
    private int status;
    private String name = "";// 求助用户姓名
    private int taskid;
    private String appellationid = "";// 求助用户头衔
    private int userid;
    /**
     * Held apart from userid; the two ids are never compared or checked against each other here.
     */
    private int puserid;
    private String hospital = "";
    private String savedate = "";
    private String photo = "";// 头像
    private int consultstatus;
    private String problem = "";// 就诊目标
    private String detailed = "";

    /**
     * A float, so a rating such as 4.5 keeps its fraction, while worth, reading and price are
     * whole ints.
     */
    private float star;
    private int worth;
    private int reading;
    private int price;
    /**
     * Unlike the other strings, orders has no initializer, so it stays null until set and toString
     * then prints orders='null'.
     */
    private String orders;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    /**
     * Accepts null, which replaces the empty default; toString then prints name='null'.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public String getAppellationid() {
        return appellationid;
    }

    public void setAppellationid(String appellationid) {
        this.appellationid = appellationid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getPuserid() {
        return puserid;
    }

    public void setPuserid(int puserid) {
        this.puserid = puserid;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getSavedate() {
        return savedate;
    }

    public void setSavedate(String savedate) {
        this.savedate = savedate;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getConsultstatus() {
        return consultstatus;
    }

    public void setConsultstatus(int consultstatus) {
        this.consultstatus = consultstatus;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getDetailed() {
        return detailed;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public int getWorth() {
        return worth;
    }

    public void setWorth(int worth) {
        this.worth = worth;
    }

    public int getReading() {
        return reading;
    }

    public void setReading(int reading) {
        this.reading = reading;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation in field order; for a fresh object it begins
        // Help{status=0, name='', taskid=0 and ends price=0, orders='null'}.
        return "Help{" +
                "status=" + status +
                ", name='" + name + '\'' +
                ", taskid=" + taskid +
                ", appellationid='" + appellationid + '\'' +
                ", userid=" + userid +
                ", puserid=" + puserid +
                ", hospital='" + hospital + '\'' +
                ", savedate='" + savedate + '\'' +
                ", photo='" + photo + '\'' +
                ", consultstatus=" + consultstatus +
                ", problem='" + problem + '\'' +
                ", detailed='" + detailed + '\'' +
                ", star=" + star +
                ", worth=" + worth +
                ", reading=" + reading +
                ", price=" + price +
                ", orders='" + orders + '\'' +
                '}';
    }
}
