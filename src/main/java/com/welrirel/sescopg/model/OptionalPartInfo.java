/*
 * Mutable bean describing an optional part with seven string fields, all initialised to empty
 * strings and exposed by getters and setters that store their input unchecked, null included.
 */
package com.welrirel.sescopg.model;

public class OptionalPartInfo {
    private String optionalPartGUID = "";
    private String optionalPartNo = "";
    private String optionalPartName = "";
    private String oneType = "";
    /**
     * modelGUID uses the same field name as ModelsInfo and several other classes in this package;
     * no link between those values is checked here.
     */
    private String modelGUID = "";
    private String optionalPartContent = "";
    /**
     * Holds only a file name string; nothing here opens, checks or resolves the file it names.
     */
    private String pdfFileName = "";
    
	public String getPdfFileName() {
		return pdfFileName;
	}
	public void setPdfFileName(String pdfFileName) {
		this.pdfFileName = pdfFileName;
	}
	public String getOptionalPartGUID() {
		return optionalPartGUID;
	}
	public void setOptionalPartGUID(String optionalPartGUID) {
		this.optionalPartGUID = optionalPartGUID;
	}
	public String getOptionalPartNo() {
		return optionalPartNo;
	}
	public void setOptionalPartNo(String optionalPartNo) {
		this.optionalPartNo = optionalPartNo;
	}
	public String getOptionalPartName() {
		return optionalPartName;
	}
	public void setOptionalPartName(String optionalPartName) {
		this.optionalPartName = optionalPartName;
	}
	public String getOneType() {
		return oneType;
	}
	public void setOneType(String oneType) {
		this.oneType = oneType;
	}
	public String getModelGUID() {
		return modelGUID;
	}
	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}
	public String getOptionalPartContent() {
		return optionalPartContent;
	}
	public void setOptionalPartContent(String optionalPartContent) {
		this.optionalPartContent = optionalPartContent;
	}

}
