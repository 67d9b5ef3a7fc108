/*
 * Mutable bean for a technology record with eight string fields, all starting as empty strings and
 * exposed through getters and setters that keep the passed value as is.
 */
package com.welrirel.sescopg.model;

public class TechnologyInfo {
    private String technologyGUID = "";
    private String technologyName = "";
    private String technologyCode = "";
    /**
     * technologyDate and loadTime are both plain strings, so no date format is parsed or enforced
     * and the two are not compared or kept in order here.
     */
    private String technologyDate = "";
    private String technologyType = "";
    /**
     * modelGUID has the same name as the field in ModelsInfo; no check ties the value to an
     * existing model.
     */
    private String modelGUID = "";
    private String technologyDesc = "";
    private String loadTime = "";
    
    
	public String getTechnologyGUID() {
		return technologyGUID;
	}
	public void setTechnologyGUID(String technologyGUID) {
		this.technologyGUID = technologyGUID;
	}
	public String getTechnologyName() {
		return technologyName;
	}
	public void setTechnologyName(String technologyName) {
		this.technologyName = technologyName;
	}
	public String getTechnologyCode() {
		return technologyCode;
	}
	public void setTechnologyCode(String technologyCode) {
		this.technologyCode = technologyCode;
	}
	public String getTechnologyDate() {
		return technologyDate;
	}
	public void setTechnologyDate(String technologyDate) {
		this.technologyDate = technologyDate;
	}
	public String getTechnologyType() {
		return technologyType;
	}
	public void setTechnologyType(String technologyType) {
		this.technologyType = technologyType;
	}
	public String getModelGUID() {
		return modelGUID;
	}
	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}
	public String getTechnologyDesc() {
		return technologyDesc;
	}
	public void setTechnologyDesc(String technologyDesc) {
		this.technologyDesc = technologyDesc;
	}
	public String getLoadTime() {
		return loadTime;
	}
	public void setLoadTime(String loadTime) {
		this.loadTime = loadTime;
	}
    
}
