// Stand-in for the React Native notifications package (its native modules need a device; none here).
package com.wix.reactnativenotifications;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class RNNotificationsPackage implements ReactPackage {
    /**
     * Ignores the application, which the library's package keeps.
     */
    public RNNotificationsPackage(Application application) {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
