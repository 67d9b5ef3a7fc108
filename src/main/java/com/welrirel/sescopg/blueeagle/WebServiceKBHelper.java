/*
 * Each static method here makes one remote call to a knowledge-center web service and returns the
 * reply as a string. The call is built as a SOAP-style request. Every method runs the same steps:
 * build a header with three values read from string resources, build a request named after the
 * remote operation, add the method's arguments as named properties, send it to the address in
 * R.string.url_KB, and turn the response into text. Only the two static strings below are shared.
 * Each call makes its own header, request and transport, so methods can be called in any order,
 * except where one reply supplies a key for a later call. Any exception in a call is caught, and
 * that method then returns "-1".
 */
package com.welrirel.sescopg.blueeagle;

import android.content.Context;

import com.welrirel.sescopg.R;
import com.lanravan.http.HttpTransport;
import com.lanravan.soap.SoapHeader;
import com.lanravan.soap.SoapObject;

/**
 * 用于知识中心Web service调用
 */
public class WebServiceKBHelper {
	/**
	 * Namespace given to every header and request object in this class. It is static and not
	 * final, so reassigning it changes the namespace of every later call from every method.
	 */
	private static String nameSpace = "http://tempuri.org/";// 命名空间
	/**
	 * Element name paired with nameSpace for each header built below. Like nameSpace it is a
	 * mutable static, so one change affects all methods at once.
	 */
	private static String headerName = "IsValidSoapHeader";

	/**
     * MachineSpecParaNew：技术参数查询里面的复印联机的机型信息
     * @param modelGUID：机型GUID，isEdit：语言标识 中文：1  英文：2  越南语：3	泰国语：4
     */
    public static String MachineSpecParaNew(Context mContext,String modelGUID,String isEdit){
        // str is overwritten only by the last statement of the try block, so any throw before that
        // leaves this "-1". A reply whose text is itself "-1" looks the same to the caller as a
        // failure.
        String str = "-1";
        try
        {
            // A fresh header is built on every call, and its three values are read from resources
            // each time. Changing those string resources, including configuration-specific
            // variants Android picks at run time, changes what is sent without touching this code.
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            // If mContext is null, this first getString throws NullPointerException. The catch
            // below turns that into the "-1" result, like any other failure.
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // The second argument is the remote operation name and must match it exactly. It is
            // written out as a literal in each method, not derived from the Java method name.
            SoapObject rpc = new SoapObject(nameSpace, "MachineSpecParaNew");
            // Properties become the request body in the order they are added. Here modelGUID comes
            // before isEdit, and both are forwarded without any check of format or range.
            rpc.addProperty("modelGUID", modelGUID);
            rpc.addProperty("isEdit", isEdit);
            // The endpoint comes from R.string.url_KB. The second argument is the same 3000 in
            // every method of this class.
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            // The next line reads the response straight away, so this code relies on call
            // finishing the exchange before it returns. An exception raised here skips the
            // assignment below.
            ht.call(header, rpc);            
            // toString flattens the transport's response object into text, and parsing is left to
            // the caller. If getResponse returned null, toString would throw and the result would
            // stay "-1".
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns either the response text or the "-1" default. The empty catch block records
        // nothing about why a call failed.
        return str;
    }
    
    /**
     * UpdatePtrDevice1：技术参数查询里面的复印联机的设备记录
     * @param modelGUID：机型GUID，userGUID：用户ID isEdit：语言标识 中文：1  英文：2  越南语：3	泰国语：4
     */
    public static String UpdatePtrDevice1(Context mContext,String modelGUID,String userGUID, String isEdit){
        // Same "-1" default as the other methods; it survives only if the try block throws.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // Unlike MachineSpecParaNew, this operation also takes userGUID, sent between
            // modelGUID and isEdit. All three parameters are Strings, so swapping two at the call
            // site still compiles but sends the wrong values.
            SoapObject rpc = new SoapObject(nameSpace, "UpdatePtrDevice1");
            rpc.addProperty("modelGUID", modelGUID);
            rpc.addProperty("userGUID", userGUID);
            rpc.addProperty("isEdit", isEdit);
            // A new transport is created per call; no connection object is kept between calls in
            // this class.
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            // The reply text is returned unparsed. For example, a normal reply comes back as its
            // toString form, while an exception in call leaves "-1".
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        return str;
    }

	/**
     * TechnologyBookNew1：技术参数查询里面的通过  复印联机 技术信息（通用信息、针对机型信息、关联信息）
     * @param technologyType：技术信息类别主键值 1:通用信息 2：针对机型信息 3：关联信息  , modelGUID:机型GUID，userGUID:用户GUID，isEdit：语言标识 中文：1  英文：2  越南语：3	泰国语：4
     */
    public static String TechnologyBookNew1(Context mContext,String technologyType,String modelGUID,String userGUID ,String isEdit){
        // Default that is returned when anything in the try block throws before the final
        // assignment.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            SoapObject rpc = new SoapObject(nameSpace, "TechnologyBookNew1");
            // technologyType is passed as a String, so the caller must turn the category number
            // into text. A value outside the documented set is forwarded unchanged.
            rpc.addProperty("technologyType", technologyType);
            rpc.addProperty("modelGUID", modelGUID);
            rpc.addProperty("userGUID", userGUID);
            rpc.addProperty("isEdit", isEdit);
            // Same endpoint resource and transport argument as every other method; pointing
            // R.string.url_KB elsewhere moves all these calls together.
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            // The result is the whole reply as text, with no split by category here even though
            // the same operation serves several technology types.
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        return str;
    }
    
    /**
     * TechnologyBookContent：技术参数查询里面的打开  复印联机 技术信息的文件（Word格式）
     * @param technologyGUID：技术信息主键  
     */
    public static String TechnologyBookContent(Context mContext,String technologyGUID){
        // "-1" stays the result if the key lookup, send or response read throws.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            SoapObject rpc = new SoapObject(nameSpace, "TechnologyBookContent");
            // The key is the only property; unlike the list queries above, no language flag or
            // user key is sent.
            rpc.addProperty("technologyGUID", technologyGUID);          
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            // Whatever document content the reply holds reaches the caller only as its toString
            // text, because no decoding happens in this method.
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        return str;
    }
    
    /**
     * EducationInfo：技术参数里面的培训系统→电子文档
     * @param isEdit 语言标识 中文：1  英文：2  越南语：3	泰国语：4
     */
    public static String EducationInfo(Context mContext,String isEdit){
        // Default "-1" returned on any exception in the call below.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            SoapObject rpc = new SoapObject(nameSpace, "EducationInfo");
            // The language flag is the only property; no user or model key takes part in this
            // query.
            rpc.addProperty("isEdit", isEdit);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }

        // Returns the raw reply text or "-1"; callers that parse it should check for "-1" first.
        return str;
    }

