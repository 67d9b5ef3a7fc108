/*
 * Holds one adjust-setting record tied to a model by GUID, as nine private string fields, each
 * read and written through a plain getter and setter pair with no checks or conversion.
 */
package com.welrirel.sescopg.model;

public class AdjustSettingInfo {
	
	/**
	 * Every field starts as an empty string, so a getter called before its setter returns ""
	 * rather than null, while a setter given null stores null as is.
	 */
	private String adjustSettingGUID = "";
	
	/**
	 * Links the setting to a model record by that record's GUID string; nothing here checks that
	 * the GUID exists or is well formed.
	 */
	private String modelGUID = "";
	
	private String adjustSettingCode = "";
	
	private String adjustSettingDesc = "";
	
	private String adjustSettingSonCode = "";
	
	/**
	 * The accessors for this field keep its lowercase "son" spelling, getAdjustSettingsonDesc and
	 * setAdjustSettingsonDesc, unlike the SonCode pair above.
	 */
	private String adjustSettingsonDesc = "";
	
	private String simCode = "";
	
	/**
	 * Content is stored whole as one string, with no length limit or parsing here.
	 */
	private String adjustSettingContent = "";
	
	private String simulationCodeSoft = "";

	public String getAdjustSettingGUID() {
		return adjustSettingGUID;
	}

	public void setAdjustSettingGUID(String adjustSettingGUID) {
		this.adjustSettingGUID = adjustSettingGUID;
	}

	public String getModelGUID() {
		return modelGUID;
	}

	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}

	public String getAdjustSettingCode() {
		return adjustSettingCode;
	}

	public void setAdjustSettingCode(String adjustSettingCode) {
		this.adjustSettingCode = adjustSettingCode;
	}

	public String getAdjustSettingDesc() {
		return adjustSettingDesc;
	}

	public void setAdjustSettingDesc(String adjustSettingDesc) {
		this.adjustSettingDesc = adjustSettingDesc;
	}

	public String getAdjustSettingSonCode() {
		return adjustSettingSonCode;
	}

	public void setAdjustSettingSonCode(String adjustSettingSonCode) {
		this.adjustSettingSonCode = adjustSettingSonCode;
	}

	public String getAdjustSettingsonDesc() {
		return adjustSettingsonDesc;
	}

	public void setAdjustSettingsonDesc(String adjustSettingsonDesc) {
		this.adjustSettingsonDesc = adjustSettingsonDesc;
	}

	public String getSimCode() {
		return simCode;
	}

	public void setSimCode(String simCode) {
		this.simCode = simCode;
	}

	public String getAdjustSettingContent() {
		return adjustSettingContent;
	}

	public void setAdjustSettingContent(String adjustSettingContent) {
		this.adjustSettingContent = adjustSettingContent;
	}

	public String getSimulationCodeSoft() {
		return simulationCodeSoft;
	}

	public void setSimulationCodeSoft(String simulationCodeSoft) {
		this.simulationCodeSoft = simulationCodeSoft;
	}
	
	

}
