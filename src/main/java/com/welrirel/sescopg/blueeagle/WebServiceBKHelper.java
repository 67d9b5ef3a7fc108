/*
 * Wraps each remote operation in its own static method that sends one SOAP request and returns the
 * raw reply as text. Every method follows the same steps. It builds a header under the shared
 * namespace and header name, carrying the UserName, PassWord and Uri strings read from the app's
 * resources. It then builds a request named after the operation, with the method's arguments as
 * properties, calls the transport at the url resource, and returns the response as a string. Apart
 * from the two static strings, no state is kept between calls. Any exception thrown along the way
 * makes the method return "-1".
 */
package com.welrirel.sescopg.blueeagle;

import android.content.Context;

import com.welrirel.sescopg.R;
import com.lanravan.http.HttpTransport;
import com.lanravan.soap.SoapHeader;
import com.lanravan.soap.SoapObject;

public class WebServiceBKHelper {

	/**
	 * Namespace used by every header and every request in this class. Because it is static and not
	 * final, assigning it anywhere would change every later call.
	 */
	private static String nameSpace = "http://tempuri.org/";
	/**
	 * Element name of the header each method attaches. WebServiceCardHelper keeps the same
	 * namespace but uses its own header name.
	 */
	private static String headerName = "IsValidSoapHeader";
	
	/** 
	 * @Description 获取现有通知列表
	 * @return String 
	 */
	public static String GetBkEventNotice(Context mContext){
			
			// Preset to "-1", which is what the method returns when any step inside the try block
			// throws.
			String result = "-1";
			
			try {
				
				// The header is rebuilt from resource strings on every call, so nothing has to be
				// set up beforehand or reset afterwards.
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.UserName));
				header.addElement("PassWord", mContext.getString(R.string.PassWord));
				header.addElement("Uri", mContext.getString(R.string.Uri));
			
				// The request's name selects the remote operation. This request carries no
				// properties.
				SoapObject request = new SoapObject(nameSpace, "GetBkEventNotice");
			
