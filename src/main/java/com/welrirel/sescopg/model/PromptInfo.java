/*
 * Mutable bean with an int ID, a modelGUID string and an int notNumber; the ints start at 0 and
 * the string at "", and setters store values unchecked.
 */
package com.welrirel.sescopg.model;

public class PromptInfo {
	private int ID = 0;
	private String modelGUID = "";
	private int notNumber=0;
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getModelGUID() {
		return modelGUID;
	}
	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}
	public int getNotNumber() {
		return notNumber;
	}
	public void setNotNumber(int notNumber) {
		this.notNumber = notNumber;
	}
	
	
}
