/*
 * Mutable bean for one training score record: fifteen string fields covering the person, training
 * type, date, lecturer, place, score parts and remarks. Each field starts as an empty string and
 * is read or written only through its getter and setter, which store values without checks.
 */
package com.welrirel.sescopg.model;

public class TrainScoreInfo {
	 private String userRealName="";
	 private String trainScoreGUID="";
	 /**
	  * trainTypeGUID and trainTypeName repeat the two fields of TrainTypeInfo; they are set by the
	  * caller, not looked up, so nothing here keeps them matching.
	  */
	 private String trainTypeGUID="";
	 private String trainTypeName="";
	 private String trainScoreMan="";
	 /**
	  * trainDate is plain text with no format check.
	  */
	 private String trainDate="";
	 private String trainLecturer="";
	 private String trainLecturerGrade="";
	 private String trainAddress="";
	 private String attendance="";
	 /**
	  * attendance, theory, operate and total are strings, so nothing here adds the parts up or
	  * checks total against them; setting theory to "80" and operate to "90" leaves total
	  * unchanged until setTotal is called.
	  */
	 private String theory="";
	 private String operate="";
	 private String total="";
	 private String evaluate="";
	 private String advice="";
	public String getUserRealName() {
		return userRealName;
	}
	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}
	public String getTrainScoreGUID() {
		return trainScoreGUID;
	}
	public void setTrainScoreGUID(String trainScoreGUID) {
		this.trainScoreGUID = trainScoreGUID;
	}
	public String getTrainTypeGUID() {
		return trainTypeGUID;
	}
	public void setTrainTypeGUID(String trainTypeGUID) {
		this.trainTypeGUID = trainTypeGUID;
	}
	public String getTrainTypeName() {
		return trainTypeName;
	}
	public void setTrainTypeName(String trainTypeName) {
		this.trainTypeName = trainTypeName;
	}
	public String getTrainScoreMan() {
		return trainScoreMan;
	}
	public void setTrainScoreMan(String trainScoreMan) {
		this.trainScoreMan = trainScoreMan;
	}
	public String getTrainDate() {
		return trainDate;
	}
	public void setTrainDate(String trainDate) {
		this.trainDate = trainDate;
	}
	public String getTrainLecturer() {
		return trainLecturer;
	}
	public void setTrainLecturer(String trainLecturer) {
		this.trainLecturer = trainLecturer;
	}
	public String getTrainLecturerGrade() {
		return trainLecturerGrade;
	}
	public void setTrainLecturerGrade(String trainLecturerGrade) {
		this.trainLecturerGrade = trainLecturerGrade;
	}
	public String getTrainAddress() {
		return trainAddress;
	}
	public void setTrainAddress(String trainAddress) {
		this.trainAddress = trainAddress;
	}
	public String getAttendance() {
		return attendance;
	}
	public void setAttendance(String attendance) {
		this.attendance = attendance;
	}
	public String getTheory() {
		return theory;
	}
	public void setTheory(String theory) {
		this.theory = theory;
	}
	public String getOperate() {
		return operate;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getEvaluate() {
		return evaluate;
	}
	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}
	public String getAdvice() {
		return advice;
	}
	public void setAdvice(String advice) {
		this.advice = advice;
	}
	 
}
