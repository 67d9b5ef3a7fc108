/*
 * Static helpers used across the app: network checks, file-size, HTML and date formatting, an MD5
 * hex digest, version comparison, RGB_565 bitmap decoding, and storage of the logged-in user's
 * fields in the "loginsescopgsession" preferences file. The scan handlers parse a JSON QR payload,
 * build a URL from a string resource, the stored user GUID, the device ID from getIMEI and an MD5
 * check value, then start a worker thread. The navigation helpers query SqlHelper and replace the
 * fragment in R.id.main_framelayout, putting each transaction on the back stack. Device identity
 * falls back from the telephony ID to ANDROID_ID to GetDriveBuild.
 */
package com.welrirel.sescopg.blueeagle;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.welrirel.sescopg.AdjustSettingFragment;
import com.welrirel.sescopg.FaultCodeFragment;
import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.ManualContentFragment;
import com.welrirel.sescopg.ManualcataTwoOrThreeFragment;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.SharpOpgScanDownThread;
import com.welrirel.sescopg.SharpOpgScanLoginThread;
import com.welrirel.sescopg.SimulationCodeFragment;
import com.welrirel.sescopg.SupportFragment;
import com.welrirel.sescopg.SwitchComponentBSFragment;
import com.welrirel.sescopg.SwitchComponentFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.HomeSearchInfo;
import com.welrirel.sescopg.model.ManualContentInfo;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalHelper {

	 /**
	    * 获取sd卡的图片的路径
	    * @return
	    */
	   public static  String getPhotopath(){
	       //照片全路径
	       String fileName="";
	      //文件夹路径
	       String pathUrl="/sdcard/myImage/";
	       String imageName="temp.jpg";
	       // The folder is created if absent, and the boolean from mkdirs is ignored, so the full
	       // path is returned even when creation fails; an empty string comes back only if an
	       // exception is thrown before the concatenation.
	       try {
	           File file=new File(pathUrl);
	          file.mkdirs();
	          fileName=pathUrl+imageName;
	       } catch (Exception e) {
	       }
	       return fileName;
	   }
	   /**
	    * Decodes a local file path at full size (sample size 1) with two bytes per pixel in
	    * RGB_565, and returns null when decoding fails or throws.
	    */
	   public static Bitmap getBitmapFromUrl(String sdcard_file){
	  	  Bitmap bitmap=null;
	  	  try{
	  		  BitmapFactory.Options newOpts = new BitmapFactory.Options();
	  		  //读入完整图片，options.inJustDecodeBounds 设为false
	  		   newOpts.inJustDecodeBounds = false;
	  		   newOpts.inPurgeable = true;
	  		   newOpts.inInputShareable = true;
	  		   newOpts.inSampleSize = 1;
	  		   newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
	  		   bitmap = BitmapFactory.decodeFile(sdcard_file,   newOpts);
	  	  }catch(Exception e){
	  	  }
	  	  return bitmap;
	    }
	   
	   
	   /**
		 * 检查当前网络是否可用
		 * 
		 * @param context
		 * @return
		 */

		public static boolean isNetworkConnected(Context context) {
			// A null context gives false; otherwise the result is true only when an active network
			// exists and reports itself available.
			if (context != null) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = mConnectivityManager
						.getActiveNetworkInfo();
				if (mNetworkInfo != null) {
					return mNetworkInfo.isAvailable();
				}
			}
			return false;
		}

		/**
		 * 检查当前网络是否是wifi
		 * 
		 * @param mContext
		 * @return
		 */
		public static boolean isWifi(Context mContext) {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// No active network gives false; otherwise the result depends only on whether the
			// active network's type is TYPE_WIFI.
			if (activeNetInfo != null
					&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
			return false;
		}

		/*
		 * 转换文件大小
		 * */
		public static String ConvertFileSize(Context mContext, String strFileSize)
		{
			String strRet = "";
			try{
			  // A non-numeric or null-free but malformed byte count throws NumberFormatException
			  // and returns the empty string.
			  long fileSzie=Long.parseLong(strFileSize);
			  // 1610612736 bytes gives d = 1.5, which takes the GB branch and returns "1.5GB";
			  // values are floored to one decimal, never rounded up.
			  double d = fileSzie / 1024.0 / 1024/ 1024;
			//获取GB
			  if (d >= 1)
			  {
			    d = Math.floor(d * 10) / 10;
			    strRet = String.valueOf(d) + "GB";
			    return strRet;
			  }
			//获取MB
			  d = fileSzie / 1024.0 / 1024;
			  // The MB branch starts at 0.1 MB, so 104858 bytes gives 0.10000038, floored to 0.1
			  // and returned as "0.1MB".
			  if (d >= 0.1)
			  {
			    d = Math.floor(d * 10) / 10;
			    strRet = String.valueOf(d) + "MB";
			    return strRet;
			  }
			//获取KB
			  d = fileSzie / 1024;
			  strRet = String.valueOf(d) + "KB";
			  return strRet;
			  }
			catch(NumberFormatException e)
			{
			  return strRet;
			}
		}
		/**
		 * 去除HTML标签
		 * 
		 */
		public static String FromHtml(String strHtml)
		{
			String strRet = "";
			// Null or empty input returns "" without calling the parser; otherwise tags are
			// removed and entities resolved by Html.fromHtml, leaving only the text.
			if (strHtml == null || strHtml.equals(""))
			{
			   return strRet;
			}
			Spanned spanned = Html.fromHtml(strHtml);
			strRet = spanned.toString();
			return strRet;
		}
		
		
		// 设置用户信息
		public static void setUserShared(Context mContext, String userGUID,
				String userName, String userPwd, String userCName,
				String userAddress, String userTel, String userRealName,
				String customCode, String userMobile, String appMenuRole,
				String isEdit, String trainRole, String userJob,
				String trainApplyRole, String userType,
				String informMenuRoleCode, String totalScore, String TipsDate,
				String ExpireDate, String TipsTitle) {
			// Each non-null argument overwrites its key and each null leaves the stored value
			// unchanged, so callers can update a subset of fields; commit writes synchronously
			// before returning.
			SharedPreferences spf = mContext.getSharedPreferences(
					"loginsescopgsession", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			if (userGUID != null) {
				editor.putString("userGUID", userGUID);
			}
			if (userName != null) {
				editor.putString("userName", userName);
			}
			if (userPwd != null) {
				editor.putString("userPwd", userPwd);
			}
			if (userCName != null) {
				editor.putString("userCName", userCName);
			}
			if (userAddress != null) {
				editor.putString("userAddress", userAddress);
			}
			if (userTel != null) {
				editor.putString("userTel", userTel);
			}
			if (userRealName != null) {
				editor.putString("userRealName", userRealName);
			}
			if (customCode != null) {
				editor.putString("customCode", customCode);
			}
			if (userMobile != null) {
				editor.putString("userMobile", userMobile);
			}
			if (appMenuRole != null) {
				editor.putString("appMenuRole", appMenuRole);
			}
			if (isEdit != null) {
				editor.putString("isEdit", isEdit);
			}
			if (trainRole != null) {
				editor.putString("trainRole", trainRole);
			}
			if (userJob != null) {
				editor.putString("userJob", userJob);
			}
			if (trainApplyRole != null) {
				editor.putString("trainApplyRole", trainApplyRole);
			}
			if (userType != null) {
				editor.putString("userType", userType);
			}
			if (informMenuRoleCode != null) {
				editor.putString("informMenuRoleCode", informMenuRoleCode);
			}
			if (totalScore != null) {
				editor.putString("totalScore", totalScore);
			}
			// The two date fields and the title also skip the text "null" in any letter case, and
			// the dates skip the one fixed date string checked here, so such placeholder values
			// never replace a stored one.
			if (TipsDate != null && !TipsDate.toLowerCase().equals("null")
					&& !TipsDate.equals("1900-01-01")) {
				editor.putString("TipsDate", TipsDate);
			}
			if (ExpireDate != null && !ExpireDate.toLowerCase().equals("null")
					&& !ExpireDate.equals("1900-01-01")) {
				editor.putString("ExpireDate", ExpireDate);
			}
			if (TipsTitle != null && !TipsTitle.toLowerCase().equals("null")) {
				editor.putString("TipsTitle", TipsTitle);
			}
			editor.commit();
		}
		// 清除用户信息
		public static void clearUserShared(Context mContext) {
			SharedPreferences spf = mContext.getSharedPreferences(
					"loginsescopgsession", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			// Every key in the session file is removed, so getUserShared afterwards returns only
			// its defaults.
			editor.clear();
			editor.commit();
		}

		// 获取用户信息
		public static UserInfo getUserShared(Context mContext) {
			SharedPreferences spf = mContext.getSharedPreferences(
					"loginsescopgsession", Context.MODE_PRIVATE);
			// Missing keys read back as the empty string, except totalScore, which defaults to
			// "0".
			UserInfo info = new UserInfo();
			info.setUserGUID(spf.getString("userGUID", ""));
			info.setUserName(spf.getString("userName", ""));
			info.setUserPwd(spf.getString("userPwd", ""));
			info.setUserCName(spf.getString("userCName", ""));
			info.setUserAddress(spf.getString("userAddress", ""));
			info.setUserRealName(spf.getString("userRealName", ""));
			info.setUserTel(spf.getString("userTel", ""));
			info.setCustomCode(spf.getString("customCode", ""));
			info.setUserMobile(spf.getString("userMobile", ""));
			info.setAppMenuRole(spf.getString("appMenuRole", ""));
			info.setIsEdit(spf.getString("isEdit", ""));
			info.setTrainRole(spf.getString("trainRole", ""));
			info.setUserJob(spf.getString("userJob", ""));
			info.setTrainApplyRole(spf.getString("trainApplyRole", ""));
			info.setUserType(spf.getString("userType", ""));
			info.setInformMenuRoleCode(spf.getString("informMenuRoleCode", ""));
			info.setTotalScore(spf.getString("totalScore", "0"));
			info.setTipsDate(spf.getString("TipsDate", ""));
			info.setExpireDate(spf.getString("ExpireDate", ""));
			info.setTipsTitle(spf.getString("TipsTitle", ""));
			return info;
		}
		
		/*
		 * 获取当前版本
		 */
		public static String getCurVersion(Context mContext){
			String version="";
	        try {
	        	PackageManager manager = mContext.getPackageManager();
	            PackageInfo info = manager.getPackageInfo(
	            		mContext.getPackageName(), 0);
	            // The manifest versionName; an exception during lookup leaves the empty string.
	            version = info.versionName;
	        } catch (Exception e) {
	        }
	        return version;
		}

		/*
		 * 版本号逐段按整数比较，"1.10" 高于 "1.9"
		 */
		public static int compareVersions(String a, String b) {
			// Segments are split on dots and trimmed, and the shorter version is padded with
			// zeros: "1.10" vs "1.9" compares 10 with 9 and returns 1, while "1.0" vs "1" returns
			// 0. A non-numeric segment makes Integer.parseInt throw NumberFormatException.
			String[] pa = a.trim().split("\\.");
			String[] pb = b.trim().split("\\.");
			int n = Math.max(pa.length, pb.length);
			for (int i = 0; i < n; i++) {
				int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
				int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
				if (va != vb) {
					return va < vb ? -1 : 1;
				}
			}
			return 0;
		}

		/*
		 * 关闭流，忽略关闭时的异常
		 */
		public static void closeQuietly(Closeable c) {
			// A null argument is allowed, and an IOException thrown by close is swallowed.
			if (c != null) {
				try {
					c.close();
				} catch (IOException ignored) {
				}
			}
		}
		
		/*
		 * 字符串MD5加密
		 */
		
		public static String MD5(String val)   
		 {   
		               String md5=""; 
		               try{
		                               MessageDigest md ;   
  	    							   md = MessageDigest.getInstance("MD5");   
		                               // The digest is taken over the UTF-8 bytes; any exception
		                               // returns the empty string.
		                               byte[] m = md.digest(val.getBytes("UTF-8"));  
		                               StringBuilder buf = new StringBuilder(m.length * 2);  
	      						       for (byte b : m) {  
	      						        	// A byte below 0x10 would give a single hex digit, so
	      						        	// a leading zero is added; each byte then yields two
	      						        	// characters, giving 32 lowercase hex characters in
	      						        	// total.
	      						        	if ((b & 0xff) < 0x10)  
	      						                 buf.append("0");  
	      						               buf.append(Integer.toHexString(b & 0xff)); 
	      						       } 
		                             return buf.toString();   
		               }
		               catch(Exception ex){
		            	  return md5;
		               }
		 } 


		
		
		/* 扫码登录
		 * 
		 * 
		 */
		
		public static void  SharpOpgScanLogin(Context c,String result)
		{
			// When offline, only a toast is shown and nothing is parsed or started.
			if (isNetworkConnected(c) == false) {
				Toast.makeText(c, "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
			}
			else
		    {
				try
				{
				JSONObject obj = new JSONObject(result);// 解析Json字符串
				String id = obj.getString("id");
				String uuid = obj.getString("uuid");
			    // The payload must carry "id" equal to exactly "SharpOpgScanLogin" and a non-empty
			    // "uuid"; a missing key makes getString throw JSONException and shows the
			    // parse-error toast, while any other id is ignored with no message.
			    if (!TextUtils.isEmpty(uuid)&&id.equals("SharpOpgScanLogin"))
			    {
			    	UserInfo info = GlobalHelper.getUserShared(c);
		 			String ScanLoginUrl  =c.getString(R.string.ScanLoginUrl);
		 			// The query carries the uuid, a userID made of the stored user GUID and the
		 			// device ID joined by a comma, and a check value that is the MD5 of the fixed
		 			// text "ScanLoginUrl".
		 			ScanLoginUrl=ScanLoginUrl+"?uuid="+uuid+"&userID="+info.getUserGUID()+","+GlobalHelper.getIMEI(c)+"&check="+GlobalHelper.MD5("ScanLoginUrl");
			    	SharpOpgScanLoginThread sharpOpgScanLoginThread=new SharpOpgScanLoginThread(c,ScanLoginUrl);
			    	// The thread runs the request in the background and is not joined, so this
			    	// method returns at once.
			    	sharpOpgScanLoginThread.start();
			    }
				}
				catch(JSONException e)
				{
					Toast.makeText(c, "解析有误！", Toast.LENGTH_SHORT).show();
				}
		    }
		}
		/* 扫码下载
		 * 
		 * 
		 */
		
		public static void  SharpOpgScanDown(Context c,String result,String downUrl)
		{
			if (isNetworkConnected(c) == false) {
				Toast.makeText(c, "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
			}
			else
		    {
				try
				{
				JSONObject obj = new JSONObject(result);// 解析Json字符串
				String id = obj.getString("id");
				String uuid = obj.getString("uuid");
			    // Same gate as the login handler, but the id must be "SharpOpgScanDown".
			    if (!TextUtils.isEmpty(uuid)&&id.equals("SharpOpgScanDown"))
			    {
		 			String ScanDownUrl  =c.getString(R.string.ScanDownUrl);
		 			// downUrl is URL-encoded as UTF-8 so that its own query characters survive
		 			// inside downLink; the broad catch below also covers the encoding exception.
		 			ScanDownUrl=ScanDownUrl+"?uuid="+uuid+"&downLink="+URLEncoder.encode(downUrl,"UTF-8")+"&check="+GlobalHelper.MD5("ScanDownUrl");
			    	SharpOpgScanDownThread sharpOpgScanDownThread=new SharpOpgScanDownThread(c,ScanDownUrl);
			    	sharpOpgScanDownThread.start();
			    }
				}
				catch(Exception e)
				{
					Toast.makeText(c, "解析有误！", Toast.LENGTH_SHORT).show();
				}
		    }
		}
		
		
		/*
		 * 手册内容跳转
		 * 
		 */
		public static void NewFragment(Context mContext,String condition,FragmentManager fm){
			// The transaction is opened up front but committed only on a branch that picks a
			// fragment, so an empty result list or an unmatched category changes no screen.
			FragmentTransaction ft = fm.beginTransaction();
			ArrayList<ManualContentInfo> list=SqlHelper.GetManualContentList(mContext, condition);
			// Exactly one matching row opens that row directly; more than one opens the category
			// list keyed by the first row's manualcataGUID; zero rows does nothing.
			if(list.size() == 1){
				ManualContentInfo model = list.get(0);
				// isRelation "0" opens the manual content page for the row's manual and model, and
				// "1" chooses a special fragment by category name.
				if(model.isRelation.equals("0")){
					
					ManualContentFragment manualContentFragment=new ManualContentFragment();
					Bundle manualcataBundle=new Bundle();
					manualcataBundle.putString("manualGUID", model.getManualGUID());
					manualcataBundle.putString("modelGUID", model.getModelGUID());

					manualContentFragment.setArguments(manualcataBundle);
					ft.replace(R.id.main_framelayout, manualContentFragment);
					ft.addToBackStack(null);
					ft.commit();
					

				}
				else if(model.isRelation.equals("1")){
					
					String manualcataName;
					// The deepest non-empty level wins: the third-level type, else the
					// second-level type, else the catalogue name.
					if(model.getThreeType().equals("")){
						if(model.getTwoType().equals("")){
							manualcataName = model.getManualcataName();
						}
						else{
							manualcataName = model.getTwoType();
						}
					}
					else{
						manualcataName = model.getThreeType();
					}
					// The three checks are separate ifs, but the name can equal only one of the
					// literals, so at most one fragment is committed.
					if(manualcataName.equals("故障代码")){//故障代码
						
						FaultCodeFragment faultCodeFragment=new FaultCodeFragment();
						Bundle faultCodeBundle=new Bundle();
						
						faultCodeBundle.putString("modelGUID", model.getModelGUID());
						faultCodeFragment.setArguments(faultCodeBundle);
						ft.replace(R.id.main_framelayout, faultCodeFragment);
						ft.addToBackStack(null);
						ft.commit();
						
						
					}
					if(manualcataName.equals("模拟代码")){//模拟代码
						SimulationCodeFragment simulationCodeFragment=new SimulationCodeFragment();
						Bundle simualtionCodeBundle=new Bundle();
						simualtionCodeBundle.putString("modelGUID", model.getModelGUID());
						simulationCodeFragment.setArguments(simualtionCodeBundle);
						ft.replace(R.id.main_framelayout, simulationCodeFragment);
						ft.addToBackStack(null);
						ft.commit();
						
					}
					if(manualcataName.equals("调整与设定")){//调整与设定
						AdjustSettingFragment adjustSettingFragment=new AdjustSettingFragment();
						Bundle adjustSettingBundle=new Bundle();
						adjustSettingBundle.putString("modelGUID", model.getModelGUID());
						adjustSettingFragment.setArguments(adjustSettingBundle);
						ft.replace(R.id.main_framelayout, adjustSettingFragment);
						ft.addToBackStack(null);
						ft.commit();
					}

					
				}
			}
			else if(list.size() > 1){
				
				ManualcataTwoOrThreeFragment  manualcataTwoOrThreeFragment = new ManualcataTwoOrThreeFragment();
				Bundle manualcataBundle=new Bundle();
				manualcataBundle.putString("manualcataGUID", list.get(0).getManualcataGUID());	
				manualcataTwoOrThreeFragment.setArguments(manualcataBundle);
				ft.replace(R.id.main_framelayout, manualcataTwoOrThreeFragment);
				ft.addToBackStack(null);
				ft.commit();
				
			}
		}

		/**
		 *返回字符串中指定字符的个数
		 * */
		public static int CharCount(String str,char ch){
			int count = 0;
			try{
				// A null string throws inside the try and yields 0; for example, "a,b,c" with ','
				// gives 2.
				char[] charList = str.toCharArray();
				for(char c: charList){
					if(c == ch){
						count ++;
					}
				}
			}catch(Exception e){
				
			}
			return count;
		}
		/*
		 * 扫描模拟机型
		 */
		public static void SharpScanMachine(Context mContext,String strScan,String modelType,FragmentManager fm){
			try{
				// The payload is comma-separated and needs at least three fields, of which only
				// the first, the scanned model, is used.
				String[] array=strScan.split(",");
				if (array.length>2){
					String scanModel=array[0];
					String bank=" ";
					String bankModel=" ";
					// "AB-123" gives bank "AB" and bankModel "123"; extra dash pieces are ignored,
					// and without a dash both stay a single space.
					if(scanModel.contains("-")){
						bank=scanModel.split("-")[0];
						bankModel=scanModel.split("-")[1];
					}

					// modelType "0" looks the model up in the home search data, and "1" in the
					// upgrade search; any other value does nothing.
					if(modelType.equals("0")){
						HomeSearchInfo info = SqlHelper.getScanLikeHomeSearch(mContext, scanModel, bank, bankModel, "0");
						if(info != null){
							//跳机型详情
							if (info.getDataType().equals("1")) {
								
								SwitchComponentFragment switchComponentFragment = new SwitchComponentFragment();
								Bundle bundle = new Bundle();
								bundle.putString("ModelGUID", info.getModelGUID());
								bundle.putString("ModelCode", info.getModelCode());
								bundle.putString("ModelName", info.getModelName());
								bundle.putString("ModelGrade", info.getModelGrade());
								bundle.putString("ModelPic", info.getModelPic());
								bundle.putString("optionalGUID", info.getOptionalGUID());
								bundle.putString("optionalName",info.getOptionalName());
								
								switchComponentFragment.setArguments(bundle);

								FragmentTransaction ft = fm.beginTransaction();
								ft.replace(R.id.main_framelayout,
										switchComponentFragment);
								ft.addToBackStack(null);
								ft.commit();
							}
						//跳支援类型
						else if(info.getDataType().equals("2")){
							
							SwitchComponentBSFragment switchComponentBSFragment=new SwitchComponentBSFragment();
							Bundle  switchComponentBSBundle=new Bundle();
							switchComponentBSBundle.putString("ModelGUID", info.getModelGUID());
							switchComponentBSBundle.putString("ModelCode", info.getModelCode());
							switchComponentBSBundle.putString("ModelName", info.getModelName());
							switchComponentBSBundle.putString("ModelGrade", info.getModelGrade());
							switchComponentBSBundle.putString("ModelPic", info.getModelPic());
							switchComponentBSFragment.setArguments(switchComponentBSBundle);
							FragmentTransaction ft = fm.beginTransaction();
							ft.replace(R.id.main_framelayout,
									switchComponentBSFragment);
							ft.addToBackStack(null);
							ft.commit();
						}
					}
					else{
						Toast.makeText(mContext, "扫描:"+scanModel+"机型暂无数据!", Toast.LENGTH_SHORT).show();
					}

				}else if(modelType.equals("1")){
					ModelsInfo models =SqlHelper.getScanLikeHomeUpSearch(mContext,scanModel,bank,bankModel,"1");
					if(models!=null){
						// The found model is handed over through the application singleton's
						// model_up field, since the SupportFragment is created with no arguments.
						GlobalApplication.getInstance().model_up = models;		    	  
						SupportFragment supportFragment=new SupportFragment();
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(R.id.main_framelayout,
								supportFragment);
						ft.addToBackStack(null);
						ft.commit();
					}
					else{
						Toast.makeText(mContext, "扫描:"+scanModel+"机型暂无数据!", Toast.LENGTH_SHORT).show();
					}
				}
			}
			else{
				Toast.makeText(mContext, "解析有误！", Toast.LENGTH_SHORT).show();
			}
			}
				catch(Exception e){
					// Any exception here, including a null field from the lookup result, shows the
					// same parse-error toast.
					Toast.makeText(mContext, "解析有误！", Toast.LENGTH_SHORT).show();
			}
		}

		public static PendingIntent getDefalutIntent(Context mContext,int flags){
			// Request code 1 with an empty Intent; the caller's flags decide how an existing
			// matching PendingIntent is reused or updated.
			PendingIntent pendingIntent= PendingIntent.getActivity(mContext, 1, new Intent(), flags);
			return pendingIntent;
			}
		
		public static String toDateFrom(String strdate)
		{
			String strRet = "";
			try{
			SimpleDateFormat sdf= new SimpleDateFormat("yyyy年MM月dd日");
			String date=strdate;
			// Date.parse uses its legacy free-form rules to give epoch milliseconds, which are
			// then formatted as year, month and day with Chinese unit characters; unparseable
			// input throws and the empty string is returned.
			long NowTime = Date.parse(date);
			strRet=sdf.format(NowTime);
			}
			catch(Exception e)
			{
				
			}
			return strRet;

		}
		/**  
		 * 以RGB_565方式重新解码图片，减少内存占用
		 * @param context 
		 * @param bitmap 
		 * @return 
		 */  
		public static Bitmap readBitMap(Context context,Bitmap bitmap){
			ByteArrayOutputStream baos= null;
			InputStream isBm = null;
			Bitmap bitmap1 = null;
			try{
				BitmapFactory.Options opt = new BitmapFactory.Options();  
				opt.inPreferredConfig = Bitmap.Config.RGB_565;   
				opt.inPurgeable = true;  
				opt.inInputShareable = true;  
				//将byte数组转化为inputsteam
				baos = new ByteArrayOutputStream();  
				// The bitmap is round-tripped through lossless PNG bytes (quality is ignored for
				// PNG) and decoded again in RGB_565, which drops alpha; a failure returns null.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
				isBm = new ByteArrayInputStream(baos.toByteArray());
				bitmap1 = BitmapFactory.decodeStream(isBm, null, opt);
			}catch(Exception e){
			}
			finally{
				// Both streams are closed in finally, so they are released even when compress or
				// decode throws.
				try{
					if(baos != null){
						baos.close();
					}
					if(isBm != null){
						isBm.close();
					}
				}catch(IOException e){
				}
			}
			return bitmap1;  
		} 
		
		
		/*
		 * 获取手机IMEI号
		 * */
		public static String getIMEI(Context c) {
			String IMEI="";
			try
			{
			TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
			IMEI = tm.getDeviceId();
			// Null, empty, "unknown" or one of the placeholder IDs checked here makes the code
			// fall back to ANDROID_ID.
			if(IMEI==null||IMEI.equals("")||IMEI.toLowerCase().equals("unknown")||IMEI.equals("000000000000000")||IMEI.equals("00000000000000"))
			{
			    IMEI=Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
			    if(IMEI==null||IMEI.toLowerCase().equals("unknown"))
			    		   {
			    	        IMEI="";
			    		   }
			    // A null or "unknown" ANDROID_ID becomes an empty prefix, giving "_" followed by
			    // the build digits; otherwise the result is ANDROID_ID, "_", then the build
			    // digits.
			    IMEI=IMEI+"_"+GlobalHelper.GetDriveBuild();
			}
			return IMEI;
			}
			catch(Exception e)
			{
				// Any exception, such as a SecurityException from getDeviceId, returns the
				// build-derived string alone.
				IMEI=GlobalHelper.GetDriveBuild();
				return IMEI;
			}
		}
		/*
		 * 生成硬件ID号
		 *  */
		public static String GetDriveBuild()
				{
					// The prefix is followed by one digit per Build field, the field's length mod
					// 10, for thirteen fields, so the result is always 15 characters; a BOARD of
					// length 7 contributes "7". Devices with equal field lengths produce the same
					// value.
					String m_szDevIDShort = "35"+ Build.BOARD.length()%10+ Build.BRAND.length()%10+
				        Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10+
				        Build.DISPLAY.length()%10 + Build.HOST.length()%10+
				        Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
				        Build.MODEL.length()%10 + Build.PRODUCT.length()%10+
				        Build.TAGS.length()%10 + Build.TYPE.length()%10 +
				        Build.USER.length()%10 ;
					return m_szDevIDShort;
				}

}
