/*
 * Mutable bean with four string fields, each starting empty and reached through plain getters and
 * setters.
 */
package com.welrirel.sescopg.model;

public class OptionalInfo {
    /**
     * These fields have no access modifier, so any class in the same package can read or overwrite
     * them directly, bypassing the setters.
     */
    String optionalGUID = "";
    String modelGUID = "";
    String optionalCode = "";
    String optionalName = "";
	public String getOptionalGUID() {
		return optionalGUID;
	}
	public void setOptionalGUID(String optionalGUID) {
		this.optionalGUID = optionalGUID;
	}
	public String getModelGUID() {
		return modelGUID;
	}
	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}
	public String getOptionalCode() {
		return optionalCode;
	}
	public void setOptionalCode(String optionalCode) {
		this.optionalCode = optionalCode;
	}
	public String getOptionalName() {
		return optionalName;
	}
	public void setOptionalName(String optionalName) {
		this.optionalName = optionalName;
	}


}
