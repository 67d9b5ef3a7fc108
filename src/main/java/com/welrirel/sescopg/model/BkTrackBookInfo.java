package com.welrirel.sescopg.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * modelType and IS_SIM22_6 are int here, but BkModelInfo keeps them as String, so convert when
 * copying between the two. All other fields start null.
 */
public class BkTrackBookInfo {
	/**跟踪书GUID*/
	public String trackBookGUID;
	
	/**事件通知GUID*/
	public String eventNoticeGUID;
	
	/**维修书GUID*/
	public String modelBookGUID;
	
	/**客户GUID*/
	public String userGUID;
	
	/**机器GUID*/
	public String modelGUID;
	
	/**机器类型*/
	public int modelType;
	
	/**添加用户*/
	public String addUserName;
	
	/**添加时间*/
	public String addTime;
	
	/**拜访时间*/
	public String VisitTime;
	
	/**是否有故障*/
	public String is_fault;
	
	/**是否审核*/
	public String is_audit;
	
	/**审核意见*/
	public String auditDemo;
	
	/**用户反馈*/
	public String userBackDemo;
	
	/**CE共通*/
	public int IS_SIM22_6;
	
	/**CE共通页面*/
	public List<Bitmap> sim226Files;
	
	/**CE共通页面*/
	public String strSim226Files;
	
	/**报障*/
	public List<BkFaultBookInfo> faults;
	
	/**黑白复印*/
	public String copyBlackWhiteNum;
	
	/**彩色复印*/
	public String copyColorNum;
	
	/**故障件数量*/
	public String cardNum;
	
}
