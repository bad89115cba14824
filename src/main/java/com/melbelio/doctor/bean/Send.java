/*
 * Holds one discussion or case post, with its text, author details, counters and image lists, as
 * plain mutable fields behind one getter and setter each and a toString for logging. The type code
 * says which kind of post it is; the same fields serve every kind, so fields a kind does not fill
 * keep their empty defaults. The lists are stored and returned by reference, and the two boolean
 * flags start false.
 */
package com.melbelio.doctor.bean;

import java.util.ArrayList;

public class Send {
    private String content = "";
    /**
     * Declared as ArrayList, not List, so the setter accepts only that class; starts empty.
     */
    private ArrayList<String> image = new ArrayList<>();
    private int saidid;
    /**
     * A running total, separate from the per-user praise value; changing one never updates the
     * other.
     */
    private int praisenumber;
    private String treatment = "";
    private String appellationid = "";
    private int userid;
    /**
     * commentnumber and readingnumber are counters kept as given; no method here increments them.
     */
    private int commentnumber;
    private String date = "";
    private String photo = "";
    private String title = "";
    private String report = "";
    private int readingnumber;
    private String diseasehistory = "";
    private String hospital = "";
    private int diseaseid;
    private String name = "";
    /**
     * reportimage, image and smallimage are three independent lists, each empty at start.
     */
    private ArrayList<String> reportimage = new ArrayList<>();
    private String discuss = "";
    /**
     * An int with no initializer, so a fresh post reports 0, the first code.
     */
    private int type;// 0.专题讨论 1.患者诊例 2:照护诊例
    /**
     * Starts false; the accessors isShow and setShow follow the boolean bean pattern, so bean
     * tools see the property as show, not isShow.
     */
    private boolean isShow = false;
    /**
     * Likewise exposed as the property select through isSelect and setSelect.
     */
    private boolean isSelect = false;
    private ArrayList<String> smallimage = new ArrayList<>();
    /**
     * An int starting at 0; setPraise stores any value without a range check.
     */
    private int praise = 0; // 该专题是否被该用户点赞

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the live list; adding to it changes this post directly.
     */
    public ArrayList<String> getImage() {
        return image;
    }

    /**
     * Stores the caller's list without copying; null is accepted and later printed as image=null.
     */
    public void setImage(ArrayList<String> image) {
        this.image = image;
    }

    public int getSaidid() {
        return saidid;
    }

    public void setSaidid(int saidid) {
        this.saidid = saidid;
    }

    public int getPraisenumber() {
        return praisenumber;
    }

    public void setPraisenumber(int praisenumber) {
        this.praisenumber = praisenumber;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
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

    public int getCommentnumber() {
        return commentnumber;
    }

    public void setCommentnumber(int commentnumber) {
        this.commentnumber = commentnumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public int getReadingnumber() {
        return readingnumber;
    }

    public void setReadingnumber(int readingnumber) {
        this.readingnumber = readingnumber;
    }

    public String getDiseasehistory() {
        return diseasehistory;
    }

    public void setDiseasehistory(String diseasehistory) {
        this.diseasehistory = diseasehistory;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public int getDiseaseid() {
        return diseaseid;
    }

    public void setDiseaseid(int diseaseid) {
        this.diseaseid = diseaseid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getReportimage() {
        return reportimage;
    }

    public void setReportimage(ArrayList<String> reportimage) {
        this.reportimage = reportimage;
    }

    public String getDiscuss() {
        return discuss;
    }

    public void setDiscuss(String discuss) {
        this.discuss = discuss;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Writes isShow from the parameter show; no this prefix is needed because the names differ.
     */
    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public ArrayList<String> getSmallimage() {
        return smallimage;
    }

    public void setSmallimage(ArrayList<String> smallimage) {
        this.smallimage = smallimage;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order; a fresh post prints content='', image=[],
        // saidid=0 and ends isShow=false, isSelect=false, smallimage=[], praise=0}.
        return "Send{" +
                "content='" + content + '\'' +
                ", image=" + image +
                ", saidid=" + saidid +
                ", praisenumber=" + praisenumber +
                ", treatment='" + treatment + '\'' +
                ", appellationid='" + appellationid + '\'' +
                ", userid=" + userid +
                ", commentnumber=" + commentnumber +
                ", date='" + date + '\'' +
                ", photo='" + photo + '\'' +
                ", title='" + title + '\'' +
                ", report='" + report + '\'' +
                ", readingnumber=" + readingnumber +
                ", diseasehistory='" + diseasehistory + '\'' +
                ", hospital='" + hospital + '\'' +
                ", diseaseid=" + diseaseid +
                ", name='" + name + '\'' +
                ", reportimage=" + reportimage +
                ", discuss='" + discuss + '\'' +
                ", type=" + type +
                ", isShow=" + isShow +
                ", isSelect=" + isSelect +
                ", smallimage=" + smallimage +
                ", praise=" + praise +
                '}';
    }
}
