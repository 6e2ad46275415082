// Stand-in for React Native's DeviceEventManagerModule (no JS engine on a JVM).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    /** The JS event emitter; ReactContext.getJSModule writes its calls to the log. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
