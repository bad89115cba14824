/*
 * Mutable bean for one disease case post. It holds the author's details, the case text (title,
 * report, disease history, treating hospital), attached report and sub-activity images, and
 * counters for praise, reading and comments. Strings start as "" and lists as empty ArrayLists, so
 * an unset field reads as empty rather than null. The praise flag and the praisenumber total are
 * separate fields; setting one does not change the other. Each of its 18 fields appears in
 * Collection with the same name and type, so values can be copied across one to one.
 */
package com.melbelio.doctor.bean;

import java.util.ArrayList;

public class Disease  {
    private int praisenumber;//点赞数量
    /**
     * Both treatment and hospital hold a hospital string by their comments; this class neither
     * fills one from the other nor checks that they agree.
     */
    private String treatment = ""; //诊治医院
    /**
     * Kept as a String even though the neighbouring ids are ints.
     */
    private String appellationid = "";//称谓id
    private int userid;//用户id
    private int commentnumber;//评论量
    private String date = "";//时间
    private String photo = "";// 头像
    private String title = "";//标题
    private String report = "";//病历
    /**
     * Counters default to 0, and the setters accept any int, including negatives.
     */
    private int readingnumber; //阅读数量
    private String diseasehistory ="";//疾病病史
    private String hospital ="";// 诊治医院
    private int diseaseid; //疾病id
    private String name = "";//姓名
    private ArrayList<String> reportimage = new ArrayList<>();//诊疗报告
    private String discuss = "";//子活动
    private ArrayList<String> smallimage = new ArrayList<>();//子活动图片
    /**
     * Starts at 0, meaning not yet praised; praisenumber is not adjusted when this changes.
     */
    private int praise = 0; // 是否点赞了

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

    /**
     * Returns the stored list itself, so additions by a caller show in this object.
     */
    public ArrayList<String> getReportimage() {
        return reportimage;
    }

    /**
     * Stores the given reference as is; a null argument replaces the empty-list default with null.
     */
    public void setReportimage(ArrayList<String> reportimage) {
        this.reportimage = reportimage;
    }

    public String getDiscuss() {
        return discuss;
    }

    public void setDiscuss(String discuss) {
        this.discuss = discuss;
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

    /**
     * Prints all 18 fields in declaration order; the two image lists appear in ArrayList's
     * bracketed format.
     */
    @Override
    public String toString() {
        return "Disease{" +
                "praisenumber=" + praisenumber +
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
                ", smallimage=" + smallimage +
                ", praise=" + praise +
                '}';
    }
}
