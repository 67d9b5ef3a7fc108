/*
 * Mutable bean pairing a problem type's GUID and name, both empty strings until set; the setters
 * accept any value, null included.
 */
package com.welrirel.sescopg.model;

public class ProblemTypeInfo {
    private String problemTypeGUID = "";
    private String problemTypeName = "";
	public String getProblemTypeGUID() {
		return problemTypeGUID;
	}
	public void setProblemTypeGUID(String problemTypeGUID) {
		this.problemTypeGUID = problemTypeGUID;
	}
	public String getProblemTypeName() {
		return problemTypeName;
	}
	public void setProblemTypeName(String problemTypeName) {
		this.problemTypeName = problemTypeName;
	}
}
