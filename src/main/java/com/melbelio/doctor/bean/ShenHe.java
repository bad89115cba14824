/*
 * Read-only request to join a team. The fields describe the target team and the applicant doctor,
 * and all strings default to empty.
 */
package com.melbelio.doctor.bean;

/**
 * 加入团队的申请：申请的团队和申请医生
 */
public class ShenHe {
    /**
     * Identifies the application itself, not the team or the doctor.
     */
    private int applyId;
    private String teamName = "";
    private String doctorName = "";
    private String photo = "";
    private String hospital = "";
    private String appellationid = ""; //职称
    private String departmentid = ""; //科室

    public int getApplyId() {
        return applyId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getHospital() {
        return hospital;
    }

    public String getAppellationid() {
        return appellationid;
    }

    public String getDepartmentid() {
        return departmentid;
    }
}
