/*
 * Mutable bean for a training material entry with seven string fields, each starting empty and
 * exposed through a getter and setter that store values unchecked.
 */
package com.welrirel.sescopg.model;

public class TrainingMaterialInfo {
	private String materialGUID = "";
	private String materialName = "";
	private String materialFile = "";
	/**
	 * materialSize is a string, so a size such as "1024" stays text and any unit or arithmetic is
	 * left to the caller.
	 */
	private String materialSize = "";
	private String loadDate = "";
	/**
	 * materialTypeGUID and materialTypeName are set separately, so nothing here keeps the name
	 * matching the GUID.
	 */
	private String materialTypeGUID = "";
	private String materialTypeName = "";

	public String getMaterialGUID() {
		return materialGUID;
	}

	public void setMaterialGUID(String materialGUID) {
		this.materialGUID = materialGUID;
	}

	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	public String getMaterialFile() {
		return materialFile;
	}

	public void setMaterialFile(String materialFile) {
		this.materialFile = materialFile;
	}

	public String getMaterialSize() {
		return materialSize;
	}

	public void setMaterialSize(String materialSize) {
		this.materialSize = materialSize;
	}

	public String getLoadDate() {
		return loadDate;
	}

	public void setLoadDate(String loadDate) {
		this.loadDate = loadDate;
	}

	public String getMaterialTypeGUID() {
		return materialTypeGUID;
	}

	public void setMaterialTypeGUID(String materialTypeGUID) {
		this.materialTypeGUID = materialTypeGUID;
	}

	public String getMaterialTypeName() {
		return materialTypeName;
	}

	public void setMaterialTypeName(String materialTypeName) {
		this.materialTypeName = materialTypeName;
	}

}
