/*
 * Holds one user's profile as a mutable, serializable record: each field has a plain getter and
 * setter, and toString renders every field as text. Most text fields start as empty strings and
 * most numbers at zero, so a fresh instance reads as blank rather than null; userjson and
 * provedate are the exceptions and stay null until set. A nested UserjsonBean carries a price
 * string and a list of DataBean entries, each holding three strings. All three classes are
 * Serializable, so the whole graph can be written out as one object.
 */
package com.melbelio.doctor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, Java derives the stream version from the class shape. Adding,
 * removing or retyping a field here changes that version, and instances serialized before the
 * change will no longer deserialize.
 */
public class UserInfo implements Serializable {

    /**
     * The empty-string defaults only apply to objects built with the implicit constructor. Any
     * setter can still store null, so a getter result is not guaranteed to be non-null.
     */
    private String phone = "";
    private int sex;
    private String departmentid = "";
    private String workingtime = "";
    private String paper = "";
    private int userid;
    private String appellationid = "";
    private String award = "";
    private String date = "";
    private String wx = "";
    private String certificate = "";
    private String departmentphone = "";
    private String name = "";
    /**
     * provestate is the only field with a non-zero default: an instance that never has it set
     * reports 1, not 0.
     */
    private int provestate = 1;
    private String wb = "";
    private String specialty = "";
    private String qq = "";
    private String hospital = "";
    private String nophone = "";
    private String photo = "";
    private int photoid = 0;
    private int certificateid = 0;
    /**
     * star is a float, so toString prints it with a decimal point, for example 0.0 on a fresh
     * object.
     */
    private float star = 0.0f;
    private int gold = 0;
    private int worth = 0;
    private String introduction = "";
    private String region = "";
    private int regionid = 0;
    private int province = 0;
    /**
     * money, consult and sex have no initializer, but Java's int default makes them 0, the same as
     * the explicitly zeroed fields.
     */
    private int money;
    /**
     * userjson has no default, so getUserjson returns null until setUserjson is called, and
     * toString then prints userjson=null.
     */
    private UserjsonBean userjson;
    private int consult;
    /**
     * Unlike the other strings, provedate has no default. On a fresh object toString shows
     * provedate='null', with the template's quotes around the word null.
     */
    private String provedate;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getDepartmentid() {
        return departmentid;
    }

    public void setDepartmentid(String departmentid) {
        this.departmentid = departmentid;
    }

    public String getWorkingtime() {
        return workingtime;
    }

    public void setWorkingtime(String workingtime) {
        this.workingtime = workingtime;
    }

    public String getPaper() {
        return paper;
    }

    public void setPaper(String paper) {
        this.paper = paper;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getAppellationid() {
        return appellationid;
    }

    public void setAppellationid(String appellationid) {
        this.appellationid = appellationid;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getDepartmentphone() {
        return departmentphone;
    }

    public void setDepartmentphone(String departmentphone) {
        this.departmentphone = departmentphone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProvestate() {
        return provestate;
    }

    public void setProvestate(int provestate) {
        this.provestate = provestate;
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getNophone() {
        return nophone;
    }

    public void setNophone(String nophone) {
        this.nophone = nophone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getPhotoid() {
        return photoid;
    }

    public void setPhotoid(int photoid) {
        this.photoid = photoid;
    }

    public int getCertificateid() {
        return certificateid;
    }

    public void setCertificateid(int certificateid) {
        this.certificateid = certificateid;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getWorth() {
        return worth;
    }

    public void setWorth(int worth) {
        this.worth = worth;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getRegionid() {
        return regionid;
    }

    public void setRegionid(int regionid) {
        this.regionid = regionid;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Returns the held bean itself, so later changes to it or to its data list show up through
     * this UserInfo.
     */
    public UserjsonBean getUserjson() {
        return userjson;
    }

    public void setUserjson(UserjsonBean userjson) {
        this.userjson = userjson;
    }

    public int getConsult() {
        return consult;
    }

    public void setConsult(int consult) {
        this.consult = consult;
    }

    public String getProvedate() {
        return provedate;
    }

    public void setProvedate(String provedate) {
        this.provedate = provedate;
    }

    /**
     * Strings are wrapped in single quotes and numbers are not; userjson is appended through
     * UserjsonBean.toString, which prints its list and each DataBean in turn. Example: new
     * UserInfo().toString() starts UserInfo{phone='', sex=0, departmentid='' and ends money=0,
     * userjson=null, consult=0, provedate='null'}.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "phone='" + phone + '\'' +
                ", sex=" + sex +
                ", departmentid='" + departmentid + '\'' +
                ", workingtime='" + workingtime + '\'' +
                ", paper='" + paper + '\'' +
                ", userid=" + userid +
                ", appellationid='" + appellationid + '\'' +
                ", award='" + award + '\'' +
                ", date='" + date + '\'' +
                ", wx='" + wx + '\'' +
                ", certificate='" + certificate + '\'' +
                ", departmentphone='" + departmentphone + '\'' +
                ", name='" + name + '\'' +
                ", provestate=" + provestate +
                ", wb='" + wb + '\'' +
                ", specialty='" + specialty + '\'' +
                ", qq='" + qq + '\'' +
                ", hospital='" + hospital + '\'' +
                ", nophone='" + nophone + '\'' +
                ", photo='" + photo + '\'' +
                ", photoid=" + photoid +
                ", certificateid=" + certificateid +
                ", star=" + star +
                ", gold=" + gold +
                ", worth=" + worth +
                ", introduction='" + introduction + '\'' +
                ", region='" + region + '\'' +
                ", regionid=" + regionid +
                ", province=" + province +
                ", money=" + money +
                ", userjson=" + userjson +
                ", consult=" + consult +
                ", provedate='" + provedate + '\'' +
                '}';
    }

    /**
     * price and data both start null. Serializing this bean needs the list assigned to data to be
     * a Serializable implementation at runtime, because the declared List type does not require
     * it.
     */
    public static class UserjsonBean implements Serializable {

        private String price;
        private List<DataBean> data;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            // The data list prints through List.toString, for example data=[DataBean{...},
            // DataBean{...}], or data=null when unset.
            return "UserjsonBean{" +
                    "price='" + price + '\'' +
                    ", data=" + data +
                    '}';
        }

        /**
         * Each entry keeps week, num and status as strings, all null until set. Nothing here
         * parses or range-checks them, so any numeric meaning is left to the caller.
         */
        public static class DataBean implements Serializable {

            private String week;
            private String num;
            private String status;

            public String getWeek() {
                return week;
            }

            public void setWeek(String week) {
                this.week = week;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            @Override
            public String toString() {
                // Prints all three fields quoted, for example DataBean{week='null', num='null',
                // status='null'} for a new entry.
                return "DataBean{" +
                        "week='" + week + '\'' +
                        ", num='" + num + '\'' +
                        ", status='" + status + '\'' +
                        '}';
            }
        }
    }
}
