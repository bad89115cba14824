/*
 * Followed-doctor row. The data fields are read-only, and isShow and isSelect are the only mutable
 * fields, holding edit-mode and selection state.
 */
package com.melbelio.doctor.bean;

/**
 * 关注的医生
 */
public class CollectionExperts {
    /**
     * Distinct from doctorid: this value identifies the follow record, not the doctor.
     */
    private int collectionid; //收藏ID 用来取消收藏
    private int doctorid; //医生id
    private String name = ""; //姓名
    private String photo = ""; //头像
    private String hospital = ""; //医院
    private String appellationid = ""; //称谓
    /**
     * Both flags start false, so a new row is neither in edit mode nor selected.
     */
    private boolean isShow; //是否编辑状态
    private boolean isSelect; //是否被选择

    public int getCollectionid() {
        return collectionid;
    }

    public int getDoctorid() {
        return doctorid;
    }

    public String getName() {
        return name;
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

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
