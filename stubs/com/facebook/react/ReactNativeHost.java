// Stand-in for React Native's ReactNativeHost (no native runtime on a JVM).
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSIModulesProvider;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.uimanager.UIImplementationProvider;

import java.util.List;

/** Holds the application's one ReactInstanceManager. */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    /** Builds the manager on the first call, through createReactInstanceManager, and keeps it. */
    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = createReactInstanceManager();
        }
        return reactInstanceManager;
    }

    /**
     * Abstract in this stub, so every host must build its own manager; React Native's version is
     * concrete and builds one from the getters below.
     */
    protected abstract ReactInstanceManager createReactInstanceManager();

    protected final Application getApplication() {
        return application;
    }

    protected RedBoxHandler getRedBoxHandler() {
        return null;
    }

    protected JavaScriptExecutorFactory getJavaScriptExecutorFactory() {
        return null;
    }

    protected UIImplementationProvider getUIImplementationProvider() {
        return null;
    }

    protected JSIModulesProvider getJSIModulesProvider() {
        return null;
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }

    /** A bundle file on disk; null sends the builder to the packaged asset. */
    protected String getJSBundleFile() {
        return null;
    }

    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
