/*
 * Lists the five runtime permissions the app uses and checks through EasyPermissions whether all
 * are granted.
 */
package com.welrirel.sescopg.blueeagle;

import android.Manifest;
import android.content.Context;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 应用需要的运行时权限：拍照、存储、设备号、拨号
 */
public class EasyPermissionUnit {

	/**
	 * hasPermissions checks this whole array, so adding an entry here adds it to the check.
	 */
	public static String[] permissions = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CALL_PHONE };

	public static boolean hasPermissions(Context context) {
		return EasyPermissions.hasPermissions(context, permissions);
	}
}
