/*
 * Public string fields for one order record, covering item, score, count and shipping details, all
 * defaulting to empty.
 */
package com.welrirel.sescopg.model;

public class ForLibRecordInfo {
	public String orderGUID = "";
	public String orderDate = "";
	public String forLibName = "";
	public String forScore = "";
	public String orderCount = "";
	public String shipUserName = "";
	public String shipAddress = "";
	public String shipPhoneNum = "";
	public String shipPostCode = "";
    public String auditDemo = "";
}
