/*
 * Holds one fault code for a model (code and sub-code, content, related content, reason,
 * check-and-repair text and faultCodeSoft) as nine private strings with unvalidated getters and
 * setters.
 */
package com.welrirel.sescopg.model;

public class FaultCodeInfo {
	
	/**
	 * All nine fields default to an empty string, so unset values read back as "" instead of null.
	 */
	private String faultCodeGUID = "";
	
	/**
	 * Ties the fault code to a model record by GUID; nothing here checks that a matching model
	 * exists.
	 */
	private String modelGUID = "";
	
	/**
	 * Code and sub-code are separate strings; nothing here joins them or checks that a sub-code
	 * has a parent code.
	 */
	private String faultCode = "";
	
	private String faultSonCode = "";
	
	private String faultCodeContent = "";
	
	private String interfixContent = "";
	
	private String faultCodeReason = "";
	
	private String faultCheckRepair = "";
	
	private String faultCodeSoft = "";

	public String getFaultCodeGUID() {
		return faultCodeGUID;
	}

	public void setFaultCodeGUID(String faultCodeGUID) {
		this.faultCodeGUID = faultCodeGUID;
	}

	public String getModelGUID() {
		return modelGUID;
	}

	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}

	public String getFaultCode() {
		return faultCode;
	}

	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}

	public String getFaultSonCode() {
		return faultSonCode;
	}

	public void setFaultSonCode(String faultSonCode) {
		this.faultSonCode = faultSonCode;
	}

	public String getFaultCodeContent() {
		return faultCodeContent;
	}

	public void setFaultCodeContent(String faultCodeContent) {
		this.faultCodeContent = faultCodeContent;
	}

	public String getInterfixContent() {
		return interfixContent;
	}

	public void setInterfixContent(String interfixContent) {
		this.interfixContent = interfixContent;
	}

	public String getFaultCodeReason() {
		return faultCodeReason;
	}

	public void setFaultCodeReason(String faultCodeReason) {
		this.faultCodeReason = faultCodeReason;
	}

	public String getFaultCheckRepair() {
		return faultCheckRepair;
	}

	public void setFaultCheckRepair(String faultCheckRepair) {
		this.faultCheckRepair = faultCheckRepair;
	}

	public String getFaultCodeSoft() {
		return faultCodeSoft;
	}

	public void setFaultCodeSoft(String faultCodeSoft) {
		this.faultCodeSoft = faultCodeSoft;
	}
	
	
	

}
