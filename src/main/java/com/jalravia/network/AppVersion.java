/*
 * Reads the version code and name of the installed package from the PackageManager, and turns any
 * failure into 0 or an empty string instead of an exception.
 */
package com.jalravia.network;

import android.content.Context;

/**
 * 已安装应用的版本号与版本名
 */
public class AppVersion {

	/** @return versionCode，出错时返回 0 */
	public static int getVersionCode(Context context) {
		try {
			// Flag 0 asks for no extra package details.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** @return versionName，出错时返回空字符串 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
