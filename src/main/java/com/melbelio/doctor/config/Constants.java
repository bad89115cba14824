/*
 * Gathers the app's constants in one class that can't be instantiated: lowercase string keys,
 * integer codes from 1001 to 1028, type numbers 1 to 4, and the values 0 and 1 named GET and POST.
 * It holds no state and no behaviour, and other code reads the fields directly. Every field is a
 * static final primitive or String, so the compiler copies the values into each class that uses
 * them, and changing one means rebuilding those classes too.
 */
package com.melbelio.doctor.config;

public final class Constants {
	/**
	 * The private constructor stops instantiation, so the class serves only as a namespace for its
	 * static fields.
	 */
	private Constants() {
	}

	public static final String JSON_STRING_NEW = "new";
	public static final String JSON_STRING_URL = "url";
	public static final String JSON_STRING_STATE = "state";
	
	public static final String PUSER_ID = "puserid";
	
	public static final String SPECIALTY = "specialty";
	public static final String APPELLATIONID = "appellationid";
	public static final String DEPARTMENTID = "departmentid";
	public static final String ACTIVITYID = "activityid";
	public static final String COLLECTIONJSON = "collectionjson";
	public static final String MESSAGEJSON = "messagejson";
	public static final String IMGTEXTID = "imgtextid";
	public static final String DISEASEID = "diseaseid";
	public static final String KNOWLEDGEID = "knowledgeid";
	public static final String CODE="code";
	public static final String RESULT="result";
	public static final String PASSWORD="password";
	public static final String PHONE="phone";
	public static final String DATA="data";
	public static final String TYPEID="typeid";
	public static final String TYPE="type";
	public static final String SAID="said";
	public static final String REPORTIMAGE="reportimage";
	
	public static final String USER_ID = "userid";

	public static final String HXNAME = "yzx_hx_";
	public static final String HXNAMEPATIENT="patient_hx_";
	public static final String SAIDID="saidid";
	public static final String DISEASEHISTORY="diseasehistory";

	public static final String DEPARTMENT_PHONE = "departmentphone";
	/**
	 * Holds 1004, the same number as INTRODUCTION_CODE further down, so a switch on these ints
	 * can't list both as separate cases.
	 */
	public static final int DEPARTMENT_CODE = 1004;
	
	public static final String PHOTO = "photo";// 头像
	public static final String NAME = "name";// 姓名
	public static final String CERTIFICATE = "certificate";// 证书
	public static final String WORKING_TIME = "workingtime";// 出诊时间
	public static final String HOSPITAL = "hospital";// 医院
	public static final String REPORT = "report";// 报告
	public static final String SEX = "sex";// 性别
	public static final String DISEASE = "disease";// 疾病
	public static final String TREATMENT = "treatment";
	public static final String BANNER= "banner";// 广告栏
	public static final String KNOWLEDGE= "knowledge";// 疾病知识
	public static final String DISCUSS = "discuss";
	public static final String ERROR = "error";
	public static final String COMMENT = "comment";
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String IMAGE = "image";
	public static final String CONTENT = "content";
	public static final String USER = "user";
	
	public static final String REGION = "regionid";
	
	public static final String PAPER = "paper";// 论文发表
	public static final String AWARD = "award";// 获奖情况
	public static final String PROVINCE="province";//省
	
	/**
	 * The integer codes here are not declared in numeric order, so check the whole list for an
	 * existing value before adding one.
	 */
	public static final int GOOD_CODE = 1001;

	public static final String NOPHONE="nophone";

	public static final int WHICH_CODE = 1003;
	public static final int PUBLISH_CODE = 1002;
	public static final int YY_CODE1 = 1026;
	public static final int YY_CODE2 = 1027;
	public static final int YY_CODE3 = 1028;
	public static final int JINXIU_CODE1 = 1014;
	public static final int JINXIU_CODE2 = 1015;
	public static final int JINXIU_CODE3 = 1016;
	public static final int ZHIBO_CODE1 = 1021;
	public static final int ZHIBO_CODE2 = 1022;
	public static final int ZHIBO_CODE3 = 1023;
	public static final int ZHIBO_CODE4 = 1024;
	public static final int ZHIBO_CODE5 = 1025;
	public static final int ZHUANJIA_CODE = 1012;

	public static final int AREA_CODE = 1007;

	public static final int NAME_CODE = 1008;

	public static final int WORK_CODE = 1006;

	public static final int PATIENT_CODE1 = 1009;

	/**
	 * Holds 1010, the same number as LOGIN_CODE just below.
	 */
	public static final int PATIENT_CODE2 = 1010;

	public static final int POSITION_CODE = 1005;

	public static final int INTRODUCTION_CODE = 1004;

	public static final int KESHI_CODE = 1011;

	// login
	public static final int LOGIN_CODE = 1010;

	public static final String OPENID="openid";
	public static final String MM_APP_ID="YOUR_WECHAT_APP_ID";
	public static final String SSMKEY="YOUR_SMS_SDK_KEY";
	public static final String SSMSECRET="YOUR_SMS_SDK_SECRET";


	//分页
	public static final String PAGENUMBER="pageNumber";
	/**
	 * These paging keys are camelCase, unlike the all-lowercase keys above, so they must be
	 * matched exactly as written.
	 */
	public static final String PAGESIZE="pageSize";

    public static final String STATUS = "status";

    /**
     * Type numbers run from 1 to 4 with no zero, so 0 matches none of them.
     */
    public static final int TYPE_DISEASE = 1;
    public static final int TYPE_SOME = 2;
    public static final int TYPE_KNOWLEDGE = 3;
    public static final int TYPE_ACTIVITY = 4;


    /**
     * Two int flags, 0 and 1; any other int matches neither.
     */
    public static final int GET=0;
    public static final int POST=1;
}
