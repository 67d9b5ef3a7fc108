/*
 * Holds a consult type's GUID and name as strings, plus an int count, each behind a plain getter
 * and setter.
 */
package com.welrirel.sescopg.model;

public class ConsultTypeInfo {
	private String consultTypeGUID = "";
	
	private String consultTypeName = "";
	
	/**
	 * Starts at 0; the setter accepts any int, negatives included.
	 */
	private int onlinenumber = 0;

	public String getConsultTypeGUID() {
		return consultTypeGUID;
	}

	public void setConsultTypeGUID(String consultTypeGUID) {
		this.consultTypeGUID = consultTypeGUID;
	}

	public String getConsultTypeName() {
		return consultTypeName;
	}

	public void setConsultTypeName(String consultTypeName) {
		this.consultTypeName = consultTypeName;
	}

	public int getOnlinenumber() {
		return onlinenumber;
	}

	public void setOnlinenumber(int onlinenumber) {
		this.onlinenumber = onlinenumber;
	}
	
}
