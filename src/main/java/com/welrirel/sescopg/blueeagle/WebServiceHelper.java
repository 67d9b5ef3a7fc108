/*
 * Each public method makes one blocking SOAP call to the service at the url string resource and
 * returns the reply as text. Every call builds the same header in the shared namespace, carrying
 * UserName, PassWord and Uri from string resources, then a request named after the method with its
 * arguments as properties, and sends both through a new HttpTransport. Any exception is caught:
 * most methods then return their starting value "-1", while CheckClientUserAppNew returns "500".
 * UserFormFragment runs UpdateUserPwd and UpdateUserStore on a worker thread, since Android
 * forbids network I/O on the main thread.
 */
package com.welrirel.sescopg.blueeagle;

import android.content.Context;

import com.welrirel.sescopg.R;
import com.lanravan.http.HttpTransport;
import com.lanravan.soap.SoapHeader;
import com.lanravan.soap.SoapObject;

/**
 * 用于登录、帐号及通用数据的Web service调用（R.string.url），异常时返回"-1"
 */
public class WebServiceHelper {
	/**
	 * Used both for the header and for every request object.
	 */
	private static String nameSpace = "http://tempuri.org/";// 命名空间
	/**
	 * Element name of the header sent with every call.
	 */
	private static String headerName = "IsValidSoapHeader";

