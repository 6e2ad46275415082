/*
 * Registers the app's native module with React Native: each call to createNativeModules builds one
 * new UIManagerModule for the given React context.
 */
package com.jalravia.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * The app's own package: hands the JS module "UXinGetInfo" (UIManagerModule) to React.
 */
public class VcomReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // singletonList is immutable, so the caller cannot add modules to this list.
        return Collections.<NativeModule>singletonList(new UIManagerModule(reactContext));
    }
}
