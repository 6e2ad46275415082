/*
 * Key-value helpers that store every value as text in FileInfoStore under the given name,
 * converting longs with ConvertUtils and booleans to "1" or "0". The write methods report success
 * only when saveFileContent returns a positive count.
 */
package com.jalravia.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.jalravia.filedb.FileInfoStore;

/**
 * 通过文件存储读写键值数据
 */
@SuppressLint("InlinedApi")
public class PrefsUtils {

	public static long getLong(Context context, String name) {
		String value = FileInfoStore.getInstance().readFileContent(context, name);
		return ConvertUtils.stringToLong(value);
	}

	public static boolean putLong(Context context, String name, long value) {
		String lValue = ConvertUtils.longToString(value);
		int ret = FileInfoStore.getInstance().saveFileContent(context, name, lValue);
		return ret > 0;
	}

	public static synchronized boolean putString(Context context, String name, String value) {
		int ret = FileInfoStore.getInstance().saveFileContent(context, name, value);
		return ret > 0;
	}

	public static boolean putBoolean(Context context, String name, boolean value) {
		String sValue = value ? "1" : "0";
		int ret = FileInfoStore.getInstance().saveFileContent(context, name, sValue);
		return ret > 0;
	}

	public static String getString(Context context, String name, String defValue) {
		String ret = FileInfoStore.getInstance().readFileContent(context, name);
		// Null and empty content both fall back to defValue.
		if (!TextUtils.isEmpty(ret)) {
			return ret;
		}
		return defValue;
	}

	public static boolean hasKey(Context context, String name) {
		String value = FileInfoStore.getInstance().readFileContent(context, name);
		// True only when ConvertUtils.stringToInt yields a positive value for the stored text, so
		// any non-numeric or zero content reads as absent.
		int ret = ConvertUtils.stringToInt(value);
		return ret > 0;
	}

}
