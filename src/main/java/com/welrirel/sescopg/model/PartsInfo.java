/*
 * Mutable bean for a parts record with seven string fields that default to empty strings, read and
 * written only through getters and setters.
 */
package com.welrirel.sescopg.model;

public class PartsInfo {
    private String partsGUID = "";
    private String componentGUID ="";
    private String partsCode = "";
    private String partsName = "";
	/**
	 * Both grades are stored as strings with no range or format check.
	 */
	private String priceGrade = "";
	private String partsGrade = "";
	
	/**
	 * row is also a string, so a numeric row must be converted by the caller; for example
	 * setRow("3") stores the text "3", not an int.
	 */
	private String row="";
	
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
	public String getPartsGrade() {
		return partsGrade;
	}
	public void setPartsGrade(String partsGrade) {
		this.partsGrade = partsGrade;
	}
	public String getRow() {
		return row;
	}
	public void setRow(String row) {
		this.row = row;
	}
	
}
