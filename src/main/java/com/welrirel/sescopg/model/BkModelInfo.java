package com.welrirel.sescopg.model;

/**
 * 机器
 */
public class BkModelInfo {

	/**机器GUID*/
	public String modelGUID = "";
	/**型号全称*/
	public String modelCode = "";
	/**是否已安装*/
	public String is_install = "";
	/**安装开始时间*/
	public String installSatrtDate = "";
	/**安装结束时间*/
	public String installEndDate = "";
	/**投产时间*/
	public String trackDate = "";
	/**CE共通*/
	public String IS_SIM22_6 = "";
	/**型号类别*/
	public String modelType = "";
}
