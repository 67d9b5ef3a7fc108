/*
 * Holds one search hit as twelve string fields, each defaulting to an empty string; the accessors
 * only read and write the fields, with no checks or conversion.
 */
package com.welrirel.sescopg.model;

/**
 * 配件搜索结果
 */
public class SearchInfo {
	private String partsGUID = "";
	private String componentGUID = "";
	private String partsCode = "";
	private String partsName = "";
	/**
	 * priceGrade, partsNum and partsGrade are kept as text, so comparing them as numbers needs a
	 * parse first; as strings, 10 sorts before 9.
	 */
	private String priceGrade = "";
	private String partsNum = "";
	private String partsGrade = "";
	private String componentName = "";
	private String modelGUID = "";
	private String modelCode = "";
	/**
	 * componentPic is stored only as a string; nothing here loads or checks it.
	 */
	private String componentPic = "";
	/**
	 * dataType is free text; no set of allowed values is enforced here.
	 */
	private String dataType = "";
	public String getPartsGUID() {
		return partsGUID;
	}
	public void setPartsGUID(String partsGUID) {
		this.partsGUID = partsGUID;
	}
	public String getComponentGUID() {
		return componentGUID;
	}
	public void setComponentGUID(String componentGUID) {
		this.componentGUID = componentGUID;
	}
	public String getPartsCode() {
		return partsCode;
	}
	public void setPartsCode(String partsCode) {
		this.partsCode = partsCode;
	}
	public String getPartsName() {
		return partsName;
	}
	public void setPartsName(String partsName) {
		this.partsName = partsName;
	}
	public String getPriceGrade() {
		return priceGrade;
	}
	public void setPriceGrade(String priceGrade) {
		this.priceGrade = priceGrade;
	}
	public String getPartsNum() {
		return partsNum;
	}
	public void setPartsNum(String partsNum) {
		this.partsNum = partsNum;
	}
	public String getPartsGrade() {
		return partsGrade;
	}
	public void setPartsGrade(String partsGrade) {
		this.partsGrade = partsGrade;
	}
	public String getComponentName() {
		return componentName;
	}
	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}
	public String getModelGUID() {
		return modelGUID;
	}
	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}
	public String getModelCode() {
		return modelCode;
	}
	public void setModelCode(String modelCode) {
		this.modelCode = modelCode;
	}
	public String getComponentPic() {
		return componentPic;
	}
	public void setComponentPic(String componentPic) {
		this.componentPic = componentPic;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
