/*
 * Serializable holder for a redeemable item, kept in public string fields that start empty, so
 * score, count and dates arrive as text.
 */
package com.welrirel.sescopg.model;

import java.io.Serializable;

public class BkForLibInfo implements Serializable{
    /**
     * A fixed serialVersionUID lets compatible class changes still read earlier serialized
     * instances.
     */
    private static final long serialVersionUID = -4281954299457795612L;
    /**兑换商品GUID*/
    public String forLibGUID = "";
    
    /**兑换商品名称*/
	public String forLibName = "";
	
    /**所需积分值*/
	public String forScore = "";
    
	/**剩余数量*/
	public String moreCount = "";
	
	/**过期时间*/
	public String endTime = "";
	
	/**图片*/
	public String imgPic = "";
	
	/**是否已兑换*/
    public String is_purch = "";
    
    /**发布时间*/
    public String pubTime = "";
    
    /**内容描叙*/
    public String forLibDesc = "";
    
    
}
