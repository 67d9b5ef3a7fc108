/*
 * Mutable bean pairing a training type GUID with its name, both empty strings until set; setters
 * keep any value passed, including null.
 */
package com.welrirel.sescopg.model;

public class TrainTypeInfo {
	private String trainTypeGUID = "";
	private String trainTypeName = "";
	public String getTrainTypeGUID() {
		return trainTypeGUID;
	}
	public void setTrainTypeGUID(String trainTypeGUID) {
		this.trainTypeGUID = trainTypeGUID;
	}
	public String getTrainTypeName() {
		return trainTypeName;
	}
	public void setTrainTypeName(String trainTypeName) {
		this.trainTypeName = trainTypeName;
	}
	
	
	
}
