// Stand-in for React Native's ReactInstanceManager (no native runtime or JS engine on a JVM).
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the React context from the builder's packages when an activity first starts the app.
 * With no JS engine, what the JS side would receive is written to the log (tag ReactNativeJS).
 */
public class ReactInstanceManager {
    private final ReactInstanceManagerBuilder builder;
    private ReactApplicationContext currentReactContext;

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        this.builder = builder;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** The React context, null before an activity started the app. */
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    /** Creates the context and the packages' native modules once, then runs the component. */
    void startReactApplication(Activity activity, String componentName, Bundle launchOptions) {
        // The context is built synchronously on the first start, where React Native builds it on a
        // background thread; later starts only resume the host with the new activity.
        if (currentReactContext == null) {
            ReactApplicationContext context = new ReactApplicationContext(builder.application);
            context.setNativeModuleCallExceptionHandler(builder.nativeModuleCallExceptionHandler);
            context.onHostResume(activity);
            List<NativeModule> modules = new ArrayList<>();
            // Only the builder's packages supply modules here; React Native adds its core modules
            // as well.
            for (ReactPackage reactPackage : builder.packages) {
                modules.addAll(reactPackage.createNativeModules(context));
            }
            context.initializeWithInstance(modules);
            Log.i("ReactNativeJS", "loadBundle " + (builder.jsBundleFile != null
                    ? builder.jsBundleFile : "assets://" + builder.bundleAssetName));
            currentReactContext = context;
        } else {
            currentReactContext.onHostResume(activity);
        }
        Log.i("ReactNativeJS", "runApplication " + componentName + " "
                + Arguments.fromBundle(launchOptions != null ? launchOptions : Bundle.EMPTY));
    }

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentReactContext != null) {
            currentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    void onNewIntent(Intent intent) {
        if (currentReactContext != null) {
            currentReactContext.onNewIntent(intent);
        }
    }
}
