/*
 * Holds a model parameter entry (a GUID, the model GUID, a description, send time, send flag and
 * PDF file name) as private strings with plain accessors.
 */
package com.welrirel.sescopg.model;

public class ModelParInfo {
	/**
	 * The accessors repeat this combined field name exactly, as getParGUIDmodelParGUID and
	 * setParGUIDmodelParGUID.
	 */
	private String parGUIDmodelParGUID = "";
	
	private String modelGUID = "";
	
	private String modelParDesc = "";
	
	private String sendTime = "";
	
	/**
	 * isSend is text, not a boolean, and stays "" until set.
	 */
	private String isSend = "";
	
	private String pdfFileName = "";

	public String getParGUIDmodelParGUID() {
		return parGUIDmodelParGUID;
	}

	public void setParGUIDmodelParGUID(String parGUIDmodelParGUID) {
		this.parGUIDmodelParGUID = parGUIDmodelParGUID;
	}

	public String getModelGUID() {
		return modelGUID;
	}

	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}

	public String getModelParDesc() {
		return modelParDesc;
	}

	public void setModelParDesc(String modelParDesc) {
		this.modelParDesc = modelParDesc;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getIsSend() {
		return isSend;
	}

	public void setIsSend(String isSend) {
		this.isSend = isSend;
	}

	public String getPdfFileName() {
		return pdfFileName;
	}

	public void setPdfFileName(String pdfFileName) {
		this.pdfFileName = pdfFileName;
	}
	
}