    /**
     * UserRight : 技术参数里面的培训系统→新辅助课件
     * @param userGUID：当前用户ID
     */
    public static String UserRight(Context mContext,String userGUID){
        // "-1" marks any failure, including a null mContext.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            SoapObject rpc = new SoapObject(nameSpace, "UserRight");
            // The user key is the only property, so the reply varies only with which user GUID the
            // caller passes.
            rpc.addProperty("userGUID", userGUID);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }

        // The reply text is returned as is, with no interpretation of rights here.
        return str;
    }
    
    /**
     * CaseAnalyse1：技术参数里面的案例分析复印联机的机型信息
     * @param modelGUID：机型GUID，userGUID：用户ID，isEdit：语言标识 中文：1  英文：2  越南语：3	泰国语：4
     */
    public static String CaseAnalyse1(Context mContext,String modelGUID,String userGUID, String isEdit){
        // Failure default, as in every method here.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord",mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // The same three properties, in the same order, as UpdatePtrDevice1 and the list
            // queries below; only the operation name differs.
            SoapObject rpc = new SoapObject(nameSpace, "CaseAnalyse1");
            rpc.addProperty("modelGUID", modelGUID);
            rpc.addProperty("userGUID", userGUID);
            rpc.addProperty("isEdit", isEdit);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }

        // Returns the reply text or "-1".
        return str;
    }

    /**
     * CaseAnalysecontent1:获取案例分析里面用户对应机型的所有内容
     * @param modelGUID：机型GUID，categoryGUID:案例分析大项GUID,userGUID：用户ID,isEdit：语言标识 中文：1  英文：2  越南语：3	泰国语：4
     */
    public static String CaseAnalysecontent1(Context mContext,String modelGUID,String categoryGUID, String userGUID, String isEdit){
        // "-1" remains if the call throws at any step.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord",mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // This request carries four properties in a fixed order: modelGUID, categoryGUID,
            // userGUID, isEdit. They are all Strings, so argument order at the call site is the
            // only guard against mixing them up.
            SoapObject rpc = new SoapObject(nameSpace, "CaseAnalysecontent1");           
            rpc.addProperty("modelGUID", modelGUID);
            rpc.addProperty("categoryGUID", categoryGUID);
            rpc.addProperty("userGUID", userGUID);
            rpc.addProperty("isEdit", isEdit);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the reply for one model and category as text, or "-1".
        return str;
    }

    /**
     * GetManualcataContentNew1：技术参数里面的各个大类信息
     * @param modelGUID：机型GUID，userGUID：用户ID,isEdit：语言标识 中文：1  英文：2  越南语：3	泰国语：4
     */
    public static String GetManualcataContentNew1(Context mContext,String modelGUID,String userGUID, String isEdit){
        // Default result when the call fails.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // Sends modelGUID, userGUID and isEdit in that order, the same shape as the
            // fault-code, simulation-code and adjust-setting list queries.
            SoapObject rpc = new SoapObject(nameSpace, "GetManualcataContentNew1");
            rpc.addProperty("modelGUID", modelGUID);
            rpc.addProperty("userGUID", userGUID);
            rpc.addProperty("isEdit", isEdit);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the category listing as reply text or "-1".
        return str;
    }
    
    /**
     * GetFaultCodeList1：技术参数里面的故障代码listGroup的内容
     * @param modelGUID：机型GUID，userGUID：用户ID，isEdit：语言标识 中文：1  英文：2  越南语：3	泰国语：4
     */
    public static String GetFaultCodeList1(Context mContext,String modelGUID,String userGUID, String isEdit){
        // Default result when the call fails.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // The operation name is the only difference from the simulation-code and
            // adjust-setting list methods that follow.
            SoapObject rpc = new SoapObject(nameSpace, "GetFaultCodeList1");
            rpc.addProperty("modelGUID", modelGUID);
            rpc.addProperty("userGUID", userGUID);
            rpc.addProperty("isEdit", isEdit);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the fault-code list reply text or "-1".
        return str;
    }
    
    /**
     * GetSimulationCodeList1：技术参数里面的模拟代码listGroup的内容
     * @param modelGUID：机型GUID，userGUID：用户ID，isEdit：语言标识 中文：1  英文：2  越南语：3	泰国语：4
     */
    public static String GetSimulationCodeList1(Context mContext,String modelGUID,String userGUID, String isEdit){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // Same property set as GetFaultCodeList1; only the operation name selects the
            // simulation-code list.
            SoapObject rpc = new SoapObject(nameSpace, "GetSimulationCodeList1");
            rpc.addProperty("modelGUID", modelGUID);
            rpc.addProperty("userGUID", userGUID);
            rpc.addProperty("isEdit", isEdit);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the reply text or "-1".
        return str;
    }
    
    /**
     * GetAdjustSettingList1：技术参数里面的调整设定listGroup的内容
     * @param modelGUID：机型GUID，userGUID：用户ID，isEdit：语言标识 中文：1  英文：2  越南语：3	泰国语：4
     */
    public static String GetAdjustSettingList1(Context mContext,String modelGUID,String userGUID, String isEdit){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // Same property set as the two list methods above; only the operation name differs.
            SoapObject rpc = new SoapObject(nameSpace, "GetAdjustSettingList1");
            rpc.addProperty("modelGUID", modelGUID);
            rpc.addProperty("userGUID", userGUID);
            rpc.addProperty("isEdit", isEdit);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the adjust-setting list reply or "-1".
        return str;
    }
    
    /**
     * GetManualcataContentByIDNew：技术参数里面的故障代码 、模拟代码、调整设定、涂油维护进入到list里面联接的内容
     * @param manualGUID：记录主键，modelGUID：机型GUID，isEdit：语言标识 中文：1  英文：2  越南语：3	泰国语：4
     */
    public static String GetManualcataContentByIDNew(Context mContext,String manualGUID,String modelGUID,String isEdit){
        // "-1" stays if any step throws.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // manualGUID comes first, then modelGUID and isEdit; no user key is sent. The manual
            // key is a record key that the caller must already hold, for example from one of the
            // list replies above.
            SoapObject rpc = new SoapObject(nameSpace, "GetManualcataContentByIDNew");
            rpc.addProperty("manualGUID", manualGUID);
            rpc.addProperty("modelGUID", modelGUID);
            rpc.addProperty("isEdit", isEdit);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the content for that record as text or "-1".
        return str;
    }

    /**
     * GetInstallManualListNew1：技术参数里面的纸捕手清单、涂油维护清单两个listGroup的内容
     * @param modelGUID：机型GUID，userGUID：用户ID，isEdit：语言标识 中文：1  英文：2  越南语：3	泰国语：4
     */
    public static String GetInstallManualListNew1(Context mContext,String modelGUID,String userGUID, String isEdit){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // One operation returns the two lists named in the doc comment; separating them is
            // left to the caller.
            SoapObject rpc = new SoapObject(nameSpace, "GetInstallManualListNew1");
            rpc.addProperty("modelGUID", modelGUID);
            rpc.addProperty("userGUID", userGUID);
            rpc.addProperty("isEdit", isEdit);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the combined reply text or "-1".
        return str;
    }

    /**
     * GetOptionalPartList1：技术参数里面的选购品和消耗品
     * @param modelGUID：机型GUID，userGUID：用户ID，isEdit：语言标识 中文：1  英文：2  越南语：3	泰国语：4
     */
    public static String GetOptionalPartList1(Context mContext,String modelGUID,String userGUID, String isEdit){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // Same three properties as the other per-model list queries in this class.
            SoapObject rpc = new SoapObject(nameSpace, "GetOptionalPartList1");
            rpc.addProperty("modelGUID", modelGUID);
            rpc.addProperty("userGUID", userGUID);
            rpc.addProperty("isEdit", isEdit);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the optional-part list reply or "-1".
        return str;
    }
  
    /**
     * GetOptionalPartByIDNew：技术参数里面的选购品、消耗品 的内容
     * @param optionalPartGUID：选购品、消耗品 主键
     */
    public static String GetOptionalPartByIDNew(Context mContext,String optionalPartGUID){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // Only the part key is sent; model, user and language are not part of this request.
            SoapObject rpc = new SoapObject(nameSpace, "GetOptionalPartByIDNew");
            rpc.addProperty("optionalPartGUID", optionalPartGUID);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the detail reply text or "-1".
        return str;
    }
    
    /**
     * GetConsultTypeList：请求的类别
     */
    public static String GetConsultTypeList(Context mContext){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // No properties are added, so the request carries only the operation name and the
            // header.
            SoapObject rpc = new SoapObject(nameSpace, "GetConsultTypeList");
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the type list text or "-1"; with no arguments, only the header and endpoint
        // decide the outcome.
        return str;
    }
    
    /**
     * GetProblemTypeList:问题的项目大类
     */
    public static String GetProblemTypeList(Context mContext){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // Another request with no properties; it differs from GetConsultTypeList only in the
            // operation name.
            SoapObject rpc = new SoapObject(nameSpace, "GetProblemTypeList");
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the reply text or "-1".
        return str;
    }
 
    /**
     * GetProblemMenuListByType :项目大类内的多个list内容
     * @param problemTypeGUID：项目大类GUID
     */
    public static String GetProblemMenuListByType(Context mContext,String problemTypeGUID){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            SoapObject rpc = new SoapObject(nameSpace, "GetProblemMenuListByType");
            // problemTypeGUID is sent alone. The caller takes it from a GetProblemTypeList reply,
            // so that call comes first.
            rpc.addProperty("problemTypeGUID", problemTypeGUID);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the grouped list text or "-1".
        return str;
    }
  
    /**
     * GetProblemContent:具体的内容
     * @param problemGUID：按照项目大类分组的具体项目的GUID
     */
    public static String GetProblemContent(Context mContext,String problemGUID){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            SoapObject rpc = new SoapObject(nameSpace, "GetProblemContent");
            // problemGUID identifies one item from a GetProblemMenuListByType reply; it is the
            // only property.
            rpc.addProperty("problemGUID", problemGUID);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the item content text or "-1".
        return str;
    }
 
    /**
     * GetNotChatRecordGroup:查找有没有其他人未结束的聊天记录
     * @param  askUserID：自己的用户主键
     */
    public static String GetNotChatRecordGroup(Context mContext,String askUserID){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            SoapObject rpc = new SoapObject(nameSpace, "GetNotChatRecordGroup");
            // Only the caller's own user key is sent.
            rpc.addProperty("askUserID", askUserID);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the pending-chat reply text or "-1".
        return str;
    }
 
    /**
     * EndNotChatRecordGroup:显示没结束的聊天记录，点击进去，显示聊天记录，如果用户加入这个聊天，点这个按钮，这个问题就会从这里消失。
     * @param askUserID：自己的用户主键   targetID：其他人的主键
     */
    public static String EndNotChatRecordGroup(Context mContext,String askUserID,String targetID){
        // "-1" means some step threw. If that happened after the request went out, the server may
        // already have acted, so "-1" does not show whether the chat was ended.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // askUserID is added before targetID; the same pair in the same order is used by
            // GetChatRecordByGroup.
            SoapObject rpc = new SoapObject(nameSpace, "EndNotChatRecordGroup");
            rpc.addProperty("askUserID", askUserID);
            rpc.addProperty("targetID", targetID);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the reply text or "-1".
        return str;
    }
 
    /**
     * GetChatRecordByGroup:获取与目的人之间的聊天记录
     * @param  askUserID：自己的用户主键 targetID：需要查看记录的目的人
     */
    public static String GetChatRecordByGroup(Context mContext,String askUserID,String targetID){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // Same two properties and order as EndNotChatRecordGroup; only the operation name
            // differs.
            SoapObject rpc = new SoapObject(nameSpace, "GetChatRecordByGroup");
            rpc.addProperty("askUserID", askUserID);
            rpc.addProperty("targetID", targetID);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the chat record text or "-1".
        return str;
    }

    /**
     * GetSearchFaultCode():在故障代码页面点击搜索按钮，弹出过滤输入面板，在面板的Edittext中输入过滤内容，GetSearchFaultCode就会得到从开始输入到现在截止的所有字符的过滤结果
     * @param  userGUID：当前用户ID isEdit:语言标识 中文：1  英文：2  越南语：3	泰国语：4 keyValue:搜索关键字
     */
    public static String GetSearchFaultCode (Context mContext,String userGUID,String isEdit, String keyValue){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // The four search methods from here on send the same three properties and differ only
            // in this operation name.
            SoapObject rpc = new SoapObject(nameSpace, "GetSearchFaultCode");
            rpc.addProperty("userGUID", userGUID);
            rpc.addProperty("isEdit", isEdit);
            // keyValue is forwarded as given. An empty string is still sent as a property rather
            // than being handled locally, so every search call costs a full round trip.
            rpc.addProperty("keyValue", keyValue);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the filtered result text or "-1".
        return str;
    }
    
    /**
     * GetSearchCaseAnalysis():在案例分析页面点击搜索按钮，弹出过滤输入面板，在面板的Edittext中输入过滤内容，GetSearchCaseAnalysis就会得到从开始输入到现在截止的所有字符的过滤结果
     * @param  userGUID：当前用户ID isEdit:语言标识 中文：1  英文：2  越南语：3	泰国语：4 keyValue:搜索关键字
     */
    public static String GetSearchCaseAnalysis (Context mContext,String userGUID,String isEdit, String keyValue){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // Same property set as GetSearchFaultCode: userGUID, isEdit, keyValue.
            SoapObject rpc = new SoapObject(nameSpace, "GetSearchCaseAnalysis");
            rpc.addProperty("userGUID", userGUID);
            rpc.addProperty("isEdit", isEdit);
            rpc.addProperty("keyValue", keyValue);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the search reply or "-1".
        return str;
    }
    
    /**
     * GetSearchExpendable():在选购品、消耗品页面点击搜索按钮，弹出过滤输入面板，在面板的Edittext中输入过滤内容，GetSearchExpendable就会得到从开始输入到现在截止的所有字符的过滤结果
     * @param  userGUID：当前用户ID isEdit:语言标识 中文：1  英文：2  越南语：3	泰国语：4 keyValue:搜索关键字
     */
    public static String GetSearchExpendable (Context mContext,String userGUID,String isEdit, String keyValue){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // Same three properties as the other search methods, under this operation name.
            SoapObject rpc = new SoapObject(nameSpace, "GetSearchExpendable");
            rpc.addProperty("userGUID", userGUID);
            rpc.addProperty("isEdit", isEdit);
            rpc.addProperty("keyValue", keyValue);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the search reply or "-1".
        return str;
    }
    
    /**
     * GetSearchModelOptional():在机型关联页面点击搜索按钮，弹出过滤输入面板，在面板的Edittext中输入过滤内容，GetSearchModelOptional就会得到从开始输入到现在截止的所有字符的过滤结果
     * @param  userGUID：当前用户ID isEdit:语言标识 中文：1  英文：2  越南语：3	泰国语：4 keyValue:搜索关键字
     */
    public static String GetSearchModelOptional (Context mContext,String userGUID,String isEdit, String keyValue){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // Same three properties as the other search methods, under this operation name.
            SoapObject rpc = new SoapObject(nameSpace, "GetSearchModelOptional");
            rpc.addProperty("userGUID", userGUID);
            rpc.addProperty("isEdit", isEdit);
            rpc.addProperty("keyValue", keyValue);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the search reply or "-1".
        return str;
    }

    /**
     * GetKepairkitByModelList():第一步：选择对应的机型，再选择对应的维修工具组
     * @param  modelGUID：机型GUID
     */
    public static String GetKepairkitByModelList(Context mContext,String modelGUID){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // Only modelGUID is sent. This is the first of two steps, and its reply supplies the
            // kit key needed by GetKepairkitPartByIDList.
            SoapObject rpc = new SoapObject(nameSpace, "GetKepairkitByModelList");
            rpc.addProperty("modelGUID", modelGUID);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the kit list text or "-1".
        return str;
    }

    /**
     * GetKepairkitPartByIDList():第二步：选择对应的维修工具组，再选择维修工具组包含的相关工具
     * @param  repairkitGUID：维修工具包的主键
     */
    public static String GetKepairkitPartByIDList(Context mContext,String repairkitGUID){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // repairkitGUID is taken from the reply of GetKepairkitByModelList, so that call has
            // to happen first.
            SoapObject rpc = new SoapObject(nameSpace, "GetKepairkitPartByIDList");
            rpc.addProperty("repairkitGUID", repairkitGUID);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the tool list text or "-1".
        return str;
    }
    
    /**
     * GetTrainVideoList():online study
     */
    public static String GetTrainVideoList (Context mContext){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // No properties are added; the header alone accompanies this request.
            SoapObject rpc = new SoapObject(nameSpace, "GetTrainVideoList");
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the video list text or "-1".
        return str;
    }
    
   /**
     * GetTrainPlanList():季节培训计划表
     * @param  userGUID:当前用户GUID
     */
    public static String GetTrainPlanList (Context mContext,String userGUID){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // The user key is the only property.
            SoapObject rpc = new SoapObject(nameSpace, "GetTrainPlanList");
            rpc.addProperty("userGUID", userGUID);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the plan list text or "-1".
        return str;
    }
 
    /**
     * GetTrainScoreList():季节培训报告表
     * @param  userGUID:当前用户GUID
     */
    public static String GetTrainScoreList (Context mContext,String userGUID){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // Same single property as GetTrainPlanList; only the operation name differs.
            SoapObject rpc = new SoapObject(nameSpace, "GetTrainScoreList");
            rpc.addProperty("userGUID", userGUID);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the score list text or "-1".
        return str;
    }
 
    /**
     * GetTrainTypeList():在呼叫服务上选择网点训练，点击网点训练就会得到网点训练的类别；OnsiteTraintype
     */
    public static String GetTrainTypeList (Context mContext){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // No properties are added; the request carries only the header.
            SoapObject rpc = new SoapObject(nameSpace, "GetTrainTypeList");
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the type list text or "-1".
        return str;
    }
 
    /**
     * AddTrainApplyInfo():网点训练  提交的申请信息
     * @param trainApplyUser：当前用户GUID，trainApplyReason：申请问题，trainDate:申请的培训时间，trainAddress：申请的培训地点
     * trainShopMan：需要培训的人数，trainTecturerCheck：主讲者是否指定，trainTecturer：主讲者名字，trainModelProvide：是否带样机
     * trainShopNumber：店面号，trainNetworkNumber：网点号，trainSpecialDemo：特别要求，trainTypeGUIDs：培训的机种
     */
    public static String AddTrainApplyInfo (Context mContext,String trainApplyUser,String trainApplyReason,String
    trainDate,String trainAddress,String trainShopMan,String trainTecturerCheck,String trainTecturer,String
    trainModelProvide,String trainShopNumber,String trainNetworkNumber,String trainSpecialDemo,String trainTypeGUIDs){
        // "-1" means some step threw. A failure after sending can leave an application already
        // stored on the server, so a retry may submit it twice.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // The twelve properties below are added in a fixed order. Every one is a String,
            // including counts and yes/no choices, so the caller must format them as the service
            // expects.
            SoapObject rpc = new SoapObject(nameSpace, "AddTrainApplyInfo");
            rpc.addProperty("trainApplyUser", trainApplyUser);
            rpc.addProperty("trainApplyReason", trainApplyReason);
            rpc.addProperty("trainDate", trainDate);
            rpc.addProperty("trainAddress", trainAddress);
            rpc.addProperty("trainShopMan", trainShopMan);
            rpc.addProperty("trainTecturerCheck", trainTecturerCheck);
            rpc.addProperty("trainTecturer", trainTecturer);
            rpc.addProperty("trainModelProvide", trainModelProvide);
            rpc.addProperty("trainShopNumber", trainShopNumber);
            rpc.addProperty("trainNetworkNumber", trainNetworkNumber);
            rpc.addProperty("trainSpecialDemo", trainSpecialDemo);
            // trainTypeGUIDs is sent as one String; any joining of several type keys has to be
            // done by the caller beforehand.
            rpc.addProperty("trainTypeGUIDs", trainTypeGUIDs);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            // The submission reply is returned as text for the caller to inspect.
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the reply text or "-1".
        return str;
    }
    
    /**
     * UpdatePrompt：技术参数里面的各个项目的小提示网上记录
     * @param  ID：各个listgroup的主键ID，modelGUID：机型GUID，userGUID：当前用户GUID
     */
    public static String UpdatePrompt (Context mContext,String ID,String modelGUID,String userGUID){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            SoapObject rpc = new SoapObject(nameSpace, "UpdatePrompt");
            // The parameter is called ID and is sent under the property name "ID"; it is the key
            // of the list group the prompt belongs to.
            rpc.addProperty("ID", ID);
            rpc.addProperty("modelGUID", modelGUID);
            rpc.addProperty("userGUID", userGUID);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the update reply text or "-1".
        return str;
    }
 
    /**
     * GetPromptState：技术参数里面的各个项目的小提示点击状态
     * @param  modelGUID：机型GUID，userGUID：当前用户GUID
     */
    public static String GetPromptState (Context mContext,String modelGUID,String userGUID){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // The same model and user keys as UpdatePrompt, but without the list ID, so one call
            // covers the whole model for that user.
            SoapObject rpc = new SoapObject(nameSpace, "GetPromptState");
            rpc.addProperty("modelGUID", modelGUID);
            rpc.addProperty("userGUID", userGUID);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the prompt state text or "-1".
        return str;
    }

    /**
     * GetFaultCodeLink：故障信息里面的，指定事项
     * @param  faultCodeGUID：故障代码GUID，isEdit：语言标识 中文：1  美式英文或英式英文：2 越南文：3 泰国文：4
     */
    public static String GetFaultCodeLink (Context mContext,String faultCodeGUID,String isEdit){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // faultCodeGUID is added before isEdit; the key comes from a fault-code list or search
            // reply.
            SoapObject rpc = new SoapObject(nameSpace, "GetFaultCodeLink");
            rpc.addProperty("faultCodeGUID", faultCodeGUID);
            rpc.addProperty("isEdit", isEdit);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the linked-item text or "-1".
        return str;
    }
  
    /**
     * GetCaseInfo：案例分析里面的详细信息
     * @param  caseGUID：案例GUID
     */
    public static String GetCaseInfo (Context mContext,String caseGUID){
        // Default result on failure.
        String str = "-1";
        try
        {
            SoapHeader header = new SoapHeader(nameSpace, headerName);
            header.addElement("UserName", mContext.getString(R.string.UserName));
            header.addElement("PassWord", mContext.getString(R.string.PassWord));
            header.addElement("Uri", mContext.getString(R.string.Uri));
            // caseGUID is the only property; no language or user key is sent.
            SoapObject rpc = new SoapObject(nameSpace, "GetCaseInfo");
            rpc.addProperty("caseGUID", caseGUID);
            HttpTransport ht = new HttpTransport(mContext.getString(R.string.url_KB), 3000);
            ht.call(header, rpc);            
            str = ht.getResponse().toString();           
        }
        catch (Exception e) {
        }
        // Returns the case detail text, or "-1" if any step threw.
        return str;
    }
}
