/*
 * Holds one parts record as six strings, each starting as an empty string rather than null, with a
 * plain getter and setter for each; nothing is validated or converted.
 */
package com.welrirel.sescopg.model;

/**
 * BS配件（tb_bs_parts）
 */
public class BsPartsInfo {
	private String partsGUID = "";
	private String componentGUID = "";
	private String partsNo = "";
	private String partsCode = "";
	private String partsName = "";
	/**
	 * The price stays a String here, so any numeric use has to parse it.
	 */
	private String partsPrice = "";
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
	public String getPartsNo() {
		return partsNo;
	}
	public void setPartsNo(String partsNo) {
		this.partsNo = partsNo;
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
	public String getPartsPrice() {
		return partsPrice;
	}
	public void setPartsPrice(String partsPrice) {
		this.partsPrice = partsPrice;
	}
}
