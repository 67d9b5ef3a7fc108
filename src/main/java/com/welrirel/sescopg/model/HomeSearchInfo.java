/*
 * Holds one home search result: a model's GUID, code, name, grade and picture next to an optional
 * item's GUID and name, plus a dataType string, all private strings with plain getters and
 * setters.
 */
package com.welrirel.sescopg.model;

public class HomeSearchInfo {
	
	/**
	 * All fields start empty, so any field left unset reads back as "" rather than null.
	 */
	private String modelGUID = "";
	
	private String modelCode = "";
	
	private String modelName = "";
	
	private String modelGrade = "";
	
	private String modelPic = "";
	
	private String optionalGUID = "";
	
    private String optionalName = "";
    
    /**
     * dataType is free text, and nothing in this class ties its value to which fields are filled.
     */
    private String dataType = "";

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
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

	public String getOptionalGUID() {
		return optionalGUID;
	}

	public void setOptionalGUID(String optionalGUID) {
		this.optionalGUID = optionalGUID;
	}

	public String getOptionalName() {
		return optionalName;
	}

	public void setOptionalName(String optionalName) {
		this.optionalName = optionalName;
	}
	
}
