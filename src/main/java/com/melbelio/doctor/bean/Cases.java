/*
 * Mutable holder for one medical case record. It holds patient identity and contact details,
 * medical histories, the visit (hospital, department and doctor, each with a numeric id), check
 * and diagnosis results, and attached images. Every accessor is a plain get or set with no checks
 * or conversion, so dates stay as preformatted strings and sex as a bare int. String fields and
 * the image list start as null, unlike the "" and empty-list defaults in Collection and Disease.
 * The nested ImgListBean holds each image's URL and identifiers.
 */
package com.melbelio.doctor.bean;

import java.util.List;

public class Cases {

    /**
     * Age is kept as text, not a number; nothing here parses it.
     */
    private String age;
    private String pastMedicalHistory;
    private String name;
    private String familyMedicalHistory;
    private String visitDepartment;
    /**
     * Both date fields hold strings exactly as given; nothing in this class parses or checks their
     * format.
     */
    private String treatmentTimeStr;
    private String mobile;
    /**
     * Defaults to 0 when never set, and this class gives no meaning to particular values.
     */
    private int sex;
    private String drugSensitivityHistory;
    private String emergencyContactName;
    private String diagnosticResults;
    private String profession;
    private String homeAddress;
    /**
     * Int ids default to 0, so an id that was never set cannot be told apart from a real id of 0.
     */
    private int id;
    /**
     * A single URL kept alongside the imgList entries; nothing here keeps the two in step.
     */
    private String imageUrl;
    private String treatmentType;
    private String checkDateStr;
    private int visitDoctorId;
    private int userid;
    private int visitHospitalId;
    private String idCard;
    private String visitHospital;
    private String checkResults;
    private String other;
    private String emergencyContactMobile;
    private String visitDoctor;
    /**
     * Null until setImgList is called, so readers must check before iterating.
     */
    private List<ImgListBean> imgList;

    public String getVisitDoctor() {
        return visitDoctor;
    }

    public void setVisitDoctor(String visitDoctor) {
        this.visitDoctor = visitDoctor;
    }

    public String getEmergencyContactMobile() {
        return emergencyContactMobile;
    }

    public void setEmergencyContactMobile(String emergencyContactMobile) {
        this.emergencyContactMobile = emergencyContactMobile;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getCheckResults() {
        return checkResults;
    }

    public void setCheckResults(String checkResults) {
        this.checkResults = checkResults;
    }

    public String getVisitHospital() {
        return visitHospital;
    }

    public void setVisitHospital(String visitHospital) {
        this.visitHospital = visitHospital;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getVisitHospitalId() {
        return visitHospitalId;
    }

    public void setVisitHospitalId(int visitHospitalId) {
        this.visitHospitalId = visitHospitalId;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getVisitDoctorId() {
        return visitDoctorId;
    }

    public void setVisitDoctorId(int visitDoctorId) {
        this.visitDoctorId = visitDoctorId;
    }

    public String getCheckDateStr() {
        return checkDateStr;
    }

    public void setCheckDateStr(String checkDateStr) {
        this.checkDateStr = checkDateStr;
    }

    public String getTreatmentType() {
        return treatmentType;
    }

    public void setTreatmentType(String treatmentType) {
        this.treatmentType = treatmentType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getDiagnosticResults() {
        return diagnosticResults;
    }

    public void setDiagnosticResults(String diagnosticResults) {
        this.diagnosticResults = diagnosticResults;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public void setEmergencyContactName(String emergencyContactName) {
        this.emergencyContactName = emergencyContactName;
    }

    public String getDrugSensitivityHistory() {
        return drugSensitivityHistory;
    }

    public void setDrugSensitivityHistory(String drugSensitivityHistory) {
        this.drugSensitivityHistory = drugSensitivityHistory;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Accepts any int; no range check is made.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTreatmentTimeStr() {
        return treatmentTimeStr;
    }

    public void setTreatmentTimeStr(String treatmentTimeStr) {
        this.treatmentTimeStr = treatmentTimeStr;
    }

    public String getVisitDepartment() {
        return visitDepartment;
    }

    public void setVisitDepartment(String visitDepartment) {
        this.visitDepartment = visitDepartment;
    }

    public String getFamilyMedicalHistory() {
        return familyMedicalHistory;
    }

    public void setFamilyMedicalHistory(String familyMedicalHistory) {
        this.familyMedicalHistory = familyMedicalHistory;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPastMedicalHistory() {
        return pastMedicalHistory;
    }

    public void setPastMedicalHistory(String pastMedicalHistory) {
        this.pastMedicalHistory = pastMedicalHistory;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object.
     */
    public List<ImgListBean> getImgList() {
        return imgList;
    }

    /**
     * Stores the caller's list reference, not a copy, and accepts null.
     */
    public void setImgList(List<ImgListBean> imgList) {
        this.imgList = imgList;
    }

    /**
     * Lists all 27 fields, in the reverse of their declaration order. Strings are quoted, and null
     * ones print as null. imgList prints through the list's own toString. ImgListBean does not
     * override toString, so its entries appear as class name and hash.
     */
    @Override
    public String toString() {
        return "Cases{" +
                "visitDoctor='" + visitDoctor + '\'' +
                ", emergencyContactMobile='" + emergencyContactMobile + '\'' +
                ", other='" + other + '\'' +
                ", checkResults='" + checkResults + '\'' +
                ", visitHospital='" + visitHospital + '\'' +
                ", idCard='" + idCard + '\'' +
                ", visitHospitalId=" + visitHospitalId +
                ", userid=" + userid +
                ", visitDoctorId=" + visitDoctorId +
                ", checkDateStr='" + checkDateStr + '\'' +
                ", treatmentType='" + treatmentType + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", id=" + id +
                ", homeAddress='" + homeAddress + '\'' +
                ", profession='" + profession + '\'' +
                ", diagnosticResults='" + diagnosticResults + '\'' +
                ", emergencyContactName='" + emergencyContactName + '\'' +
                ", drugSensitivityHistory='" + drugSensitivityHistory + '\'' +
                ", sex=" + sex +
                ", mobile='" + mobile + '\'' +
                ", treatmentTimeStr='" + treatmentTimeStr + '\'' +
                ", visitDepartment='" + visitDepartment + '\'' +
                ", familyMedicalHistory='" + familyMedicalHistory + '\'' +
                ", name='" + name + '\'' +
                ", pastMedicalHistory='" + pastMedicalHistory + '\'' +
                ", age='" + age + '\'' +
                ", imgList=" + imgList +
                '}';
    }

    /**
     * One image attached to a case. All three fields are Strings that start as null, and the
     * accessors copy them in and out unchanged.
     */
    public static class ImgListBean {

        private String imgUrl;
        private String imgId;
        private String imageNo;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgId() {
            return imgId;
        }

        public void setImgId(String imgId) {
            this.imgId = imgId;
        }

        public String getImageNo() {
            return imageNo;
        }

        public void setImageNo(String imageNo) {
            this.imageNo = imageNo;
        }
    }
}
