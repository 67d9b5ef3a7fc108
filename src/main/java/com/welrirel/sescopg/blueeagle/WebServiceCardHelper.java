/*
 * Uploads one card record, together with its image data, through a single SOAP operation and
 * returns the reply text, or "-1" if any step throws. It follows the same header, request, call
 * and response steps as WebServiceBKHelper. The differences are its own header name, a header
 * holding only the card_uName and card_uPwd resource strings, and the card_url endpoint.
 */
package com.welrirel.sescopg.blueeagle;

import android.content.Context;

import com.welrirel.sescopg.R;
import com.lanravan.http.HttpTransport;
import com.lanravan.soap.SoapHeader;
import com.lanravan.soap.SoapObject;

public class WebServiceCardHelper {

	private static String nameSpace = "http://tempuri.org/";
	/**
	 * Differs from the header name in WebServiceBKHelper; the namespace above is the same in both
	 * classes.
	 */
	private static String headerName = "MySoapHeader";
	
	/** 
	 * @Description 上传返厂单图片数据
	 * @return 服务返回的字符串，失败时为 -1
	 */
	public static String UploadCardInfo(Context mContext,String CreateInfoMan,String CustomName,String CustomRelator,String PostCode,String LinkAddress,String LinkPhone,String LinkMobile,String SaleStore,String ModelName,String serialNumber,String SaleDate,String SaleStoreName,String EnterDate,String SubStoreID,String RepairStoreName,String CardDesc,String ExpressCompany,String ExpressCode,String OptionalModel1,String OptionalNum1,String OptionalModel2,String OptionalNum2,String ImageInfo){
			
			String result = "-1";
			
			try {
				
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.card_uName));
				header.addElement("PassWord", mContext.getString(R.string.card_uPwd));
			
				SoapObject request = new SoapObject(nameSpace, "UploadCardInfo");
				// All 23 arguments after mContext are sent as string properties in parameter
				// order, with ImageInfo last. None is checked for null or format here.
				request.addProperty("CreateInfoMan", CreateInfoMan);
				request.addProperty("CustomName", CustomName);
				request.addProperty("CustomRelator", CustomRelator);
				request.addProperty("PostCode", PostCode);
				request.addProperty("LinkAddress", LinkAddress);
				request.addProperty("LinkPhone", LinkPhone);
				request.addProperty("LinkMobile", LinkMobile);
				request.addProperty("SaleStore",SaleStore );
				request.addProperty("ModelName", ModelName);
				request.addProperty("serialNumber", serialNumber);
				request.addProperty("SaleDate", SaleDate);
				request.addProperty("SaleStoreName", SaleStoreName);
				request.addProperty("EnterDate", EnterDate);
				request.addProperty("SubStoreID", SubStoreID);
				request.addProperty("RepairStoreName", RepairStoreName);
				request.addProperty("CardDesc", CardDesc);
				request.addProperty("ExpressCompany", ExpressCompany);
				request.addProperty("ExpressCode", ExpressCode);
				request.addProperty("OptionalModel1", OptionalModel1);
				request.addProperty("OptionalNum1", OptionalNum1);
				request.addProperty("OptionalModel2", OptionalModel2);
				request.addProperty("OptionalNum2", OptionalNum2);
				request.addProperty("ImageInfo", ImageInfo);
				
				
				// The endpoint comes from card_url rather than url. The second argument is 3000,
				// matching most calls in WebServiceBKHelper.
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.card_url), 3000);
				httpTs.call(header, request);
			
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			// Any exception, including a NullPointerException from a null response at toString,
			// yields "-1".
			result="-1";
		}
		return result; 
	}	
	
}
