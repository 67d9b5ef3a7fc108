/*
 * Plain data holder for one user account record: login and identity strings, contact details,
 * several permission codes, a score and three notice fields, each with a getter and setter pair.
 * Every field is a String that starts as the empty string, so a fresh instance returns "" rather
 * than null until a setter stores another value. Nothing here validates or converts values, so
 * callers that need flags, numbers or dates must parse the strings themselves.
 */
package com.welrirel.sescopg.model;

//用戶類
public class UserInfo {
	//用戶GUID
	private String userGUID="";
	//登錄賬號
	private String userName="";
	//密碼
	private String userPwd="";
	
	private String userCName="";
	//地址（企業名）
	private String userAddress="";
	//電話
	private String userTel="";
	//真實姓名
	private String userRealName="";
	//客戶代碼
	private String customCode="";
	//手機號
	private String userMobile="";
	//APP菜單權限
	private String appMenuRole="";
	//是否可以編輯資料
	private String isEdit="";
	//培訓管理權限
	private String trainRole="";
	//職務
	private String userJob="";
	//上課申請權限
	private String trainApplyRole="";
	//用戶類型
	private String userType="";
	//通知功能權限碼
	private String informMenuRoleCode="";
	
	/**
	 * Kept as text like every other field, so any arithmetic on it needs parsing by the caller.
	 */
	private String totalScore="";
	
	//推送时间
	private String TipsDate="";
	//到期时间
	private String ExpireDate="";
	//提示标题
	private String TipsTitle="";
	
	
	public String getTipsDate() {
		return TipsDate;
	}
	public void setTipsDate(String tipsDate) {
		// The field name starts with a capital letter, so the parameter tipsDate is a different
		// identifier and the assignment needs no this qualifier; the ExpireDate and TipsTitle
		// setters rely on the same difference.
		TipsDate = tipsDate;
	}
	public String getExpireDate() {
		return ExpireDate;
	}
	public void setExpireDate(String expireDate) {
		ExpireDate = expireDate;
	}
	public String getTipsTitle() {
		return TipsTitle;
	}
	public void setTipsTitle(String tipsTitle) {
		TipsTitle = tipsTitle;
	}
	public String getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getTrainApplyRole() {
		return trainApplyRole;
	}
	public void setTrainApplyRole(String trainApplyRole) {
		this.trainApplyRole = trainApplyRole;
	}
	public String getIsEdit() {
		return isEdit;
	}
	public String getTrainRole() {
		return trainRole;
	}
	public void setTrainRole(String trainRole) {
		this.trainRole = trainRole;
	}
	public String getUserJob() {
		return userJob;
	}
	public void setUserJob(String userJob) {
		this.userJob = userJob;
	}
	public void setIsEdit(String isEdit) {
		this.isEdit = isEdit;
	}
	public String getAppMenuRole() {
		return appMenuRole;
	}
	public void setAppMenuRole(String appMenuRole) {
		this.appMenuRole = appMenuRole;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public String getUserGUID() {
		return userGUID;
	}
	public void setUserGUID(String userGUID) {
		this.userGUID = userGUID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPwd() {
		return userPwd;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
	public String getUserCName() {
		return userCName;
	}
	public void setUserCName(String userCName) {
		this.userCName = userCName;
	}
	public String getUserAddress() {
		return userAddress;
	}
	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}
	public String getUserTel() {
		return userTel;
	}
	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}
	public String getUserRealName() {
		return userRealName;
	}
	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}
	public String getCustomCode() {
		return customCode;
	}
	public void setCustomCode(String customCode) {
		this.customCode = customCode;
	}
	public String getInformMenuRoleCode() {
		return informMenuRoleCode;
	}
	public void setInformMenuRoleCode(String informMenuRoleCode) {
		this.informMenuRoleCode = informMenuRoleCode;
	}
}