	/**
	 * CheckClientUserAppNew：登录验证（帐号状态、设备绑定）
	 */
	public static String CheckClientUserAppNew(Context mContext,String username,String password,String imei,String driveBuildCode) {
		// This starting value is never returned here: the try assigns the reply, and the catch
		// assigns "500".
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			// The same three string-resource values head every call in this class.
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "CheckClientUserAppNew");
			// Each property is sent under exactly this name, so renaming one changes what the
			// service receives.
			rpc.addProperty("username", username);
			rpc.addProperty("password", password);
			rpc.addProperty("imei", imei);
			rpc.addProperty("driveBuildCode", driveBuildCode);
			// Built from the url resource with 3000 as the second argument; each call makes its
			// own transport.
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
			// Any exception, from building the request to reading the reply, yields "500" instead
			// of "-1".
			str = "500";
		}
		return str;
	}

	/**
	 * GetUserByUserNameAndPwdNew4：获取用户信息
	 */
	public static String GetUserByUserNameAndPwdNew4(Context mContext,String userName,String password) {
		// Left as "-1" when anything throws, because the catch below does not change it.
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "GetUserByUserNameAndPwdNew4");
			// Only the two login values are sent; the reply text is returned without parsing.
			rpc.addProperty("userName", userName);
			rpc.addProperty("password", password);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * AddAccount：开通帐号
	 */
	public static String AddAccount(Context mContext,String userGUID,String accountDate,String accountDesc,String accountIMEI) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "AddAccount");
			// accountDate goes as a String, so it must already be text in the form the service
			// reads.
			rpc.addProperty("userGUID", userGUID);
			rpc.addProperty("accountDate", accountDate);
			rpc.addProperty("accountDesc", accountDesc);
			rpc.addProperty("accountIMEI", accountIMEI);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		// The reply text, or "-1" after any exception.
		return str;
	}

	/**
	 * CheckClientUserAppUnBind：解除设备绑定
	 */
	public static String CheckClientUserAppUnBind(Context mContext,String userName,String userPwd,String unbind) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "CheckClientUserAppUnBind");
			rpc.addProperty("userName", userName);
			rpc.addProperty("userPwd", userPwd);
			// unbind is passed through as a String.
			rpc.addProperty("unbind", unbind);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		// The reply text, or "-1" after any exception.
		return str;
	}

	/**
	 * SoftVersion：获取最新软件版本
	 */
	public static String SoftVersion(Context mContext) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			// No properties are added; only the header and the method name go out.
			SoapObject rpc = new SoapObject(nameSpace, "SoftVersion");
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetNewsList：获取最新消息
	 */
	public static String GetNewsList(Context mContext) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			// Same empty request as SoftVersion; only the method name differs.
			SoapObject rpc = new SoapObject(nameSpace, "GetNewsList");
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetModelLists2：获取零件目录机型列表
	 */
	public static String GetModelLists2(Context mContext,String userGUID) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "GetModelLists2");
			// Only the user's GUID is sent.
			rpc.addProperty("userGUID", userGUID);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetModelListsKBNew1：获取知识中心机型列表
	 */
	public static String GetModelListsKBNew1(Context mContext,String userId,String isEdit) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "GetModelListsKBNew1");
			// Sent under the name userId, whereas most other calls here send userGUID.
			rpc.addProperty("userId", userId);
			rpc.addProperty("isEdit", isEdit);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetOptionalLists：获取选购件列表
	 */
	public static String GetOptionalLists(Context mContext) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			// No properties, whereas GetOptionalListByModelGUID sends a modelGUID.
			SoapObject rpc = new SoapObject(nameSpace, "GetOptionalLists");
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetOptionalListByModelGUID：获取机型的选购件列表
	 */
	public static String GetOptionalListByModelGUID(Context mContext,String modelGUID) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "GetOptionalListByModelGUID");
			// modelGUID is the only property.
			rpc.addProperty("modelGUID", modelGUID);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetPartsListByKeywordNew：按关键字查询零件
	 */
	public static String GetPartsListByKeywordNew(Context mContext,String modelID,String optionalID,String keyword) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "GetPartsListByKeywordNew");
			// Sent in the order modelID, optionalID, keyword, each under exactly that name.
			rpc.addProperty("modelID", modelID);
			rpc.addProperty("optionalID", optionalID);
			rpc.addProperty("keyword", keyword);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetPartBsListByComponetGUID：获取部件的零件列表
	 */
	public static String GetPartBsListByComponetGUID(Context mContext,String componetGUID) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "GetPartBsListByComponetGUID");
			// The property name is spelled componetGUID and is sent exactly as written.
			rpc.addProperty("componetGUID", componetGUID);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetCompareByModelGUID：获取机型版本对比信息
	 */
	public static String GetCompareByModelGUID(Context mContext,String modelGUID,String userGUID,String isEdit) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "GetCompareByModelGUID");
			// Three string properties: model, user and isEdit.
			rpc.addProperty("modelGUID", modelGUID);
			rpc.addProperty("userGUID", userGUID);
			rpc.addProperty("isEdit", isEdit);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetInformNewsList：获取通知列表（分页）
	 */
	public static String GetInformNewsList(Context mContext,int pageIndex,String searchKeyValue,String isEdit) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "GetInformNewsList");
			// pageIndex is added as an int, unlike the String properties; GetProgramDevice and
			// GetTechnologyList pass it the same way.
			rpc.addProperty("pageIndex", pageIndex);
			rpc.addProperty("searchKeyValue", searchKeyValue);
			rpc.addProperty("isEdit", isEdit);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetInformNewsByInformNewsID：获取通知详细
	 */
	public static String GetInformNewsByInformNewsID(Context mContext,String informNewsID,String userGUID,String isEdit) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "GetInformNewsByInformNewsID");
			// Three string properties: the notice id, the user and isEdit.
			rpc.addProperty("informNewsID", informNewsID);
			rpc.addProperty("userGUID", userGUID);
			rpc.addProperty("isEdit", isEdit);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetProgramDevice：获取升级程序列表（分页）
	 */
	public static String GetProgramDevice(Context mContext,int pageIndex,String searchKeyValue,String isEdit,String userID) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "GetProgramDevice");
			// Same paging pair as GetInformNewsList, plus isEdit and userID.
			rpc.addProperty("pageIndex", pageIndex);
			rpc.addProperty("searchKeyValue", searchKeyValue);
			rpc.addProperty("isEdit", isEdit);
			rpc.addProperty("userID", userID);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetTechnologyList：获取技术情报书/维修联络书列表（分页）
	 */
	public static String GetTechnologyList(Context mContext,int pageIndex,String searchKeyValue,String isEdit,String userID,String technologyType) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "GetTechnologyList");
			rpc.addProperty("pageIndex", pageIndex);
			rpc.addProperty("searchKeyValue", searchKeyValue);
			rpc.addProperty("isEdit", isEdit);
			rpc.addProperty("userID", userID);
			// technologyType is passed through as text after the same paging properties.
			rpc.addProperty("technologyType", technologyType);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetSynchronization：获取资格卡信息
	 */
	public static String GetSynchronization(Context mContext,String userGUID) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "GetSynchronization");
			// Only the user's GUID is sent.
			rpc.addProperty("userGUID", userGUID);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetComponentListByComponentSrc：零件目录的部位列表（机型或选购件的部位）
	 */
	public static String GetComponentListByComponentSrc(Context mContext,String componentSrc) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "GetComponentListByComponentSrc");
			// Called by SwitchComponentFragment.downloadComponentList with the source it is given.
			rpc.addProperty("componentSrc", componentSrc);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetComponentBSListByComponentSrc：BS零件目录的部位列表
	 */
	public static String GetComponentBSListByComponentSrc(Context mContext,String componentSrc) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "GetComponentBSListByComponentSrc");
			// Same request shape as GetComponentListByComponentSrc under a different method name;
			// called by SwitchComponentBSFragment.downloadComponentList.
			rpc.addProperty("componentSrc", componentSrc);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * GetPartListByComponetGUID：部位的零件列表
	 */
	public static String GetPartListByComponetGUID(Context mContext,String componetGUID) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "GetPartListByComponetGUID");
			// The property name is spelled componetGUID, the same as in
			// GetPartBsListByComponetGUID.
			rpc.addProperty("componetGUID", componetGUID);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		return str;
	}

	/**
	 * UpdateUserPwd：修改密码：1 成功，-2 原密码错误
	 */
	public static String UpdateUserPwd(Context mContext,String userGUID,String oldPwd,String newPwd) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "UpdateUserPwd");
			rpc.addProperty("userGUID", userGUID);
			// Both passwords arrive already trimmed by PasswordFragment.readForm.
			rpc.addProperty("oldPwd", oldPwd);
			rpc.addProperty("newPwd", newPwd);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		// PasswordFragment shows its wrong-password message for "-2"; the "-1" left by an
		// exception gets its general failure message.
		return str;
	}

	/**
	 * UpdateUserStore：修改门店地址和联系手机：1 成功
	 */
	public static String UpdateUserStore(Context mContext,String userGUID,String userAddress,String userMobile) {
		String str = "-1";
		try
		{
			SoapHeader header = new SoapHeader(nameSpace, headerName);
			header.addElement("UserName", mContext.getString(R.string.UserName));
			header.addElement("PassWord", mContext.getString(R.string.PassWord));
			header.addElement("Uri", mContext.getString(R.string.Uri));
			SoapObject rpc = new SoapObject(nameSpace, "UpdateUserStore");
			rpc.addProperty("userGUID", userGUID);
			// Sent already trimmed by StoresFragment.readForm, and possibly empty.
			rpc.addProperty("userAddress", userAddress);
			rpc.addProperty("userMobile", userMobile);
			HttpTransport ht = new HttpTransport(mContext.getString(R.string.url), 3000);
			ht.call(header, rpc);
			str = ht.getResponse().toString();
		}
		catch (Exception e) {
		}
		// StoresFragment treats only "1" as saved; the "-1" from an exception shows its failure
		// toast.
		return str;
	}
}
