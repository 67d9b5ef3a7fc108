/*
 * Holds one drive entry linked to a model by GUID: names, type, file names, size and load time,
 * all as private strings with plain accessors.
 */
package com.welrirel.sescopg.model;

public class DriveInfo {
	
	/**
	 * Every field starts empty rather than null.
	 */
	private String driveGUID = "";
	
	private String modelGUID = "";
	
	private String driveName = "";
	
	private String driveType = "";
	
	private String driveFileName = "";
	
	private String driveInitName = "";
	
	/**
	 * Size is kept as text, so arithmetic or sorting by size needs a parse by the caller, and
	 * Integer.parseInt on the default "" throws NumberFormatException.
	 */
	private String driveSize = "";
	
	/**
	 * Load time is also plain text, with no format enforced here.
	 */
	private String loadTime = "";

	public String getDriveGUID() {
		return driveGUID;
	}

	public void setDriveGUID(String driveGUID) {
		this.driveGUID = driveGUID;
	}

	public String getModelGUID() {
		return modelGUID;
	}

	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}

	public String getDriveName() {
		return driveName;
	}

	public void setDriveName(String driveName) {
		this.driveName = driveName;
	}

	public String getDriveType() {
		return driveType;
	}

	public void setDriveType(String driveType) {
		this.driveType = driveType;
	}

	public String getDriveFileName() {
		return driveFileName;
	}

	public void setDriveFileName(String driveFileName) {
		this.driveFileName = driveFileName;
	}

	public String getDriveInitName() {
		return driveInitName;
	}

	public void setDriveInitName(String driveInitName) {
		this.driveInitName = driveInitName;
	}

	public String getDriveSize() {
		return driveSize;
	}

	public void setDriveSize(String driveSize) {
		this.driveSize = driveSize;
	}

	public String getLoadTime() {
		return loadTime;
	}

	public void setLoadTime(String loadTime) {
		this.loadTime = loadTime;
	}
}
