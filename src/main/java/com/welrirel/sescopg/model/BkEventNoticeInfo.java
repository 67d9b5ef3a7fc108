package com.welrirel.sescopg.model;

/**
 * 知会对象
 */
public class BkEventNoticeInfo {

	/**事件通知GUID*/
    public String eventNoticeGUID = "";
	/**通知题目*/
	public String eventNoticeTitle = "";
	
	/**通知内容*/
	public String eventNoticeContent = "";
	
	/**开始日期*/
	public String startDate = "";
	
	/**结束日期*/
	public String endDate = "";
	
	/**发布时间*/
	public String pubTime = "";
	
}
