/*
 * File-system helpers: choose a storage root depending on whether external storage is mounted,
 * ensure a "myfile" data directory exists under it or under the cache dir, and rename or delete
 * single files.
 */
package com.jalravia.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
	/**
	 * Shared by every deleteFile call and reset at its start.
	 */
	private static boolean deleted;

	/**
	 * 获取存储根目录
	 * @return 出错时返回空字符串
	 */
	@SuppressLint("NewApi")
	public static String getStorageRoot(Context context) {
		String path = "";
		try {
			//判断储存卡是否可用
			if (isExternalStorageMounted()) {
				// An app-specific directory on external storage when storage is mounted.
				path = context.getExternalFilesDir("").getAbsolutePath();
			} else {
				//虽然没有外部储存卡，但是有内部储存，
				path = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty string means the lookup threw.
		return path;
	}
	/**
	 * 判断手机外部存储器是否可用
	 * @return
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 文件重命名
	 * @param file  需要重命名的文件
	 * @param newFilePathName 修改后的 新文件名
	 * @return
	 */
	public static boolean renameFile(File file, String newFilePathName) {
		// The new name is resolved against the same parent, so the file stays in its directory;
		// returns false if renameTo fails.
		File parentFile = file.getParentFile();
		File newFile = new File(parentFile,newFilePathName);
		return file.renameTo(newFile);
	}

	/**
	 * 根据路径删除文件，不删除文件夹
	 * @param fileName
	 * @return 是否为已存在的文件
	 */
	public static boolean deleteFile(String fileName) {
		deleted = false;
		File file = new File(fileName);
		if (file.isFile() && file.exists()) {
			file.delete();
			// deleted reflects that the path named an existing regular file, regardless of what
			// delete() returned.
			deleted = true;
		}
		return deleted;
	}

	/**
	 * 获取存储的数据目录(若不存在则创建)
	 * @param context
	 * @return  返回获取到的路径
	 */
	public static String ensureDataDir(Context context) {
		String path = "";
		// Without a mounted card, the directory goes under the internal cache dir instead.
		if (isExternalStorageMounted()){ // 判断是否存在sd 卡
			path = getStorageRoot(context) + File.separator + "myfile";
		}else{
			path = context.getCacheDir().getAbsolutePath() + File.separator + "myfile"; // getCacheDir 获得内部存储的绝对路径
		}

		File file = new File(path);

		if (!file.exists()) { // 如果不存在这个路径，则创建
			// The mkdirs result is only logged; the path is returned whether or not creation
			// succeeded.
			boolean mk = file.mkdirs();
			Logger.error("文件不存在  创建文件    " + mk);
		} else {
			Logger.info("文件存在");
		}
		return path;
	}
}
