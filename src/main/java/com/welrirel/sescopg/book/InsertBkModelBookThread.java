/*
 * Uploads a machine-entry record's images one by one and then submits the entry itself, on a
 * background thread. run() sends each paper-brand bitmap, then each SIM226 bitmap, then each fault
 * group's bitmaps through Bitmap2InputStream (JPEG quality 60, Base64) and
 * WebServiceBKHelper.UploadBkFile, naming each upload with getFileName. Uploaded names are
 * comma-joined onto the name strings passed in, and fault groups are packed into a JSON array.
 * InsertBkModelBook is called only if no upload returned a status other than "1". The outcome
 * string goes back to the caller's Handler as message 10001.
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
 * 上传图片并提交机器录入
 * 
 */
public class InsertBkModelBookThread extends Thread {
	private Context mContext;
	private String modelBookGUID;
	private String modelGUID;
	private String modelCode;
	private String makeNum;
	private String userNature;
	private String userEnvironment;
	private String copyBlackWhiteNum;
	private String copyColorNum;
	private String cardNum;
	private String installTime;
	private String optionalData;
	private String visitType;
	private String installSataus;
	/**
	 * Bitmaps still to be uploaded; the names they get are appended to strPaperBrandFiles, the
	 * comma-separated name list passed in.
	 */
	private List<Bitmap> paperBrandFiles;
	private String strPaperBrandFiles;
	/**
	 * Same pairing as the paper-brand fields: new uploads from sim226Files are appended to the
	 * names in strSim226Files.
	 */
	private List<Bitmap> sim226Files;
	private String strSim226Files;
	private String userGUID;
	/**
	 * A group is sent only when it carries a selection, a description, bitmaps or existing image
	 * names; see run().
	 */
	private List<BkFaultGroupInfo> faultData;
	private Handler handler;
	private String eventNoticeGUID;
	/**
	 * Grows by one entry per getFileName call and is never cleared, so names stay distinct across
	 * all three image stages of one instance.
	 */
	private Set<String> usedFileNames = new HashSet<String>();

	public InsertBkModelBookThread(Context mContext, String modelBookGUID,
			String modelGUID, String modelCode, String makeNum,
			String userNature, String userEnvironment,
			String copyBlackWhiteNum, String copyColorNum, String cardNum,
			String installTime, String optionalData, String visitType,
			String installSataus, List<Bitmap> paperBrandFiles,
			String strPaperBrandFiles, List<Bitmap> sim226Files,
			String strSim226Files, String userGUID,
			List<BkFaultGroupInfo> faultData, Handler handler,String eventNoticeGUID) {
		super();
		this.mContext = mContext;
		this.modelBookGUID = modelBookGUID;
		this.modelGUID = modelGUID;
		this.modelCode = modelCode;
		this.makeNum = makeNum;
		this.userNature = userNature;
		this.userEnvironment = userEnvironment;
		this.copyBlackWhiteNum = copyBlackWhiteNum;
		this.copyColorNum = copyColorNum;
		this.cardNum = cardNum;
		this.installTime = installTime;
		this.optionalData = optionalData;
		this.visitType = visitType;
		this.installSataus = installSataus;
		this.paperBrandFiles = paperBrandFiles;
		this.strPaperBrandFiles = strPaperBrandFiles;
		this.sim226Files = sim226Files;
		this.strSim226Files = strSim226Files;
		this.userGUID = userGUID;
		this.faultData = faultData;
		this.handler = handler;
		this.eventNoticeGUID = eventNoticeGUID;
	}

	@Override
	public void run() {
		// "-1" is the default and the value after any exception, "-6" marks a failed upload, and
		// any other value is what InsertBkModelBook returned.
		String result = "-1";
		try {
			// Set false by the first upload whose status is not "1". Each later stage checks it,
			// so nothing more is uploaded and the final insert is replaced by "-6".
			boolean falg = true;

			// 纸张品牌资料图
			String strPaperBrand = strPaperBrandFiles;
			if (falg && paperBrandFiles != null && paperBrandFiles.size() > 0) {
				for (int i = 0; i < paperBrandFiles.size(); i++) {
					// The name is taken even when encoding fails. In that case the image is
					// skipped, nothing is uploaded and the name never appears in the list.
					String imageOut = Bitmap2InputStream(paperBrandFiles.get(i));
					String fileName = getFileName();
					if (!TextUtils.isEmpty(imageOut)) {
						String status = WebServiceBKHelper.UploadBkFile(
								mContext, fileName, imageOut);
						if (!status.equals("1")) {
							falg = false;
							break;
						} else {
							// Comma-joins names: starting from "a.jpg" and uploading "b.jpg" gives
							// "a.jpg,b.jpg"; starting from "" gives just "b.jpg".
							if (strPaperBrand.equals("")) {
								strPaperBrand = strPaperBrand + fileName;
							} else {
								strPaperBrand = strPaperBrand + ","
										+ fileName;
							}
						}
					}
				}
			}

			// SIM226图片
			String strSim226 = strSim226Files;
			if (falg && sim226Files != null && sim226Files.size() > 0) {
				for (int i = 0; i < sim226Files.size(); i++) {
					String imageOut = Bitmap2InputStream(sim226Files.get(i));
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
					// A group with nothing selected, no description, no bitmaps and no existing
					// image names is left out of the JSON entirely.
					if (!model.selectItem.equals("") || !model.FaultDemo.equals("") ||
							(model.bitmaps != null && model.bitmaps.size() > 0) ||
							!model.strFaultImgs.equals("")) {
						// The group's existing image names come first, and new uploads are
						// appended after them with the same comma rule.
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

						// The inner break only leaves the bitmap loop. This check stops the group
						// loop too, so a group with a partly uploaded image set is never added.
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
			// With no qualifying groups, strFaultData stays "" rather than "[]".
			if (jsonArray.length() > 0){
				strFaultData = jsonArray.toString();
			}
					

			if (falg) {
				// The paper-brand and SIM226 lists sent here are the passed-in names followed by
				// the new ones in upload order.
				result = WebServiceBKHelper
						.InsertBkModelBook(mContext, modelBookGUID, modelGUID,
								modelCode, makeNum, userNature,
								userEnvironment, copyBlackWhiteNum,
								copyColorNum, cardNum, installTime,
								optionalData, visitType, installSataus,
								strPaperBrand, strSim226, userGUID,
								strFaultData, eventNoticeGUID);
			}else{
				result = "-6";
			}
		} catch (Exception ex) {
			result = "-1";
		}
		// Sent in every case, including after an exception, so the Handler gets exactly one 10001
		// message per run and handles it on its own thread.
		handler.obtainMessage(10001, result).sendToTarget();
	}

	/**
	 * The name is 14 timestamp digits, then 0–999 without padding, then ".jpg", for example 14
	 * digits + "7.jpg". A name already returned by this instance is not returned again.
	 */
	public String getFileName() {
		// 以当前时间加随机数命名
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// A new formatter and Random are made per call, and the loop retries until the set accepts
		// the name. If all 1000 suffixes are used within one second, it keeps retrying until the
		// clock reaches the next second.
		Random random = new Random();
		String filename;
		do {
			filename = sdf.format(new Date()) + random.nextInt(1000) + ".jpg";
		} while (!usedFileNames.add(filename));
		return filename;
	}

	/**
	 * Compresses to JPEG at quality 60 and Base64-encodes the bytes. Any exception is swallowed
	 * and "" is returned, which run() treats as "skip this image".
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