				// The endpoint is the url string resource. The second argument is 3000 here and in
				// every method except GetHistoricRecord1, which passes 5000.
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.url), 3000);
				// The response is read only after this call returns. If call throws, control jumps
				// to the catch and result stays "-1".
				httpTs.call(header, request);
			
				// If getResponse returns null, toString throws a NullPointerException, which the
				// catch below turns into "-1".
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			// Every Exception ends here, including one from getString when mContext is null, and
			// the cause is not kept.
			result="-1";
		}
		return result; 
	}	
	
	/** 
	 * @Description 获取通知下的设备
	 * @return String 
	 */
	public static String GetBkModelList(Context mContext,String eventNoticeGUID){
			
			String result = "-1";
			
			try {
				
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.UserName));
				header.addElement("PassWord", mContext.getString(R.string.PassWord));
				header.addElement("Uri", mContext.getString(R.string.Uri));
			
				SoapObject request = new SoapObject(nameSpace, "GetBkModelList");
				// eventNoticeGUID is handed to addProperty exactly as received; nothing here
				// checks it for null or empty.
				request.addProperty("eventNoticeGUID", eventNoticeGUID);
			
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.url), 3000);
				// Each method creates its own transport, so nothing is shared between concurrent
				// calls made through this class.
				httpTs.call(header, request);
			
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			result="-1";
		}
		return result; 
	}	
	
	
	
	
	/** 
	 * @Description 获取后市场耗材
	 * @return String 
	 */
	public static String GetBkOptionalList(Context mContext,String eventNoticeGUID){
			
			String result = "-1";
			
			try {
				
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.UserName));
				header.addElement("PassWord", mContext.getString(R.string.PassWord));
				header.addElement("Uri", mContext.getString(R.string.Uri));
			
				// Takes the same eventNoticeGUID argument as GetBkModelList but sends it to a
				// different operation name.
				SoapObject request = new SoapObject(nameSpace, "GetBkOptionalList");
				request.addProperty("eventNoticeGUID", eventNoticeGUID);
			
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.url), 3000);
				httpTs.call(header, request);
			
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			result="-1";
		}
		return result; 
	}	
	
	
	/** 
	 * @Description 获取所有礼品信息
	 * @return String 
	 */
	public static String GetBkForLibList(Context mContext){
			
			String result = "-1";
			
			try {
				
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.UserName));
				header.addElement("PassWord", mContext.getString(R.string.PassWord));
				header.addElement("Uri", mContext.getString(R.string.Uri));
			
				// Like GetBkEventNotice, this request has no properties and depends only on the
				// header.
				SoapObject request = new SoapObject(nameSpace, "GetBkForLibList");
				
			
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.url), 3000);
				httpTs.call(header, request);
			
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			result="-1";
		}
		return result; 
	}	
	
	
	
	
	
	/** 
	 * @Description 单品积分兑换
	 * @return String 
	 */
	public static String ExChangeForLib(Context mContext,String forLibGUID,String userGUID,String orderCount,String shipUserName,String shipAddress,String shipPhoneNum,String shipPostCode){
			
			String result = "-1";
			
			try {
				
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.UserName));
				header.addElement("PassWord", mContext.getString(R.string.PassWord));
				header.addElement("Uri", mContext.getString(R.string.Uri));
			
				// ExChangeForLib sends all seven string arguments. orderCount travels as text, so
				// no count or range is checked on the device.
				SoapObject request = new SoapObject(nameSpace, "ExChangeForLib");
				
				// The property names are string literals, separate from the Java parameter names.
				// Renaming a parameter changes nothing on the wire, but editing a literal changes
				// the request.
				request.addProperty("forLibGUID", forLibGUID);
				request.addProperty("userGUID", userGUID);
				request.addProperty("orderCount", orderCount);
				request.addProperty("shipUserName", shipUserName);
				request.addProperty("shipAddress", shipAddress);
				request.addProperty("shipPhoneNum", shipPhoneNum);
				request.addProperty("shipPostCode", shipPostCode);
				
			
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.url), 3000);
				httpTs.call(header, request);
			
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			result="-1";
		}
		return result; 
	}	
	
	
	
	
	
	/** 
	 * @Description 用户兑换历史
	 * @return String 
	 */
	public static String GetBkOrderList(Context mContext,String userGUID){
			
			String result = "-1";
			
			try {
				
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.UserName));
				header.addElement("PassWord", mContext.getString(R.string.PassWord));
				header.addElement("Uri", mContext.getString(R.string.Uri));
			
				SoapObject request = new SoapObject(nameSpace, "GetBkOrderList");
				
				// userGUID is the only property. GetBkIntegralUseList and GetUserScore build the
				// same shape of request under other operation names.
				request.addProperty("userGUID", userGUID);
			
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.url), 3000);
				httpTs.call(header, request);
			
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			result="-1";
		}
		return result; 
	}	
	
	
	/** 
	 * @Description 用户积分领取记录
	 * @return String 
	 */
	public static String GetBkIntegralUseList(Context mContext,String userGUID){
			
			String result = "-1";
			
			try {
				
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.UserName));
				header.addElement("PassWord", mContext.getString(R.string.PassWord));
				header.addElement("Uri", mContext.getString(R.string.Uri));
			
				// Same single-property request as GetBkOrderList; only the operation name differs.
				SoapObject request = new SoapObject(nameSpace, "GetBkIntegralUseList");
				
				request.addProperty("userGUID", userGUID);
			
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.url), 3000);
				httpTs.call(header, request);
			
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			result="-1";
		}
		return result; 
	}	
	
	
	
	
	
	/** 
	 * @Description 添加安机单
	 * @return String 
	 */
	public static String InsertBkModelBook(Context mContext,String modelBookGUID,String modelGUID,String modelCode,String makeNum,String userNature,String userEnvironment,String copyBlackWhiteNum,String copyColorNum,String cardNum,String installTime,String optionalData,String visitType,String installSataus,String paperBrandFiles,String sim226Files,String userGUID,String faultData,String eventNoticeGUID){
			
			String result = "-1";
			
			try {
				
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.UserName));
				header.addElement("PassWord", mContext.getString(R.string.PassWord));
				header.addElement("Uri", mContext.getString(R.string.Uri));
			
				// InsertBkModelBook sends eighteen string properties, one for each argument after
				// mContext.
				SoapObject request = new SoapObject(nameSpace, "InsertBkModelBook");
				
				// eventNoticeGUID is added first even though it is the last parameter. The rest
				// follow in parameter order.
				request.addProperty("eventNoticeGUID", eventNoticeGUID);
				request.addProperty("modelBookGUID", modelBookGUID);
				request.addProperty("modelGUID", modelGUID);
				request.addProperty("modelCode", modelCode);
				request.addProperty("makeNum", makeNum);
				request.addProperty("userNature", userNature);
				request.addProperty("userEnvironment", userEnvironment);
				request.addProperty("copyBlackWhiteNum", copyBlackWhiteNum);
				request.addProperty("copyColorNum", copyColorNum);
				request.addProperty("cardNum", cardNum);
				request.addProperty("installTime", installTime);
				request.addProperty("optionalData", optionalData);
				request.addProperty("visitType", visitType);
				// The literal "installSataus" is the name actually sent, so changing its spelling
				// changes the request.
				request.addProperty("installSataus", installSataus);	
				request.addProperty("paperBrandFiles", paperBrandFiles);
				// paperBrandFiles and sim226Files are passed as plain strings, exactly as
				// received, with no processing here.
				request.addProperty("sim226Files", sim226Files);
				request.addProperty("userGUID", userGUID);
				request.addProperty("faultData", faultData);
			
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.url), 3000);
				httpTs.call(header, request);
			
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			result="-1";
		}
		return result; 
	}	
	
	
	
	
	/** 
	 * @Description 获取通知下的故障分组
	 * @return String 
	 */
	public static String GetBkFaultGroupList(Context mContext,String eventNoticeGUID){
			
			String result = "-1";
			
			try {
				
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.UserName));
				header.addElement("PassWord", mContext.getString(R.string.PassWord));
				header.addElement("Uri", mContext.getString(R.string.Uri));
			
				SoapObject request = new SoapObject(nameSpace, "GetBkFaultGroupList");
				
				// Like GetBkModelList, this method sends only eventNoticeGUID, here to the
				// fault-group operation.
				request.addProperty("eventNoticeGUID", eventNoticeGUID);
			
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.url), 3000);
				httpTs.call(header, request);
			
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			result="-1";
		}
		return result; 
	}	
	
	
	/** 
	 * @Description 安机单文件上传
	 * @return String 
	 */
	public static String UploadBkFile(Context mContext,String fileName,String fileData){
			
			String result = "-1";
			
			try {
				
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.UserName));
				header.addElement("PassWord", mContext.getString(R.string.PassWord));
				header.addElement("Uri", mContext.getString(R.string.Uri));
			
				// UploadBkFile sends fileName and fileData as string properties. fileData is
				// forwarded as given, with no encoding or size check applied here.
				SoapObject request = new SoapObject(nameSpace, "UploadBkFile");
				
				request.addProperty("fileName", fileName);
				request.addProperty("fileData", fileData);
				
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.url), 3000);
				httpTs.call(header, request);
			
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			result="-1";
		}
		return result; 
	}	
	
	
	/** 
	 * @Description 用户历史记录
	 * @return String 
	 */
	public static String GetHistoricRecord1(Context mContext,int pageIndex,String searchKeyValue,String userGUID){
			
			String result = "-1";
			
			try {
				
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.UserName));
				header.addElement("PassWord", mContext.getString(R.string.PassWord));
				header.addElement("Uri", mContext.getString(R.string.Uri));
			
				SoapObject request = new SoapObject(nameSpace, "GetHistoricRecord1");
				
				// pageIndex is the only int argument in this class and is added as an int rather
				// than converted to text.
				request.addProperty("pageIndex", pageIndex);
				// searchKeyValue is passed as given. An empty string is sent unchanged rather than
				// being left out.
				request.addProperty("searchKeyValue", searchKeyValue);
				request.addProperty("userGUID", userGUID);
				
				// This is the only call that passes 5000 instead of 3000 as the transport's second
				// argument.
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.url), 5000);
				httpTs.call(header, request);
			
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			result="-1";
		}
		return result; 
	}	
	
	
	/** 
	 * @Description 添加跟机单
	 * @return String 
	 */
	public static String InsertBkTrackBook(Context mContext,String trackBookGUID,String modelBookGUID,String VisitTime,String copyBlackWhiteNum,String copyColorNum,String cardNum,String userBackDemo,String sim226Files,String userGUID,String is_fault,String faultData){
			
			String result = "-1";
			
			try {
				
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.UserName));
				header.addElement("PassWord", mContext.getString(R.string.PassWord));
				header.addElement("Uri", mContext.getString(R.string.Uri));
			
				SoapObject request = new SoapObject(nameSpace, "InsertBkTrackBook");
				
				// InsertBkTrackBook sends its eleven string arguments in parameter order, each
				// under a property name matching the parameter.
				request.addProperty("trackBookGUID", trackBookGUID);
				request.addProperty("modelBookGUID", modelBookGUID);
				// VisitTime keeps its leading capital in the property name, unlike the camel-case
				// names around it, and the literal is sent exactly as written.
				request.addProperty("VisitTime", VisitTime);
				request.addProperty("copyBlackWhiteNum", copyBlackWhiteNum);
				request.addProperty("copyColorNum", copyColorNum);
				request.addProperty("cardNum", cardNum);
				request.addProperty("userBackDemo", userBackDemo);
				request.addProperty("sim226Files", sim226Files);
				request.addProperty("userGUID", userGUID);
				// is_fault is a string forwarded unchanged; no set of allowed values is enforced
				// here.
				request.addProperty("is_fault", is_fault);
				request.addProperty("faultData", faultData);
				
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.url), 3000);
				httpTs.call(header, request);
			
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			result="-1";
		}
		return result; 
	}	
	
	
	
	/**
	 * @描述  查询安机单详细资料
	 * @param mContext  上下文
	 * @return  当前字符串
	 *  */
	public static String GetBkModelBookDetail(Context mContext, String modelBookGUID){
		
		
			String result = "-1";
			
			try {
				
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.UserName));
				header.addElement("PassWord", mContext.getString(R.string.PassWord));
				header.addElement("Uri", mContext.getString(R.string.Uri));
			
				// GetBkModelBookDetail and GetBkTrackBookDetail each send a single modelBookGUID
				// property and differ only in operation name.
				SoapObject request = new SoapObject(nameSpace, "GetBkModelBookDetail");
				request.addProperty("modelBookGUID", modelBookGUID);
				
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.url), 3000);
				httpTs.call(header, request);
			
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			result="-1";
		}
		return result;
		
		
	}
	
	
	
	
	/**
	 * @描述  查询跟机单详细
	 * @param mContext  上下文
	 * @return  当前字符串
	 *  */
	public static String GetBkTrackBookDetail(Context mContext, String modelBookGUID){
		
		
			String result = "-1";
			
			try {
				
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.UserName));
				header.addElement("PassWord", mContext.getString(R.string.PassWord));
				header.addElement("Uri", mContext.getString(R.string.Uri));
			
				SoapObject request = new SoapObject(nameSpace, "GetBkTrackBookDetail");
				// Although the operation fetches track-book detail, the key sent is modelBookGUID,
				// under that property name.
				request.addProperty("modelBookGUID", modelBookGUID);
				
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.url), 3000);
				httpTs.call(header, request);
			
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			result="-1";
		}
		return result;
		
		
	}
	
	
	
	
	
	
	/**
	 * @描述  用户积分查询
	 * @param mContext  上下文
	 * @return  当前字符串
	 *  */
	public static String GetUserScore(Context mContext, String userGUID){
		
		
			String result = "-1";
			
			try {
				
				SoapHeader header = new SoapHeader(nameSpace, headerName);
				//设置头文件
				header.addElement("UserName", mContext.getString(R.string.UserName));
				header.addElement("PassWord", mContext.getString(R.string.PassWord));
				header.addElement("Uri", mContext.getString(R.string.Uri));
			
				SoapObject request = new SoapObject(nameSpace, "GetUserScore");
				// Returns the reply text as is. Any number in it is not parsed here, so callers
				// receive a string or "-1".
				request.addProperty("userGUID", userGUID);
				
				HttpTransport httpTs = new HttpTransport(mContext.getString(R.string.url), 3000);
				httpTs.call(header, request);
			
				result = httpTs.getResponse().toString();
				
		}catch (Exception  e){
			result="-1";
		}
		return result;
		
		
	}
	
	
	
	
}
