/*
 * Holds one component's GUID, name, code, picture and source strings behind plain getters and
 * setters that do no validation.
 */
package com.welrirel.sescopg.model;

public class ComponentInfo {
	
	/**
	 * Fields default to "", so a newly built instance returns empty strings, not null, until each
	 * is set.
	 */
	private String componentGUID = "";
	
	private String componentName = "";
	
	private String componentCode = "";
	
	private String componentPic = "";
	
	private String componentSrc = "";

	public String getComponentGUID() {
		return componentGUID;
	}

	public void setComponentGUID(String componentGUID) {
		this.componentGUID = componentGUID;
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getComponentCode() {
		return componentCode;
	}

	public void setComponentCode(String componentCode) {
		this.componentCode = componentCode;
	}

	public String getComponentPic() {
		return componentPic;
	}

	public void setComponentPic(String componentPic) {
		this.componentPic = componentPic;
	}

	public String getComponentSrc() {
		return componentSrc;
	}

	public void setComponentSrc(String componentSrc) {
		this.componentSrc = componentSrc;
	}
}
