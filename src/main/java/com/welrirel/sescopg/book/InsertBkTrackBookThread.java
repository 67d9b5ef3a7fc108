/*
 * Uploads the SIM226 images and fault-group images of a follow-up (track) record on a background
 * thread, then submits the record with InsertBkTrackBook. Each bitmap is JPEG/Base64 encoded and
 * uploaded under a name from getFileName. The names are comma-joined onto the passed-in name
 * strings, and fault groups become a JSON array. The record is submitted only when no upload
 * status differed from "1", and the result string is posted to the Handler as message 10002.
 */
package com.welrirel.sescopg.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.welrirel.sescopg.blueeagle.WebServiceBKHelper;
import com.welrirel.sescopg.model.BkFaultGroupInfo;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import jcifs.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传图片并提交跟踪录入
 * 
 */
public class InsertBkTrackBookThread extends Thread {
	private Context mContext;
	private String trackBookGUID;
	private String modelBookGUID;
	private String VisitTime;
	private String copyBlackWhiteNum;
	private String copyColorNum;
	private String cardNum;
	private String userBackDemo;
	private List<Bitmap> sim226Files;
	/**
	 * Comma-separated names passed in; the names of newly uploaded sim226Files are appended after
	 * them.
	 */
	private String strSim226Files;
	private String userGUID;
	private String is_fault;
	private List<BkFaultGroupInfo> faultData;
	private Handler handler;
	/**
	 * Filled by getFileName and never cleared; shared by the SIM226 and fault-image uploads of
	 * this instance.
	 */
	private Set<String> usedFileNames = new HashSet<String>();

	public InsertBkTrackBookThread(Context mContext, String trackBookGUID,
			String modelBookGUID, String VisitTime,
			String copyBlackWhiteNum, String copyColorNum, String cardNum,
			String userBackDemo, List<Bitmap> sim226Files,
			String strSim226Files, String userGUID, String is_fault,
			List<BkFaultGroupInfo> faultData, Handler handler) {
		super();
		this.mContext = mContext;
		this.trackBookGUID = trackBookGUID;
		this.modelBookGUID = modelBookGUID;
		this.VisitTime = VisitTime;
		this.copyBlackWhiteNum = copyBlackWhiteNum;
		this.copyColorNum = copyColorNum;
		this.cardNum = cardNum;
		this.userBackDemo = userBackDemo;
		this.sim226Files = sim226Files;
		this.strSim226Files = strSim226Files;
		this.userGUID = userGUID;
		this.is_fault = is_fault;
		this.faultData = faultData;
		this.handler = handler;
	}

	@Override
	public void run() {
		// "-1" after any exception, "-6" when an upload failed, otherwise the result of
		// InsertBkTrackBook.
		String result = "-1";
		try {
			// Cleared by the first failing upload; the fault stage and the final submit both check
			// it.
			boolean falg = true;
			// SIM226图片
			String strSim226 = strSim226Files;
			if (falg && sim226Files != null && sim226Files.size() > 0) {
				for (int i = 0; i < sim226Files.size(); i++) {
					String imageOut = Bitmap2InputStream(sim226Files.get(i));
					// A name is used up even if encoding gave "" and the image is skipped.
					String fileName = getFileName();
					if (!TextUtils.isEmpty(imageOut)) {
						String status = WebServiceBKHelper.UploadBkFile(
								mContext, fileName, imageOut);
						if (!status.equals("1")) {
							falg = false;
							break;
						} else {
							if (strSim226.equals("")) {
								strSim226 = strSim226 + fileName;
							} else {
								strSim226 = strSim226 + "," + fileName;
							}
						}
					}
				}
			}

			String strFaultData = "";
			// 故障参数项图片
			JSONArray jsonArray = new JSONArray();
			if (falg && faultData != null && faultData.size() > 0) {
				for (int i = 0; i < faultData.size(); i++) {
					BkFaultGroupInfo model = faultData.get(i);
					// Groups with no selection, no description, no bitmaps and no existing images
					// are not sent.
					if (!model.selectItem.equals("") || !model.FaultDemo.equals("") ||
							(model.bitmaps != null && model.bitmaps.size() > 0) 
							|| !model.strFaultImgs.equals("")) {
						// Existing names come first: for example, "a.jpg" plus an uploaded "b.jpg"
						// becomes "a.jpg,b.jpg".
						String fileNames = model.strFaultImgs;
						if (model.bitmaps != null
								&& model.bitmaps.size() > 0) {
							for (int j = 0; j < model.bitmaps.size(); j++) {
								String imageOut = Bitmap2InputStream(model.bitmaps.get(j));
								String fileName = getFileName();
								if (!TextUtils.isEmpty(imageOut)) {
									String status = WebServiceBKHelper.UploadBkFile(mContext, fileName, imageOut);
									if (!status.equals("1")) {
										falg = false;
										break;
									} else {
										if (fileNames.equals("")) {
											fileNames = fileNames + fileName;
										} else {
											fileNames = fileNames + "," + fileName;
										}
									}
								}
							}
						}

						// Leaves the group loop as well, so no group is added after a failed
						// upload.
						if (!falg) {
							break;
						}
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("faultBookTypeGUID", model.faultGroupGUID);
						jsonObj.put("faultBookTypeName", model.faultGroupName);
						jsonObj.put("ItemSetName", model.ItemSetName);
						jsonObj.put("ItemSetValue", model.selectItem);
						jsonObj.put("faultDemo", model.FaultDemo);
						jsonObj.put("fileNames", fileNames);
						jsonArray.put(jsonObj);
					}

				}
			}
			// Stays "" when no group qualified.
			if (jsonArray.length() > 0){
				strFaultData = jsonArray.toString();
			}
					

			if (falg) {
				result = WebServiceBKHelper
						.InsertBkTrackBook(mContext, trackBookGUID, modelBookGUID,VisitTime,
								copyBlackWhiteNum,copyColorNum, cardNum, userBackDemo, strSim226, userGUID,
								is_fault,strFaultData);
			}else{
				result = "-6";
			}
		} catch (Exception ex) {
			result = "-1";
		}
		// Posted once per run whatever happened, and handled on the Handler's thread.
		handler.obtainMessage(10002, result).sendToTarget();
		// The thread was built without a Runnable, so Thread.run() has nothing to run here.
		super.run();
	}

	/**
	 * Names are 14 timestamp digits plus an unpadded 0–999 number and ".jpg". A name already
	 * returned by this instance is not returned again.
	 */
	public String getFileName() {
		// 以当前时间加随机数命名
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// Retries with a new random suffix until the set accepts an unused name.
		Random random = new Random();
		String filename;
		do {
			filename = sdf.format(new Date()) + random.nextInt(1000) + ".jpg";
		} while (!usedFileNames.add(filename));
		return filename;
	}

	/**
	 * Compresses to JPEG at quality 60, then Base64-encodes. On any exception it returns "", which
	 * makes run() skip the image.
	 */
	public String Bitmap2InputStream(Bitmap bm) {
		String imageOut = "";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
			imageOut = new String(Base64.encode(baos.toByteArray()));
		} catch (Exception ex) {

		}
		return imageOut;
	}

}
