/*
 * Mutable bean for one favourited item in a list that mixes several kinds of content, so it
 * carries the union of their fields. These are disease-case fields (treatment, report,
 * reportimage), activity fields (discuss, smallimage, topimage, activityid), knowledge and video
 * fields (knowledgeid, speaker, video, cover, play, download), and shared author, counter and date
 * fields. collectiontype holds the favourite's kind and type holds a further kind, but nothing in
 * this class branches on either. isShow and isSelect carry list-editing state rather than content.
 * Every Disease field appears here with the same name and type.
 */
package com.melbelio.doctor.bean;

import java.util.ArrayList;

public class Collection {

    /**
     * Strings start as "" and lists as empty ArrayLists, so reading an unset field gives an empty
     * value rather than null, unless a setter was handed null.
     */
    private String treatment = "";   //诊疗医院名称
    private String report = "";  //诊疗报告
    private String diseasehistory = ""; //病历
    private int diseaseid; //疾病id
    private ArrayList<String> reportimage = new ArrayList<>();//诊疗报告图片
    private String discuss = "";//子活动
    private ArrayList<String> smallimage = new ArrayList<>();//子活动图片
    private String topimage = "";
    private int activityid;//主题活动id
    /**
     * An int flag with no bound here; nothing limits it to 0 or 1.
     */
    private int placedtop; //是否置顶
    private int knowledgeid;  //知识id
    private String speaker = "";
    /**
     * play and download are bare ints that start at 0, and this class fixes no meaning for them.
     */
    private int play;
    private String introduce ="";//直播介绍
    private int download;
    private int type; //类型
    private String title = ""; //标题
    private String video = "";//视频
    private String content = "";//详细
    private int praisenumber;//点赞数
    private String name = ""; //名称
    /**
     * A String despite the id suffix, unlike the int ids around it.
     */
    private String appellationid = "";// 称谓
    private ArrayList<String> image = new ArrayList<>(); //图片
    private int readingnumber; //阅读量
    private int commentnumber;//评论量
    private String date = ""; //时间
    private String photo = ""; //头像
    private String hospital = ""; //医院
    private int saidid;
    private int userid;//用户id
    private int collectiontype; //收藏的类型
    private String cover = ""; //视频封面
    /**
     * View state, not server data. It starts false, so a freshly built item is not in edit mode.
     */
    private boolean isShow = false; //是否编辑状态
    /**
     * Starts false, so new items are unselected until setSelect(true) is called.
     */
    private boolean isSelect = false; //是否被选择
    /**
     * Identifies the favourite record itself, separate from diseaseid, activityid and knowledgeid,
     * which identify the content it points at.
     */
    private int collectionid; // 收藏ID 用来取消收藏
    /**
     * Starts at 0. The total count lives separately in praisenumber, and setting one never changes
     * the other.
     */
    private int praise = 0; // 是否点赞了


    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getDiseasehistory() {
        return diseasehistory;
    }

    public void setDiseasehistory(String diseasehistory) {
        this.diseasehistory = diseasehistory;
    }

    public int getDiseaseid() {
        return diseaseid;
    }

    public void setDiseaseid(int diseaseid) {
        this.diseaseid = diseaseid;
    }

    /**
     * Returns the live list, so a caller that adds to it changes this object.
     */
    public ArrayList<String> getReportimage() {
        return reportimage;
    }

    /**
     * Replaces the list reference; passing null drops the empty-list default and makes later reads
     * return null.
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

    public String getTopimage() {
        return topimage;
    }

    public void setTopimage(String topimage) {
        this.topimage = topimage;
    }

    public int getActivityid() {
        return activityid;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    public int getPlacedtop() {
        return placedtop;
    }

    public void setPlacedtop(int placedtop) {
        this.placedtop = placedtop;
    }

    public int getKnowledgeid() {
        return knowledgeid;
    }

    public void setKnowledgeid(int knowledgeid) {
        this.knowledgeid = knowledgeid;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPraisenumber() {
        return praisenumber;
    }

    public void setPraisenumber(int praisenumber) {
        this.praisenumber = praisenumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppellationid() {
        return appellationid;
    }

    public void setAppellationid(String appellationid) {
        this.appellationid = appellationid;
    }

    public ArrayList<String> getImage() {
        return image;
    }

    public void setImage(ArrayList<String> image) {
        this.image = image;
    }

    public int getReadingnumber() {
        return readingnumber;
    }

    public void setReadingnumber(int readingnumber) {
        this.readingnumber = readingnumber;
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

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public int getSaidid() {
        return saidid;
    }

    public void setSaidid(int saidid) {
        this.saidid = saidid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getCollectiontype() {
        return collectiontype;
    }

    public void setCollectiontype(int collectiontype) {
        this.collectiontype = collectiontype;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * The accessors for isShow are named isShow() and setShow(), dropping the field's own is
     * prefix on the setter side.
     */
    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getCollectionid() {
        return collectionid;
    }

    public void setCollectionid(int collectionid) {
        this.collectionid = collectionid;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    /**
     * Prints all 36 fields in declaration order, including the isShow and isSelect view flags. The
     * three lists use ArrayList's own bracketed format.
     */
    @Override
    public String toString() {
        return "Collection{" +
                "treatment='" + treatment + '\'' +
                ", report='" + report + '\'' +
                ", diseasehistory='" + diseasehistory + '\'' +
                ", diseaseid=" + diseaseid +
                ", reportimage=" + reportimage +
                ", discuss='" + discuss + '\'' +
                ", smallimage=" + smallimage +
                ", topimage='" + topimage + '\'' +
                ", activityid=" + activityid +
                ", placedtop=" + placedtop +
                ", knowledgeid=" + knowledgeid +
                ", speaker='" + speaker + '\'' +
                ", play=" + play +
                ", introduce='" + introduce + '\'' +
                ", download=" + download +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", video='" + video + '\'' +
                ", content='" + content + '\'' +
                ", praisenumber=" + praisenumber +
                ", name='" + name + '\'' +
                ", appellationid='" + appellationid + '\'' +
                ", image=" + image +
                ", readingnumber=" + readingnumber +
                ", commentnumber=" + commentnumber +
                ", date='" + date + '\'' +
                ", photo='" + photo + '\'' +
                ", hospital='" + hospital + '\'' +
                ", saidid=" + saidid +
                ", userid=" + userid +
                ", collectiontype=" + collectiontype +
                ", cover='" + cover + '\'' +
                ", isShow=" + isShow +
                ", isSelect=" + isSelect +
                ", collectionid=" + collectionid +
                ", praise=" + praise +
                '}';
    }
}
