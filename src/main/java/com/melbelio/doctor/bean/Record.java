/*
 * Holds one entry of a record list, with fields shared by several kinds of record and a type code
 * saying which kind it is. Each field has its own accessors, plus a toString for logging; no
 * method touches more than one field. The list fields start as empty ArrayLists and are handed out
 * and replaced by reference, so callers share the same list object.
 */
package com.melbelio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

public class Record {
    private int taskid;
    private String appellationid = "";// 求助用户头衔
    private int puserid;
    private String hospital = "";
    private String savedate = "";// 服务时间
    private int consultstatus;
    private String problem = "";// 就诊目标
    private String detailed = "";// 目标描述

    /**
     * A float rating, 0.0 until set.
     */
    private float star;
    private int worth;
    private int reading;// 申请阅片数量
    private int key;

    /**
     * Starts empty rather than null, so callers can iterate or size it at once; toString prints it
     * as [].
     */
    private List<String> smallimage = new ArrayList<>();
    private String content = "";
    private String title = "";
    private int status = 0;
    /* 搜索记录使用(图文问诊&&提交论文) */
    private int imgtextid;
    private String name = "";// 用户姓名
    private int userid;
    /**
     * image and smallimage are separate lists; filling one never fills the other.
     */
    private List<String> image = new ArrayList<>();


    /**
     * Defaults to 1; setType stores any int, so values outside 1 to 8 are kept.
     */
    private int type = 1;// 1.在线问诊订单，2.图文问诊订单，3.公益宣教,4.公益论文,5.会议档期,6.专僻病列表,7.培训证书,8.开始行程
    /**
     * Separate from savedate; both are plain text and neither is parsed.
     */
    private String date = "";
    private String photo = "";// 头像
    /**
     * Whole int, 0 unless assigned; read through getPrice.
     */
    private int price;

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

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this record.
     */
    public List<String> getSmallimage() {
        return smallimage;
    }

    /**
     * Replaces the reference without copying; passing null makes getSmallimage return null and
     * toString print smallimage=null.
     */
    public void setSmallimage(List<String> smallimage) {
        this.smallimage = smallimage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getImgtextid() {
        return imgtextid;
    }

    public void setImgtextid(int imgtextid) {
        this.imgtextid = imgtextid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public List<String> getImage() {
        return image;
    }

    /**
     * Same as setSmallimage: the list is kept by reference, so later changes by the caller show up
     * here.
     */
    public void setImage(List<String> image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    /**
     * For example setType(2) marks the entry as an image-text consult order under the field's code
     * list.
     */
    public void setType(int type) {
        this.type = type;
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

    public int getPrice() {
        return price;
    }

    @Override
    public String toString() {
        // Concatenates fields in declaration order, lists through their own toString; a fresh
        // record begins Record{taskid=0, appellationid='' and shows type=1.
        return "Record{" +
                "taskid=" + taskid +
                ", appellationid='" + appellationid + '\'' +
                ", puserid=" + puserid +
                ", hospital='" + hospital + '\'' +
                ", savedate='" + savedate + '\'' +
                ", consultstatus=" + consultstatus +
                ", problem='" + problem + '\'' +
                ", detailed='" + detailed + '\'' +
                ", star=" + star +
                ", worth=" + worth +
                ", reading=" + reading +
                ", key=" + key +
                ", smallimage=" + smallimage +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", status=" + status +
                ", imgtextid=" + imgtextid +
                ", name='" + name + '\'' +
                ", userid=" + userid +
                ", image=" + image +
                ", type=" + type +
                ", date='" + date + '\'' +
                ", photo='" + photo + '\'' +
                '}';
    }
}
