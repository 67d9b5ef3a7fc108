/*
 * Holds one install manual entry for a model: a GUID, oneType and twoType strings, content text
 * and a PDF file name, all behind plain accessors.
 */
package com.welrirel.sescopg.model;

public class InstallManualInfo {
	
	/**
	 * Only this field starts with an uppercase letter, so its setter can assign it without
	 * "this.", because the parameter installManualGUID has a different name.
	 */
	private String InstallManualGUID = "";
	
	private String oneType = "";
	
	private String twoType = "";
	
	private String installManualContent = "";
	
	private String modelGUID = "";
	
	/**
	 * Defaults to an empty string like every field here, so "" means no file name has been set.
	 */
	private String pdfFileName = "";

	public String getPdfFileName() {
		return pdfFileName;
	}

	public void setPdfFileName(String pdfFileName) {
		this.pdfFileName = pdfFileName;
	}

	public String getInstallManualGUID() {
		return InstallManualGUID;
	}

	public void setInstallManualGUID(String installManualGUID) {
		InstallManualGUID = installManualGUID;
	}

	public String getOneType() {
		return oneType;
	}

	public void setOneType(String oneType) {
		this.oneType = oneType;
	}

	public String getTwoType() {
		return twoType;
	}

	public void setTwoType(String twoType) {
		this.twoType = twoType;
	}

	public String getInstallManualContent() {
		return installManualContent;
	}

	public void setInstallManualContent(String installManualContent) {
		this.installManualContent = installManualContent;
	}

	public String getModelGUID() {
		return modelGUID;
	}

	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}

}
