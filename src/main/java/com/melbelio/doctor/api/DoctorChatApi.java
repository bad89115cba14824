/*
 * Holds the server endpoints as string constants. API is a base URL; most other entries are
 * relative paths joined onto it, while AKFCUSER is a complete URL of its own. The last character
 * of each path shows how callers complete it: a trailing "?" expects a query string, a trailing
 * "=" expects one value appended directly, and a bare ".do" path has no separator, so any
 * parameters need their own "?". The class has no state and no methods; it is only read.
 */
package com.melbelio.doctor.api;

/**
 * 管理服务器端API接口地址
 * 
 */
public class DoctorChatApi {
	/**
	 * Ends with a slash and the relative paths have no leading slash, so plain concatenation such
	 * as API + LOGIN gives exactly one separator; adding a slash on either side would double it.
	 */
	public static final String API = "http://203.0.113.10:8080/doctorsunflower/";
	/**
	 * A complete URL on its own context path, so it is used without API in front; the trailing "?"
	 * leaves room for the login parameters.
	 */
	public static final String AKFCUSER = "http://203.0.113.10:8080/sunflower/user/api/login.do?";


	/**
	 * Each of these ends in "?", so the caller appends encoded key=value pairs joined by "&"
	 * directly after it.
	 */
	public static final String LOGIN = "user/api/RegistLogin.do?";
	public static final String SMS = "sms/api/getSMS.do?";
	public static final String PROVE = "user/api/prove.do?";
	public static final String RECORD = "task/api/record.do?";
	public static final String FORHELP = "task/api/Forhelp.do?";
	public static final String EXPERTS_CONVEN = "task/api/expertsconven.do?";	
	public static final String SELTASK = "task/api/SelTask.do?";	
	public static final String USER_CANCELTASK = "task/api/CancelTask.do?";
	public static final String USER_CANCELTASKS = "task/api/CancelTasks.do?";	
	public static final String SAVETASK = "task/api/SaveTask.do?";
	public static final String UPDATETASK = "task/api/updateTask.do?";
	public static final String CATEGORY = "category/api/getCategory.do?";
	/**
	 * Unlike its category neighbours this has no "?", so parameters could only be added by
	 * supplying the "?" as well.
	 */
	public static final String LATEST = "category/api/getLatest.do";
	public static final String SEARCH_USER = "category/api/getSeachUser.do?";
	/**
	 * Bare path with no separator, like LATEST.
	 */
	public static final String BANNER_LIST = "banner/api/getBannerList.do";
	public static final String STARTCOMMENT = "task/api/starComment.do?";
	public static final String ANSWERIMG = "img/api/answer.do?";
	public static final String ANSWER = "task/api/answer.do?";
	public static final String ENDANSWERIMG = "img/api/endAnswer.do?";
	public static final String IMGTEXT = "img/api/getMyImgtext.do?";
	public static final String GOLDLIST = "gold/api/getGoldList.do?";
	public static final String GOLD_LIST = "goldorder/api/myGoldOrder.do?";
	public static final String DYNAMIC = "user/api/getDynamicServiceList.do?";
	public static final String READING = "img/api/getReading.do?";
	public static final String CZSZ = "img/api/saveUserPlus.do?";
	public static final String TASKDETAIL = "task/api/taskinfo.do?";
	/**
	 * Ends in "imgtextid=", so only the id is appended; for example, API + IMGDETAIL + "42" ends
	 * in "imgtext/imgtextinfo.do?imgtextid=42". Further parameters would need "&".
	 */
	public static final String IMGDETAIL = "imgtext/imgtextinfo.do?imgtextid=";
	public static final String COLLECTIONDOCTOR = "collection/api/getCollectionDoctor.do?";
	/**
	 * Same completion rule as IMGDETAIL: append the gold id value directly.
	 */
	public static final String GOLDDETAIL = "gold/api/goldinfo.do?goldid=";
	public static final String HOTLIST = "hot/api/getHotList.do?";
	public static final String ACTIVITY_LIST = "activity/api/getActivityList.do";
	/**
	 * Append the hot id value directly, as with GOLDDETAIL.
	 */
	public static final String HOTDETAIL = "hot/api/HotInfo.do?hotid=";
	public static final String REPLYME = "comment/api/getReply.do?";
	public static final String MYREPLY = "comment/api/getMyReply.do?";
	public static final String COMMENT_LIST = "comment/api/getComment.do?";
	public static final String COMMENT = "comment/api/saveComment.do?";
	public static final String DELCOMMENT = "comment/api/delComment.do?";
	public static final String REPLY = "comment/api/SaveReply.do?";
	public static final String PRAISE = "praise/api/savePraise.do?";
	public static final String COLLECTION = "collection/api/saveCollection.do?";
	/**
	 * Differs from DELCOLLECTION below only in the case of its last path segment; the strings are
	 * distinct, so the two are not interchangeable.
	 */
	public static final String DEL_COLLECTION = "collection/api/DelCollection.do?";
	/**
	 * Takes the user id appended directly, and has no "api" segment in its path.
	 */
	public static final String USERHOME = "user/userinfo.do?userid=";
	public static final String SENDEMAIL = "mail/api/saveMail.do?";
	public static final String READSIZE = "information/api/getReadSize.do?";
	public static final String GETDELINFORMATION = "information/api/getInformationlist.do?";
	public static final String GETHOSPITAL = "hospital/api/getHospitalforClassA.do?";
	public static final String SENDPRESCRIPTION = "prescription/api/savePrescription.do?";
	public static final String PATIENTLIST = "prescription/api/getUser.do?";
	public static final String PRESCRIPTIONLIST = "prescription/api/getPrescription.do?";
	public static final String MYSEND = "message/api/getMessage.do?";
	/**
	 * Bare path; SAID_SEARCH and SAID_DETAIL below end in "?" instead.
	 */
	public static final String SAID_LIST = "said/api/getSaidList.do";
	public static final String SAID_SEARCH = "said/api/SaidSearch.do?";
	public static final String SEND_SAID = "said/api/saveSaid.do?";
	public static final String SAID_DETAIL = "said/api/getSaidInfo.do?";
	/**
	 * Takes a raw id after "id=" and has no ".do" suffix, whereas SAID_DETAIL expects a full query
	 * string after "?". The other "yulan" entries follow the same pattern.
	 */
	public static final String SAID_DETAIL2 = "said/yulan?id=";
	public static final String KNOWLEDGE_LIST = "knowledge/api/getKnowledgeList.do";
	public static final String KNOWLEDGE_SEARCH = "knowledge/api/KnowledgeSearch.do?";
	public static final String KNOWLEDGE_DETAIL = "knowledge/api/getKnowledgeInfo.do?";
	/**
	 * Same raw-id form, but the parameter is named knowledgeid rather than id.
	 */
	public static final String KNOWLEDGE_DETAIL2 = "knowledge/yulan?knowledgeid=";
	public static final String KNOWLEDGE_DOWN = "knowledge/api/Download.do?";
	public static final String KNOWLEDGE_PLAY = "knowledge/api/Play.do?";
	public static final String DISEASE_DETAIL = "disease/api/getDiseaseInfo.do?";
	public static final String DISEASE_DETAIL2 = "disease/yulan?id=";
	/**
	 * Bare path, like the other list endpoints in this block.
	 */
	public static final String DISEASE_LIST = "disease/api/getDisease.do";
	public static final String DISEASE_SEARCH = "disease/api/DiseaseSearch.do?";
	public static final String SEND_DISEASE = "disease/api/saveDisease.do?";
	public static final String ACTIVITY_DETAIL = "activity/api/getActivityInfo.do?";
	public static final String ACTIVITY_DETAIL2 = "activity/yulan?id=";
	public static final String ACTIVITY_SEARCH = "activity/api/ActivitySearch.do?";
	public static final String SEARCH_KEYWORD = "search/api/getKeyword.do?";
	public static final String COLLECTION_LIST = "collection/api/getCollectionList.do?";
	public static final String GETLIVE = "live/api/getLive.do?";
	public static final String STORE_HOME = "category/api/mall.do?";
	public static final String HOT = "category/api/getHot.do?";
	/**
	 * Bare path with no separator, while SERVICEDETAIL and SERVICEAPPLICATION end in "?".
	 */
	public static final String GETSERVICE = "services/api/getService.do";
	public static final String DELINFORMATION = "information/api/delInformation.do?";
	public static final String DELCOLLECTION = "collection/api/delCollection.do?";
	public static final String QUERY_COLLECTION = "collection/api/queryByCollection.do?";
	public static final String DELMESSAGE = "message/api/delMessage.do?";
	public static final String FEEDBACK = "feedback/api/saveFeedback.do?";
	public static final String SERVICEDETAIL = "services/api/getServiceInfo.do?";
	public static final String SERVICEAPPLICATION = "services/api/insertServiceApplication.do?";
	public static final String SAVEIMAGE = "image/api/saveImage.do?";
	/**
	 * Append the service id value directly; this path also has no "api" segment.
	 */
	public static final String SHARESERVICE = "services/serviceState.do?serviceid=";
	public static final String UPDATE_INFORMATION = "user/api/updateInformation.do?";
	/**
	 * The categoryid parameter is already named, so only its value follows; any extra parameter
	 * needs a leading "&".
	 */
	public static final String CATEGORY_USER = "category/api/getCategoryUser.do?categoryid=";
	public static final String OTHER_LOGIN = "user/api/openidLogin.do?";
	public static final String UPDATE_PHONE = "user/api/updatePhone.do?";
	public static final String UPDATE_PASSWORD = "user/api/updatePassword.do?";
	public static final String GOLDORDER = "gold/api/saveGoldOrder.do?";
	public static final String USERID_LOGIN = "user/api/UseridLogin.do?";
	public static final String PASSWORD_LOGIN = "user/api/loginPassword.do?";
	public static final String REFUSEIMG = "img/api/Refused.do?";
	public static final String READ = "information/api/read.do?";
	/**
	 * From here on, paths sit under "yzx/user/" without the "api" segment most earlier paths use,
	 * and each ends in "?" for a query string.
	 */
	public static final String SQXX="yzx/user/insertCooperationEducation.do?";//发布汇诊会
	public static final String HOMEZZJ="yzx/user/queryFourExpertDoctorList.do?";//4位专家名医
	public static final String HOMEHZYS="yzx/user/queryCollaborateDoctorList.do?";//B,C类
	public static final String SQSS = "yzx/user/insertCooperationOperation.do?";//发布手术
	public static final String SQZB = "yzx/user/insertCooperationLive.do?";//发布直播
	public static final String SQHZZZ = "yzx/user/insertCooperationReferral.do?";//申请合作转诊
	public static final String TEAMDETAIL="yzx/user/queryDoctorTeamDetail.do?";//团队详情
	public static final String ZZJLIST="yzx/user/queryExpertDoctorList.do?";//专家共有多少位
	public static final String SQZZ = "yzx/user/insertCooperationSitting.do?";//申请坐诊
	public static final String SQJOINTEAM="yzx/user/queryNotThisDoctorTeam.do?";//团队信息
	public static final String TEAMDETAILLIST="yzx/user/queryTeamMemberList.do?";//医生团队详情列表
	public static final String JOINTEAM="yzx/user/applyJoinTeam.do?";//医生申请加入团队
    /**
     * Read-side partner of UPDATESERVICEOPTION and UPDATESERVICE below, which write to paths with
     * the same stem.
     */
    public static final String SEARCHSERVICESETTING="yzx/user/findserviceoption.do?";//查询服务设置
	public static final String SHENHELIST = "yzx/user/queryApplyJoinTeamByDoctorId.do?";//申请列表
    public static final String TDSHXQ = "yzx/user/queryApplyDoctorDetailById.do?";//医生团队申请详情
   	public static final String UPDATESERVICEOPTION="yzx/user/updateserviceoption.do?";//医生服务设置选上时修改接口
	public static final String UPDATESERVICE="yzx/user/updateserviceoptionforlimit.do?";//团队服务设置
	public static final String MYTEAM="yzx/user/queryDoctorTeamAndMemberTeam.do?";//查询我的团队
	public static final String CREATETEAM="yzx/user/createDoctorTeam.do?";//创建团队
	/**
	 * Paired with QUERYREALNAMEBANK on the next line, which reads the state this path submits.
	 */
	public static final String REALNAMEBANK="yzx/user/realNameAuthentBank.do?";//实名认证
	public static final String QUERYREALNAMEBANK="yzx/user/queryDoctorAuthentBank.do?";//查询实名认证状态
	public static final String DOCTORPATIENTLIST="yzx/user/queryDoctorPatinentList.do?";//我的合作团队里点看详情里，显示的是该医生团队里包含的医生所对应的所有病人列表
	public static final String PATIENTDETAIL="yzx/user/queryPatinentDetailByMobile.do?";//病人详情
	public static final String XGZT="yzx/user/updateMemeberStatusById.do?";//更改医生在准备上线状态
	/**
	 * Joined onto API like the other relative paths; the result ends in
	 * "queryCooperationOrderRecord.do?".
	 */
	public static final String HZSQJL="yzx/user/queryCooperationOrderRecord.do?";//申请记录
}
