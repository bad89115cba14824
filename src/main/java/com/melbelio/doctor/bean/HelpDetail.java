/*
 * Holds the full detail of one help request as plain mutable fields with one getter and setter
 * each, plus a toString listing every field. Several values come in pairs, one plain and one with
 * a p prefix (photo and pphoto, name and pname, hospital and phospital, star and pstar,
 * appellationid and pappellationid), each stored and returned on its own with no link between
 * them. Nothing is validated and nothing runs by itself, so any call order works.
 */
package com.melbelio.doctor.bean;

public class HelpDetail {
    /**
     * Starts at 1, unlike the zero default of the matching field in Help, so an unfilled detail
     * reports status 1; consultstatus and help also start at 1.
     */
    private int status = 1;
    private String pphoto = "";
    private int consultstatus = 1;
    private String phospital = "";
    private int taskid;
    private int puserid;
    /**
     * star and pstar are floats and keep fractions; both start at 0.0 and toString prints them as
     * 0.0.
     */
    private float star;
    private String appellationid = "";
    private int userid;
    private String pappellationid = "";
    private String problem = "";
    private String photo = "";
    private String savedate = "";
    /**
     * An int rather than a boolean, starting at 1; setHelp stores any int.
     */
    private int help = 1;
    private String convenient = "";
    private String detailed = "";
    /**
     * name and pname are separate fields; setting one never changes the other.
     */
    private String name = "";
    private String pname = "";
    private float pstar;
    private int gold;// 积分
    private int pworth;
    private String hospital = "";
    private String expertsconven = "";
    /**
     * savedate and enddate are kept as text; nothing here parses or orders them, so any format
     * passes through.
     */
    private String enddate = "";
    private int price;
    /**
     * The only string with no initializer, so it is null until set and toString prints
     * orders='null'.
     */
    private String orders;

    public int getStatus() {
        return status;
    }

    /**
     * Overwrites the default 1 with any value, including 0 or negatives.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getPphoto() {
        return pphoto;
    }

    public void setPphoto(String pphoto) {
        this.pphoto = pphoto;
    }

    public int getConsultstatus() {
        return consultstatus;
    }

    public void setConsultstatus(int consultstatus) {
        this.consultstatus = consultstatus;
    }

    public String getPhospital() {
        return phospital;
    }

    public void setPhospital(String phospital) {
        this.phospital = phospital;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public int getPuserid() {
        return puserid;
    }

    public void setPuserid(int puserid) {
        this.puserid = puserid;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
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

    public String getPappellationid() {
        return pappellationid;
    }

    public void setPappellationid(String pappellationid) {
        this.pappellationid = pappellationid;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSavedate() {
        return savedate;
    }

    public void setSavedate(String savedate) {
        this.savedate = savedate;
    }

    public int getHelp() {
        return help;
    }

    public void setHelp(int help) {
        this.help = help;
    }

    public String getConvenient() {
        return convenient;
    }

    public void setConvenient(String convenient) {
        this.convenient = convenient;
    }

    public String getDetailed() {
        return detailed;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public float getPstar() {
        return pstar;
    }

    public void setPstar(float pstar) {
        this.pstar = pstar;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        // Stores the points as given; there is no lower bound, so a negative value is kept.
        this.gold = gold;
    }

    public int getPworth() {
        return pworth;
    }

    public void setPworth(int pworth) {
        this.pworth = pworth;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getExpertsconven() {
        return expertsconven;
    }

    public void setExpertsconven(String expertsconven) {
        this.expertsconven = expertsconven;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public int getPrice() {
        return price;
    }

    /**
     * price is a whole int, so fractional amounts cannot be stored here.
     */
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
        // Concatenates every field in declaration order; for a fresh object it begins
        // HelpDetail{status=1, pphoto='', consultstatus=1 and ends price=0, orders='null'}.
        return "HelpDetail{" +
                "status=" + status +
                ", pphoto='" + pphoto + '\'' +
                ", consultstatus=" + consultstatus +
                ", phospital='" + phospital + '\'' +
                ", taskid=" + taskid +
                ", puserid=" + puserid +
                ", star=" + star +
                ", appellationid='" + appellationid + '\'' +
                ", userid=" + userid +
                ", pappellationid='" + pappellationid + '\'' +
                ", problem='" + problem + '\'' +
                ", photo='" + photo + '\'' +
                ", savedate='" + savedate + '\'' +
                ", help=" + help +
                ", convenient='" + convenient + '\'' +
                ", detailed='" + detailed + '\'' +
                ", name='" + name + '\'' +
                ", pname='" + pname + '\'' +
                ", pstar=" + pstar +
                ", gold=" + gold +
                ", pworth=" + pworth +
                ", hospital='" + hospital + '\'' +
                ", expertsconven='" + expertsconven + '\'' +
                ", enddate='" + enddate + '\'' +
                ", price=" + price +
                ", orders='" + orders + '\'' +
                '}';
    }
}
