/*
 * Plain data holder for one training video: an identifier, a display name, two further string
 * values, a time value, and the identifier and name of its type, each with a getter and setter.
 * Every field is a String that starts as the empty string, so unset values read as "" rather than
 * null, and nothing is parsed or validated here.
 */
package com.welrirel.sescopg.model;

public class VideoInfo {
	private String trainVideoGUID="";
	private String trainVideoName="";
	private String trainVideoStand="";
	private String trainVideoHigh="";
	private String trainVideoTime="";
	/**
	 * The type identifier and the type name are stored separately, so whoever fills the object
	 * must keep them consistent.
	 */
	private String trainVideoTypeGUID="";
	private String trainVideoTypeName="";
	
	public String getTrainVideoGUID() {
		return trainVideoGUID;
	}
	public void setTrainVideoGUID(String trainVideoGUID) {
		this.trainVideoGUID = trainVideoGUID;
	}
	public String getTrainVideoName() {
		return trainVideoName;
	}
	public void setTrainVideoName(String trainVideoName) {
		this.trainVideoName = trainVideoName;
	}
	public String getTrainVideoStand() {
		return trainVideoStand;
	}
	public void setTrainVideoStand(String trainVideoStand) {
		this.trainVideoStand = trainVideoStand;
	}
	public String getTrainVideoHigh() {
		return trainVideoHigh;
	}
	public void setTrainVideoHigh(String trainVideoHigh) {
		this.trainVideoHigh = trainVideoHigh;
	}
	public String getTrainVideoTime() {
		return trainVideoTime;
	}
	public void setTrainVideoTime(String trainVideoTime) {
		this.trainVideoTime = trainVideoTime;
	}
	public String getTrainVideoTypeGUID() {
		return trainVideoTypeGUID;
	}
	public void setTrainVideoTypeGUID(String trainVideoTypeGUID) {
		this.trainVideoTypeGUID = trainVideoTypeGUID;
	}
	public String getTrainVideoTypeName() {
		return trainVideoTypeName;
	}
	public void setTrainVideoTypeName(String trainVideoTypeName) {
		this.trainVideoTypeName = trainVideoTypeName;
	}
}
