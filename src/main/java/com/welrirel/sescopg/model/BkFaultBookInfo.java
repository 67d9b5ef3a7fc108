package com.welrirel.sescopg.model;

/**
 * No field has an initializer, so every String here is null until assigned. Null-check before use.
 */
public class BkFaultBookInfo {
	/**报障GUID*/
	public String faultBookGUID;
	
	/**修理书GUID*/
	public String modelBookGUID;
	
	/**故障类型GUID*/
	public String faultBookTypeGUID;
	
	/**所属大类*/
	public String faultBookTypeName;
	
	/**选项名*/
	public String ItemSetName;
	
	/**选项值*/
	public String ItemSetValue;
	
	/**故障描叙*/
	public String faultDemo;
	
	
	/**添加时间*/
	public String addTime;
	
    /**添加人*/
    public String addUser;
    
    /**是否有图片*/
    public String is_FaultPic;
    
    /**是否录音*/
    public String is_FaultDemo;
    
    /**父GUID*/
    public String parentGUID;
    
    /**录制语音路劲*/
    public String faultBook_filepath; 
}
