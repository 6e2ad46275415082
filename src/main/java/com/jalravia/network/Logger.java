/*
 * Static facade over Android Log that prefixes each message with the caller's file and line, found
 * by scanning the current thread's stack. The public static methods check the enabled switch and
 * delegate to one private instance, whose methods then compare the fixed level against the Log
 * priority. All output uses the tag "vcom".
 */
package com.jalravia.network;

import android.util.Log;

public class Logger {
	private String tag = "vcom";

	/**
	 * VERBOSE is the lowest Android priority, so every level check below passes unless this value
	 * is raised.
	 */
	private static int level = Log.VERBOSE;

	public static boolean enabled = true;//是否显示日志

	private static Logger instance = new Logger();

	private Logger() {
	}

	/**
	 * Returns the first frame that is neither native, nor in Thread, nor in this class, which is
	 * the code that called the public method; returns null if no such frame exists.
	 */
	private String getCallerLocation() {
		String location = null;
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		if (elements != null) {
			for (StackTraceElement e : elements) {
				// Skipping this class's own frames matters because both the public static method
				// and the private instance method sit between the caller and this loop.
				if (!e.isNativeMethod() &&
						!e.getClassName().equals(Thread.class.getName()) &&
						!e.getClassName().equals(getClass().getName())) {
					location = "[" + e.getFileName() + ":" + e.getLineNumber() + "]";
					return location;
				}
			}
		}
		return location;
	}

	public static void logException(Exception e) {
		if (enabled) {
			instance.printException(e);
		}
	}

	public static void info(Object message) {
		if (enabled) {
			instance.logInfo(message);
		}
	}

	/**
	 * Builds one multi-line entry: the exception with an optional caller location, then one "[
	 * file:line ]" row per stack frame, all written at error priority.
	 */
	private void printException(Exception e) {
		if (level <= Log.ERROR) {
			StringBuffer strBuffer = new StringBuffer();
			String location = getCallerLocation();
			StackTraceElement[] stack = e.getStackTrace();

			if (location != null) {
				strBuffer.append(location + " - " + e + "\r\n");
			} else {
				strBuffer.append(e + "\r\n");
			}
			if (stack != null && stack.length > 0) {
				for (StackTraceElement s : stack) {
					if (s != null) {
						strBuffer.append("[ " + s.getFileName() + ":" + s.getLineNumber() + " ]\r\n");
					}
				}
			}
			Log.e(tag, strBuffer.toString());
		}
	}

	public static void warn(Object message) {
		if (enabled) {
			instance.logWarn(message);
		}
	}

	public static void error(Object message) {
		if (enabled) {
			instance.logError(message);
		}
	}

	public static void debug(Object message) {
		if (enabled) {
			instance.logDebug(message);
		}
	}

	private void logInfo(Object message) {
		if (level <= Log.INFO) {
			String msgStr;
			String location = getCallerLocation();
			if (location == null) {
				// Without a location, only the message's own text is logged.
				msgStr = message.toString();
			} else {
				msgStr = location + " - " + message;
			}
			Log.i(tag, msgStr);
		}
	}

	private void logWarn(Object message) {
		if (level <= Log.WARN) {
			String msgStr;
			String location = getCallerLocation();
			if (location == null) {
				msgStr = message.toString();
			} else {
				msgStr = location + " - " + message;
			}
			Log.w(tag, msgStr);
		}
	}

	private void logError(Object message) {
		if (level <= Log.ERROR) {
			String msgStr;
			String location = getCallerLocation();
			if (location == null) {
				msgStr = message.toString();
			} else {
				msgStr = location + " - " + message;
			}
			Log.e(tag, msgStr);
		}
	}

	private void logDebug(Object message) {
		if (level <= Log.DEBUG) {
			String msgStr;
			String location = getCallerLocation();
			if (location == null) {
				msgStr = message.toString();
			} else {
				msgStr = location + " - " + message;
			}
			Log.d(tag, msgStr);
		}
	}


}
