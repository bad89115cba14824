/*
 * Holds one flat record of twenty fields, fifteen strings and five ints, each with a plain getter
 * and setter, and toString renders them all in declaration order. No field has an initializer, so
 * strings start null and ints start at zero. Unlike UserInfo, this class is not Serializable, so
 * it cannot be passed where a Serializable value is required. Nothing validates or links the
 * fields; each setter stores exactly what it is given.
 */
package com.melbelio.doctor.bean;

/**
 * Only the implicit no-arg constructor exists, so a record is filled field by field through the
 * setters. Nothing checks that any value was supplied before the record is used.
 */
public class ZuoZhen {

    /**
     * If it is never set it reads 0, the int default, the same as every other int field here.
     */
    private int applyDoctorId;
    private String applyHospital;
    private String hospitalArea;
    private String applyDepartment;
    private String hospitalAddress;
    /**
     * Level, nature and category are free strings, not enums, so any value a caller sets is kept
     * unchanged.
     */
    private String hospitalLevel;
    private String hospitalNature;
    private String hospitalCategory;
    /**
     * The counts are plain ints with no range check; the setters accept zero and negative values
     * alike.
     */
    private int departmentNurseNumber;//本科室护士数
    private int departmentDailyVisits;//科室日均接诊量
    private String checkDevice;//医学检查设备
    private String expertLevel;//科主任级别
    /**
     * Stored as an opaque string, so no time format is enforced or parsed here.
     */
    private String checkTime;//空余时间
    private int estimatedNumber;//空余时间患者数量
    private String other;//其他
    private String specialDescription;//特殊说明
    private String applyName;
    private String phone;
    private String position;
    /**
     * Kept as a whole int with no unit fixed in this class; setServiceCost accepts any int,
     * including negative values.
     */
    private int serviceCost;//服务费用

    public int getApplyDoctorId() {
        return applyDoctorId;
    }

    public void setApplyDoctorId(int applyDoctorId) {
        this.applyDoctorId = applyDoctorId;
    }

    public String getApplyHospital() {
        return applyHospital;
    }

    public void setApplyHospital(String applyHospital) {
        this.applyHospital = applyHospital;
    }

    public String getHospitalArea() {
        return hospitalArea;
    }

    public void setHospitalArea(String hospitalArea) {
        this.hospitalArea = hospitalArea;
    }

    public String getApplyDepartment() {
        return applyDepartment;
    }

    public void setApplyDepartment(String applyDepartment) {
        this.applyDepartment = applyDepartment;
    }

    public String getHospitalAddress() {
        return hospitalAddress;
    }

    public void setHospitalAddress(String hospitalAddress) {
        this.hospitalAddress = hospitalAddress;
    }

    public String getHospitalLevel() {
        return hospitalLevel;
    }

    public void setHospitalLevel(String hospitalLevel) {
        this.hospitalLevel = hospitalLevel;
    }

    public String getHospitalNature() {
        return hospitalNature;
    }

    public void setHospitalNature(String hospitalNature) {
        this.hospitalNature = hospitalNature;
    }

    public String getHospitalCategory() {
        return hospitalCategory;
    }

    public void setHospitalCategory(String hospitalCategory) {
        this.hospitalCategory = hospitalCategory;
    }

    public int getDepartmentNurseNumber() {
        return departmentNurseNumber;
    }

    public void setDepartmentNurseNumber(int departmentNurseNumber) {
        this.departmentNurseNumber = departmentNurseNumber;
    }

    public int getDepartmentDailyVisits() {
        return departmentDailyVisits;
    }

    public void setDepartmentDailyVisits(int departmentDailyVisits) {
        this.departmentDailyVisits = departmentDailyVisits;
    }

    public String getCheckDevice() {
        return checkDevice;
    }

    public void setCheckDevice(String checkDevice) {
        this.checkDevice = checkDevice;
    }

    public String getExpertLevel() {
        return expertLevel;
    }

    public void setExpertLevel(String expertLevel) {
        this.expertLevel = expertLevel;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public int getEstimatedNumber() {
        return estimatedNumber;
    }

    public void setEstimatedNumber(int estimatedNumber) {
        this.estimatedNumber = estimatedNumber;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getSpecialDescription() {
        return specialDescription;
    }

    public void setSpecialDescription(String specialDescription) {
        this.specialDescription = specialDescription;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getServiceCost() {
        return serviceCost;
    }

    public void setServiceCost(int serviceCost) {
        this.serviceCost = serviceCost;
    }

    /**
     * Strings are quoted and ints are not, so an untouched record prints ZuoZhen{applyDoctorId=0,
     * applyHospital='null', ... serviceCost=0}, with the word null inside quotes for every unset
     * string.
     */
    @Override
    public String toString() {
        return "ZuoZhen{" +
                "applyDoctorId=" + applyDoctorId +
                ", applyHospital='" + applyHospital + '\'' +
                ", hospitalArea='" + hospitalArea + '\'' +
                ", applyDepartment='" + applyDepartment + '\'' +
                ", hospitalAddress='" + hospitalAddress + '\'' +
                ", hospitalLevel='" + hospitalLevel + '\'' +
                ", hospitalNature='" + hospitalNature + '\'' +
                ", hospitalCategory='" + hospitalCategory + '\'' +
                ", departmentNurseNumber=" + departmentNurseNumber +
                ", departmentDailyVisits=" + departmentDailyVisits +
                ", checkDevice='" + checkDevice + '\'' +
                ", expertLevel='" + expertLevel + '\'' +
                ", checkTime='" + checkTime + '\'' +
                ", estimatedNumber=" + estimatedNumber +
                ", other='" + other + '\'' +
                ", specialDescription='" + specialDescription + '\'' +
                ", applyName='" + applyName + '\'' +
                ", phone='" + phone + '\'' +
                ", position='" + position + '\'' +
                ", serviceCost=" + serviceCost +
                '}';
    }
}
