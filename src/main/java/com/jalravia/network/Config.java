/*
 * Process-wide static settings: timing values, logging switches, identifiers and fixed device
 * values, and the server base addresses, which depend on the overseas and intranet switches and on
 * the tracker.host system property.
 */
package com.jalravia.network;

public class Config {

	// refresh interval
	public static int refreshInterval = 5 * 60 * 1000;
	// 超时
	public static int requestTimeout = 30 * 1000;
	
	// debug switch
	public static boolean logEnabled = true;
	// 上报错误开关
	public static boolean crashReportEnabled = false;
	public static String tag = "Tracker";
	
	public static String appName = "HanZhongIndex";
	public static String moduleName = "hanzhongdcrn";
	/**
	 * Computed once during class initialization, so it must stay below moduleName, which it reads
	 * here; later changes to the switches or to the property do not update it.
	 */
	public static String versionUrl = getServerUrl() + "/v1.0/users/version?fullurl=1&module=" + moduleName;

	public static String notifyTag = "trackertag";
	
	public static String bluetoothMac =  "ED:50:A9:57:BA:8A";
	// 蓝牙 ServiceUuid
	public static String bleServiceUuid = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";

	public static String deviceSn = "424462000102658C"; // 出货ID

	public static String deviceId = "4244610001016387";  // TID

	// 推送 AppId
	public static String pushAppId = "YOUR_PUSH_APP_ID";
	// 推送 Account
	public static String pushAccount = "YOUR_PUSH_ACCOUNT";
	// 海外调试日志开关
	public static boolean overseas = false;
	// 内网调试
	public static boolean intranet = false;
	// 编译选项
	public static int buildType = 0;

	public static String getServerUrl() {
		// The tracker.host system property replaces the default host in either branch; the port is
		// always 9000.
		return (overseas || intranet) ? "http://" + System.getProperty("tracker.host", "203.0.113.10") + ":9000" : "http://" + System.getProperty("tracker.host", "api.tracker.example") + ":9000";
	}

	public static String getApiUrl() {
		// Same host override as getServerUrl, but port 80 in the overseas or intranet case and
		// 8088 otherwise.
		return (overseas || intranet) ? "http://" + System.getProperty("tracker.host", "192.168.166.105") + ":80" : "http://" + System.getProperty("tracker.host", "api.tracker.example") + ":8088";
	}
}
