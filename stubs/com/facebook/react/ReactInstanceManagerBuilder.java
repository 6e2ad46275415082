// Stand-in for React Native's ReactInstanceManagerBuilder (no native runtime on a JVM).
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSIModulesProvider;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.uimanager.UIImplementationProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what the instance needs here: application, packages, bundle and exception handler. The JS
 * module path, developer support, red box, executor, UI implementation, JSI modules and lifecycle state have no
 * JS engine to go to on a JVM, so their setters accept and drop them.
 */
public class ReactInstanceManagerBuilder {
    Application application;
    final List<ReactPackage> packages = new ArrayList<>();
    String jsBundleFile;
    String bundleAssetName;
    NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler;

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        return this;
    }

    public ReactInstanceManagerBuilder setRedBoxHandler(RedBoxHandler redBoxHandler) {
        return this;
    }

    public ReactInstanceManagerBuilder setJavaScriptExecutorFactory(JavaScriptExecutorFactory factory) {
        return this;
    }

    public ReactInstanceManagerBuilder setUIImplementationProvider(UIImplementationProvider provider) {
        return this;
    }

    public ReactInstanceManagerBuilder setJSIModulesProvider(JSIModulesProvider provider) {
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        // Keeps both the file and the asset name; in React Native each of these two setters clears
        // what the other one set, so the last call wins.
        this.jsBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        this.bundleAssetName = bundleAssetName;
        return this;
    }

    public ReactInstanceManagerBuilder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        this.nativeModuleCallExceptionHandler = handler;
        return this;
    }

    public ReactInstanceManager build() {
        // Makes no checks; React Native's build throws when no application has been set.
        return new ReactInstanceManager(this);
    }
}
