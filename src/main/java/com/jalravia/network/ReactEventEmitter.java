/*
 * Sends a named event with a map payload from native code to JavaScript through React Native's
 * device event emitter.
 */
package com.jalravia.network;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactEventEmitter {

	public static ReactApplicationContext reactContext;

	/**
	 * 事件发射器
	 *
	 * @param reactContext 上下文
	 * @param eventName    事件名称
	 * @param params       数据
	 */
	public void emitEvent(ReactContext reactContext, String eventName, WritableMap params) {
		try {
			// Uses the context passed in, not the static field; any failure is printed and
			// dropped.
			reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
