/*
 * Public string fields for one score entry, each defaulting to an empty string.
 */
package com.welrirel.sescopg.model;

public class BookScoreInfo {
	
   /**用户积分GUID*/
   public String integralUseGUID = "";
   
   /**本次得分*/
   public String integraUseNum = "";
   
   /**得分说明*/
   public String integraUseDemo = "";
   
   /**时间*/
   public String execTIME = "";
   

}
