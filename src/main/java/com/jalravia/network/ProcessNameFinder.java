/*
 * Looks up the name of a running process of this app by pid, using the ActivityManager list of
 * running app processes.
 */
package com.jalravia.network;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jalravia.MainApplication;

import java.util.List;

public class ProcessNameFinder {

	/**
	 * 获取当前进程名
	 * 
	 * @param application
	 * @param pid
	 * @return
	 */
	public String getProcessName(MainApplication application, int pid) {
		// 获取当前系统内部在运行的所有进程信息
		List<ActivityManager.RunningAppProcessInfo> process = ((ActivityManager) application
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		// 解析所有的进程信息
		PackageManager manager = application.getPackageManager();
		for (ActivityManager.RunningAppProcessInfo app : process) {
			try {
				// 与传入的pid匹配  若匹配则获取进程名
				if (app.pid == pid) {
					// The part before ':' is the package name of a secondary process such as
					// "pkg:remote"; if the package lookup throws, this process is skipped and the
					// loop goes on.
					ApplicationInfo info = manager.getApplicationInfo(app.processName.split(":")[0],
							PackageManager.GET_META_DATA);
					CharSequence string = manager.getApplicationLabel(info);
					// The full name, including any ":" suffix, is returned; null means no running
					// process matched.
					return app.processName;
				}
			} catch (Exception e) {
				continue;
			}
		}
		return null;
	}

}
