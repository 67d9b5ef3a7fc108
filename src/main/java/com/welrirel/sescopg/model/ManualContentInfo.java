/*
 * Holds one manual content entry (GUIDs, manualcataName, cataSoft, twoType and threeType, content
 * text, an isRelation string and a PDF file name) as public strings that also have getters and
 * setters.
 */
package com.welrirel.sescopg.model;

public class ManualContentInfo {
	/**
	 * Fields are public and also have accessors, so direct access and the setters reach the same
	 * storage, and the setters add no checks.
	 */
	public String manualGUID = "";
	
	public String manualcataGUID = "";
	
	public String manualcataName = "";
	
	public String cataSoft = "";
	
	public String modelGUID = "";
	
	public String twoType = "";
	
	public String threeType = "";
	
	/**
	 * Content is stored whole as one string, with no length limit here.
	 */
	public String manualContent = "";
	/**
	 * isRelation is a string, not a boolean, so it defaults to "" and keeps whatever value the
	 * setter receives.
	 */
	public String isRelation = "";
	public String pdfFileName = "";

	public String getManualGUID() {
		return manualGUID;
	}

	public void setManualGUID(String manualGUID) {
		this.manualGUID = manualGUID;
	}

	public String getManualcataGUID() {
		return manualcataGUID;
	}

	public void setManualcataGUID(String manualcataGUID) {
		this.manualcataGUID = manualcataGUID;
	}

	public String getManualcataName() {
		return manualcataName;
	}

	public void setManualcataName(String manualcataName) {
		this.manualcataName = manualcataName;
	}

	public String getCataSoft() {
		return cataSoft;
	}

	public void setCataSoft(String cataSoft) {
		this.cataSoft = cataSoft;
	}

	public String getModelGUID() {
		return modelGUID;
	}

	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}

	public String getTwoType() {
		return twoType;
	}

	public void setTwoType(String twoType) {
		this.twoType = twoType;
	}

	public String getThreeType() {
		return threeType;
	}

	public void setThreeType(String threeType) {
		this.threeType = threeType;
	}

	public String getManualContent() {
		return manualContent;
	}

	public void setManualContent(String manualContent) {
		this.manualContent = manualContent;
	}

	public String getIsRelation() {
		return isRelation;
	}

	public void setIsRelation(String isRelation) {
		this.isRelation = isRelation;
	}

	public String getPdfFileName() {
		return pdfFileName;
	}

	public void setPdfFileName(String pdfFileName) {
		this.pdfFileName = pdfFileName;
	}

	
}
