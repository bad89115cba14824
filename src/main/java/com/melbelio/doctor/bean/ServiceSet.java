/*
 * Holds a doctor's service settings as plain mutable fields: approval state, which consult kinds
 * are offered, several money amounts and a share ratio, plus a toString for logging. Each accessor
 * reads or writes one field, and nothing checks the status and type codes, so any int is stored.
 */
package com.melbelio.doctor.bean;

public class ServiceSet {
    private int id; // 医生id
    private int serviceuser; // 需要审核成功之后才能够进行服务设置 0.未申请 1.申请 2.审核 404.审核失败
    /**
     * Money amounts are whole ints, so fractions cannot be held.
     */
    private int yzxmoney;
    private int updatestatus;
    private int userid;
    private int patientmoney;
    private int type;// 0.只有在线问诊，1.只有图文问诊 2.都有
    private int closestatus;
    /**
     * The only reference field; with no initializer it starts null and toString prints
     * intro='null'.
     */
    private String intro;
    private int kfzxmoney;
    /**
     * Stored as a double with no range check; for 0.4 the displayed figure is 40.
     */
    private double patientmneyratio; // 分成比例，是小数（如0.25），界面乘以100显示为百分比

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServiceuser() {
        return serviceuser;
    }

    public void setServiceuser(int serviceuser) {
        this.serviceuser = serviceuser;
    }

    /**
     * Reads the same yzxmoney field as getYzxmoney further down, so the two getters always agree.
     */
    public int getYzxmoeny() {
        return yzxmoney;
    }

    /**
     * Writes yzxmoney exactly as setYzxmoney does, so either setter may be used.
     */
    public void setYzxmoeny(int yzxmoeny) {
        this.yzxmoney = yzxmoeny;
    }

    public int getUpdatestatus() {
        return updatestatus;
    }

    public void setUpdatestatus(int updatestatus) {
        this.updatestatus = updatestatus;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getPatientmoney() {
        return patientmoney;
    }

    public void setPatientmoney(int patientmoney) {
        this.patientmoney = patientmoney;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getClosestatus() {
        return closestatus;
    }

    public void setClosestatus(int closestatus) {
        this.closestatus = closestatus;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getKfzxmoney() {
        return kfzxmoney;
    }

    public void setKfzxmoney(int kfzxmoney) {
        this.kfzxmoney = kfzxmoney;
    }

    public int getYzxmoney() {
        return yzxmoney;
    }

    public void setYzxmoney(int yzxmoney) {
        this.yzxmoney = yzxmoney;
    }

    public double getPatientmneyratio() {
        return patientmneyratio;
    }

    public void setPatientmneyratio(double patientmneyratio) {
        this.patientmneyratio = patientmneyratio;
    }

    @Override
    public String toString() {
        // Lists each field once by its field name, so yzxmoney appears a single time despite its
        // two accessor pairs.
        return "ServiceSet{" +
                "id=" + id +
                ", serviceuser=" + serviceuser +
                ", yzxmoney=" + yzxmoney +
                ", updatestatus=" + updatestatus +
                ", userid=" + userid +
                ", patientmoney=" + patientmoney +
                ", type=" + type +
                ", closestatus=" + closestatus +
                ", intro='" + intro + '\'' +
                ", kfzxmoney=" + kfzxmoney +
                ", patientmneyratio=" + patientmneyratio +
                '}';
    }
}
