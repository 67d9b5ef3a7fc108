/*
 * Mutable bean for a repair part with six string fields, all starting as empty strings and
 * accessed through getters and setters that keep whatever is passed.
 */
package com.welrirel.sescopg.model;

public class RepairPartInfo {
	private String repairpartGUID = "";
	/**
	 * Shares the field name repairkitGUID with RepairKitInfo; matching values must be set by the
	 * caller, since no check is made here.
	 */
	private String repairkitGUID = "";
	private String repairpartCode = "";
	private String repairpartName = "";
	/**
	 * repairpartNum is a string, so setRepairpartNum("2") keeps the text "2" and any arithmetic
	 * needs parsing by the caller.
	 */
	private String repairpartNum = "";
	private String repairpartDemo= "";
	
	public String getRepairpartGUID() {
		return repairpartGUID;
	}
	public void setRepairpartGUID(String repairpartGUID) {
		this.repairpartGUID = repairpartGUID;
	}
	public String getRepairkitGUID() {
		return repairkitGUID;
	}
	public void setRepairkitGUID(String repairkitGUID) {
		this.repairkitGUID = repairkitGUID;
	}
	public String getRepairpartCode() {
		return repairpartCode;
	}
	public void setRepairpartCode(String repairpartCode) {
		this.repairpartCode = repairpartCode;
	}
	public String getRepairpartName() {
		return repairpartName;
	}
	public void setRepairpartName(String repairpartName) {
		this.repairpartName = repairpartName;
	}
	public String getRepairpartNum() {
		return repairpartNum;
	}
	public void setRepairpartNum(String repairpartNum) {
		this.repairpartNum = repairpartNum;
	}
	public String getRepairpartDemo() {
		return repairpartDemo;
	}
	public void setRepairpartDemo(String repairpartDemo) {
		this.repairpartDemo = repairpartDemo;
	}

}
