/*
 * Mutable bean for a repair kit with five string fields, each empty until set through its setter.
 */
package com.welrirel.sescopg.model;

public class RepairKitInfo {
	/**
	 * RepairPartInfo carries a field with this same name, but this class holds no list of parts
	 * and nothing here ties the two together.
	 */
	private String repairkitGUID = "";
	private String modelGUID = "";
	private String repairkitName = "";
	private String repairkitCode= "";
	private String repairkitDemo= "";
	
	
	public String getRepairkitGUID() {
		return repairkitGUID;
	}
	public void setRepairkitGUID(String repairkitGUID) {
		this.repairkitGUID = repairkitGUID;
	}
	public String getModelGUID() {
		return modelGUID;
	}
	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}
	public String getRepairkitName() {
		return repairkitName;
	}
	public void setRepairkitName(String repairkitName) {
		this.repairkitName = repairkitName;
	}
	public String getRepairkitCode() {
		return repairkitCode;
	}
	public void setRepairkitCode(String repairkitCode) {
		this.repairkitCode = repairkitCode;
	}
	public String getRepairkitDemo() {
		return repairkitDemo;
	}
	public void setRepairkitDemo(String repairkitDemo) {
		this.repairkitDemo = repairkitDemo;
	}
    
}
