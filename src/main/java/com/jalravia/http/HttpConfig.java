/*
 * Global mutable timeout values in milliseconds, each defaulting to ten seconds, plus a mock-mode
 * switch, all shared statically.
 */
package com.jalravia.http;

public class HttpConfig {
	// 连接超时
	public static int connectTimeout = 10000;
	// 读取超时
	public static int socketTimeout = 10000;
	// 读取超时
	public static int readTimeout = 10000;
	// 写超时
	public static int writeTimeout = 10000;
	// 模拟模式
	public static boolean mockMode = false;
}
