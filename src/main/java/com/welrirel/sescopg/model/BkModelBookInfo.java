package com.welrirel.sescopg.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Reference fields start null and the int fields start at 0, so IS_SIM22_6, is_Important and
 * rowindex read 0 when unset. The Bitmap lists and their str counterparts are independent, and
 * nothing here keeps them in step.
 */
public class BkModelBookInfo {
	/**维修书GUID*/
	public String modelBookGUID;
	
	/**事件通知GUID*/
	public String eventNoticeGUID;
	
	/**事件通知标题*/
	public String eventNoticeTitle;
	
	/**客户GUID*/
	public String userGUID;
	
	/**机器GUID*/
	public String modelGUID;
	
	/**机器名称*/
	public String modelCode;
	
	/**添加用户*/
	public String addUserName;
	
	/**添加时间*/
	public String addTime;
	
	/**用户环境*/
	public String userEnvironment;
	
	/**用户户性质*/
	public String userNature;
	
	/**是否审核*/
	public String is_audit;
	
	/**审核意见*/
	public String auditDemo;
	
	/**审核人*/
	public String auditUserName;
	
	/**安装形式*/
	public String installSataus;
	
	/**安装时间*/
	public String installTime;
	
	/**修理程模式*/
	public String visitType;
	
	/**黑白复印*/
	public String copyBlackWhiteNum;
	
	/**彩色复印*/
	public String copyColorNum;
	
	/**制版数量*/
	public String makeNum;
	
	/**故障件数量*/
	public String cardNum;
	
	/**型号全称*/
	public String modelType;
	
	/**追加选项*/
	public String optionalData;
	
	/**故障信息*/
	public List<BkFaultBookInfo> faults;
	
	/**用户所使用的新纸*/
	public List<Bitmap> paperBrandFiles;
	
	/**政府生产证明*/
	public List<Bitmap> sim226Files;
	
	/**纸张品牌*/
	public String strPaperBrandFiles;
	
	/**政府生产证明*/
	public String strSim226Files;
	
	/**是否CE共通*/
	public int IS_SIM22_6;
	
	/**是否重要顾客*/
	public int is_Important;
	
	/**排序*/
	public int rowindex;
 
}
