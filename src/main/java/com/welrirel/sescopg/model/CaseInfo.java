/*
 * Holds one case record, linked to a category and a model by GUID strings, as fourteen private
 * string fields, each exposed through a getter and setter pair that store and return values
 * unchanged.
 */
package com.welrirel.sescopg.model;

public class CaseInfo {
	
	/**
	 * Every field starts as an empty string, so unset values read back as "" instead of null.
	 */
	private String caseGUID = "";
	
	private String categoryGUID = "";
	
	private String modelGUID = "";
	
	private String caseName = "";
	
	/**
	 * The date is kept as text with no parsing or format check here, so any ordering or comparison
	 * by date is left to the caller.
	 */
	private String caseDate = "";
	
	private String caseFeatrue = "";
	
	private String caseImage = "";
	
	private String caseReason = "";
	
	private String caseMethod = "";
	
	/**
	 * The accessors use this exact spelling, getCaeOpertion and setCaeOpertion, while the fields
	 * below use caseOpertion.
	 */
	private String caeOpertion = "";
	
	private String caseMethodLink = "";
	
	private String  caseOpertionFile = "";
	
	private String caseOpertionLink = "";
	
	private String caseOpertionModel = "";

	/**
	 * Accessors for the last four fields come first in the class, ahead of those for caseGUID;
	 * this order has no effect on behaviour.
	 */
	public String getCaseOpertionModel() {
		return caseOpertionModel;
	}

	public void setCaseOpertionModel(String caseOpertionModel) {
		this.caseOpertionModel = caseOpertionModel;
	}

	public String getCaseOpertionLink() {
		return caseOpertionLink;
	}

	public void setCaseOpertionLink(String caseOpertionLink) {
		this.caseOpertionLink = caseOpertionLink;
	}

	public String getCaseOpertionFile() {
		return caseOpertionFile;
	}

	public void setCaseOpertionFile(String caseOpertionFile) {
		this.caseOpertionFile = caseOpertionFile;
	}

	public String getCaseMethodLink() {
		return caseMethodLink;
	}

	public void setCaseMethodLink(String caseMethodLink) {
		this.caseMethodLink = caseMethodLink;
	}

	public String getCaseGUID() {
		return caseGUID;
	}

	public void setCaseGUID(String caseGUID) {
		this.caseGUID = caseGUID;
	}

	public String getCategoryGUID() {
		return categoryGUID;
	}

	public void setCategoryGUID(String categoryGUID) {
		this.categoryGUID = categoryGUID;
	}

	public String getModelGUID() {
		return modelGUID;
	}

	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}

	public String getCaseName() {
		return caseName;
	}

	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}

	public String getCaseDate() {
		return caseDate;
	}

	public void setCaseDate(String caseDate) {
		this.caseDate = caseDate;
	}

	public String getCaseFeatrue() {
		return caseFeatrue;
	}

	public void setCaseFeatrue(String caseFeatrue) {
		this.caseFeatrue = caseFeatrue;
	}

	public String getCaseImage() {
		return caseImage;
	}

	public void setCaseImage(String caseImage) {
		this.caseImage = caseImage;
	}

	public String getCaseReason() {
		return caseReason;
	}

	public void setCaseReason(String caseReason) {
		this.caseReason = caseReason;
	}

	public String getCaseMethod() {
		return caseMethod;
	}

	public void setCaseMethod(String caseMethod) {
		this.caseMethod = caseMethod;
	}

	public String getCaeOpertion() {
		return caeOpertion;
	}

	public void setCaeOpertion(String caeOpertion) {
		this.caeOpertion = caeOpertion;
	}

}
