/*
 * Gives the last-modified time of this app's installed package file as "yyyy-MM-dd HH:mm:ss" text,
 * found by scanning all installed packages for this app's package name.
 */
package com.welrirel.sescopg.blueeagle;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

/***
* 获取本应用安装包的最后修改时间
*
*/
public class PackageTime {
	private Context c;
	private List<PackageInfo> pakeageinfo;

	public PackageTime(Context c) {
		this.c = c;

	}

	public String getTime() {
		// Stays empty when no installed package matches this app's name.
		String str = "";
		pakeageinfo = c.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < pakeageinfo.size(); i++) {
			PackageInfo pinfo = pakeageinfo.get(i);
			String packString = pinfo.applicationInfo.packageName;
			if (packString.equals(c.getPackageName())) {
				String fileDir = pinfo.applicationInfo.sourceDir;
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// File.lastModified gives 0 for a missing file, which formats as the start of the
				// epoch.
				str = simpleDateFormat.format(new java.sql.Date(new File(
						fileDir).lastModified()));
			}
		}
		return str;

	}

}
