/*
 * Mutable bean holding ten string attributes of a model record, each read and written only through
 * its own getter and setter pair. Every field starts as an empty string, so a new instance returns
 * "" rather than null from any getter until a setter replaces it. Setters store the passed value
 * as is, with no checks, so null or blank input is kept and later returned unchanged.
 */
package com.welrirel.sescopg.model;

public class ModelsInfo {
	private String modelGUID = "";
	private String modelCode = "";
	private String modelName = "";
	/**
	 * The grade is spread over four strings (grade, name, pic and colour) that are each set on
	 * their own; nothing here keeps them consistent with one another.
	 */
	private String modelGrade = "";
	private String modelPic = "";
	private String modelGradeName = "";
	private String modelGradePic = "";
	private String modelGradeColor = "";
	private String modelType = "";
	private String dataType="";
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
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public String getModelGrade() {
		return modelGrade;
	}
	public void setModelGrade(String modelGrade) {
		this.modelGrade = modelGrade;
	}
	public String getModelPic() {
		return modelPic;
	}
	public void setModelPic(String modelPic) {
		this.modelPic = modelPic;
	}
	public String getModelGradeName() {
		return modelGradeName;
	}
	public void setModelGradeName(String modelGradeName) {
		this.modelGradeName = modelGradeName;
	}
	public String getModelGradePic() {
		return modelGradePic;
	}
	public void setModelGradePic(String modelGradePic) {
		this.modelGradePic = modelGradePic;
	}
	public String getModelGradeColor() {
		return modelGradeColor;
	}
	public void setModelGradeColor(String modelGradeColor) {
		this.modelGradeColor = modelGradeColor;
	}
	public String getModelType() {
		return modelType;
	}
	public void setModelType(String modelType) {
		this.modelType = modelType;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

}
