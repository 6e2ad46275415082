// Stand-in for React Native's ReactContext (no native runtime or JS engine on a JVM).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The context of the React instance: its native modules, current activity and activity
 * listeners. Calls to JS modules are written to the log (tag ReactNativeJS) as
 * "method arg1 arg2 ...", e.g. "emit havemessage {title=abc}".
 */
public class ReactContext extends ContextWrapper {
    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private List<NativeModule> nativeModules = new ArrayList<>();
    private NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler;
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** Takes the native modules that the instance created for this context. */
    public void initializeWithInstance(List<NativeModule> nativeModules) {
        this.nativeModules = nativeModules;
    }

    public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        this.nativeModuleCallExceptionHandler = handler;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName());
                    for (Object arg : args == null ? new Object[0] : args) {
                        call.append(' ').append(arg);
                    }
                    Log.i("ReactNativeJS", call.toString());
                    return null;
                });
    }

    /** The module of that class that the instance created, or null. */
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : nativeModules) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        // Only records the activity; React Native holds it weakly, moves the lifecycle to resumed
        // and calls the lifecycle listeners.
        currentActivity = activity;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            // A listener's RuntimeException propagates from here; React Native catches it and
            // passes it to handleException.
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onNewIntent(intent);
        }
    }

    /** Starts the activity from the current activity; false when there is none. */
    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        Activity activity = getCurrentActivity();
        // React Native asserts that there is a current activity and throws when there is none,
        // instead of returning false.
        if (activity == null) {
            return false;
        }
        activity.startActivityForResult(intent, code, bundle);
        return true;
    }

    /** Hands the exception to the instance's handler, or throws it on when there is none. */
    public void handleException(Exception e) {
        if (nativeModuleCallExceptionHandler == null) {
            throw new RuntimeException(e);
        }
        nativeModuleCallExceptionHandler.handleException(e);
    }
}
