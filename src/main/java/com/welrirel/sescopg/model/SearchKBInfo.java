/*
 * Mutable bean holding one record: an id, a modelGUID, a modelCode, twelve generic text columns
 * and two date columns, all strings. Every field starts as an empty string, so unset columns read
 * as "" rather than null. The columns are reached only through their numbered getters and setters,
 * with no indexed access, so code that fills them from a column index must map each index to the
 * matching method by hand.
 */
package com.welrirel.sescopg.model;

public class SearchKBInfo {
	/**
	 * id is a string here, unlike the int ID in PromptInfo.
	 */
	private String id = "";
	private String modelGUID = "";
	private String modelCode = "";
	/**
	 * columnText1 to columnText12 carry no meaning of their own in this class; what each holds is
	 * decided by whoever sets them.
	 */
	private String columnText1 = "";
	private String columnText2= "";
	private String columnText3= "";
	private String columnText4= "";
	private String columnText5= "";
	private String columnText6= "";
	private String columnText7= "";
	private String columnText8= "";
	private String columnText9= "";
	private String columnText10= "";
	private String columnText11= "";
	private String columnText12= "";
	/**
	 * The two date columns are strings, so any date format is accepted and kept as given, and
	 * comparing them as strings orders them by text, not by time.
	 */
	private String columnDate1 = "";
	private String columnDate2 = "";
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getModelGUID() {
		return modelGUID;
	}
	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}
	public String getModelCode() {
		return modelCode;
	}
	public void setModelCode(String modelCode) {
		this.modelCode = modelCode;
	}
	public String getColumnText1() {
		return columnText1;
	}
	public void setColumnText1(String columnText1) {
		this.columnText1 = columnText1;
	}
	public String getColumnText2() {
		return columnText2;
	}
	public void setColumnText2(String columnText2) {
		this.columnText2 = columnText2;
	}
	public String getColumnText3() {
		return columnText3;
	}
	public void setColumnText3(String columnText3) {
		this.columnText3 = columnText3;
	}
	public String getColumnText4() {
		return columnText4;
	}
	public void setColumnText4(String columnText4) {
		this.columnText4 = columnText4;
	}
	public String getColumnText5() {
		return columnText5;
	}
	public void setColumnText5(String columnText5) {
		this.columnText5 = columnText5;
	}
	public String getColumnText6() {
		return columnText6;
	}
	public void setColumnText6(String columnText6) {
		this.columnText6 = columnText6;
	}
	public String getColumnText7() {
		return columnText7;
	}
	public void setColumnText7(String columnText7) {
		this.columnText7 = columnText7;
	}
	public String getColumnText8() {
		return columnText8;
	}
	public void setColumnText8(String columnText8) {
		this.columnText8 = columnText8;
	}
	public String getColumnText9() {
		return columnText9;
	}
	public void setColumnText9(String columnText9) {
		this.columnText9 = columnText9;
	}
	public String getColumnText10() {
		return columnText10;
	}
	public void setColumnText10(String columnText10) {
		this.columnText10 = columnText10;
	}
	public String getColumnText11() {
		return columnText11;
	}
	public void setColumnText11(String columnText11) {
		this.columnText11 = columnText11;
	}
	public String getColumnText12() {
		return columnText12;
	}
	public void setColumnText12(String columnText12) {
		this.columnText12 = columnText12;
	}
	public String getColumnDate1() {
		return columnDate1;
	}
	public void setColumnDate1(String columnDate1) {
		this.columnDate1 = columnDate1;
	}
	public String getColumnDate2() {
		return columnDate2;
	}
	public void setColumnDate2(String columnDate2) {
		this.columnDate2 = columnDate2;
	}

}
