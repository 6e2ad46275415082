/*
 * Sets up the process and hosts React Native. onCreate stores the singleton, installs MultiDex,
 * starts the push service, logs the process name, initialises push and loads native libraries
 * through SoLoader. The ReactNativeHost builds the ReactInstanceManager with the listed packages
 * and prefers a bundle file found by BundleUpdater over the packaged "index.bundle" asset. It also
 * installs a native-module exception handler. That handler waits, deletes the loaded bundle file,
 * relaunches the app if the last automatic relaunch was over five minutes ago, and then exits the
 * process.
 */
package com.jalravia;

import android.app.Application;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.AlexanderZaytsev.RNI18n.RNI18nPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.airbnb.android.react.maps.MapsPackage;
import com.beefe.picker.PickerViewPackage;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.yamill.orientation.OrientationPackage;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.reactnativecomponent.amap.RCTAMapPackage;
import com.reactnativecomponent.amaplocation.RCTAMapLocationPackage;
import com.theweflex.react.WeChatPackage;
import com.jalravia.module.VcomReactPackage;
import com.jalravia.network.Config;
import com.jalravia.network.FileLogger;
import com.jalravia.network.PrefsUtils;
import com.jalravia.network.ProcessNameFinder;
import com.jalravia.reactnative.update.BundleUpdater;
import com.jalravia.service.support.MsgPushServiceController;
import com.jalravia.startup.PushInitializer;
import com.wix.reactnativenotifications.RNNotificationsPackage;
import com.zmxv.RNSound.RNSoundPackage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import it.innove.BleManagerPackage;
import org.devio.rn.splashscreen.SplashScreenReactPackage;
import org.pgsqlite.SQLitePluginPackage;

public class MainApplication extends Application implements ReactApplication {
    /**
     * Null until onCreate assigns it; createReactInstanceManager passes it to the builder, so the
     * host must not build before onCreate.
     */
    public static MainApplication instance = null;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.instance = this;
        MultiDex.install(this);
        MsgPushServiceController.getInstance().startService(MainApplication.this, "主页");
        FileLogger.log("processName:" + new ProcessNameFinder().getProcessName(this, android.os.Process.myPid()));

        PushInitializer.initPush(this, "从application");

        // Native libraries must be loadable before React Native builds its instance manager, which
        // the host does lazily on first request.
        SoLoader.init(this, /* native exopackage */ false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FileLogger.log("mf onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FileLogger.log("mf onTerminate");
    }

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support follows the Config.overseas flag.
            return Config.overseas;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Returns new package instances on each call, and createReactInstanceManager calls it
            // for every build.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new RNNotificationsPackage(getApplication()),
                    new SQLitePluginPackage(),
                    new BleManagerPackage(),
                    new VcomReactPackage(),
                    new RCTAMapLocationPackage(),
                    new RCTAMapPackage(),
                    new WeChatPackage(),
                    new RNFetchBlobPackage(),
                    new ImagePickerPackage(),
                    new OrientationPackage(),
                    new SplashScreenReactPackage(),
                    new MapsPackage(),
                    new RNI18nPackage(),
                    new PickerViewPackage(),
                    new RNDeviceInfo(),
                    new RNSoundPackage()
            );
        }

        @Override
        protected ReactInstanceManager createReactInstanceManager() {
            ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_START);
            ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                    .setApplication(instance)
                    .setJSMainModulePath(getJSMainModuleName())
                    .setUseDeveloperSupport(getUseDeveloperSupport())
                    .setRedBoxHandler(getRedBoxHandler())
                    .setJavaScriptExecutorFactory(getJavaScriptExecutorFactory())
                    .setUIImplementationProvider(getUIImplementationProvider())
                    .setJSIModulesProvider(getJSIModulesProvider())
                    .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

            // Packages are registered in the order the list gives them.
            for (ReactPackage reactPackage : getPackages()) {
                builder.addPackage(reactPackage);
            }

            // Captured by the exception handler below, so the handler deletes exactly the file
            // this instance was built from.
            String jsBundleFile = getJSBundleFile();
            if (jsBundleFile != null) {
                builder.setJSBundleFile(jsBundleFile);
            } else {
                // Used only when no bundle file exists; assertNotNull throws if the asset name is
                // null, though here it is always "index.bundle".
                builder.setBundleAssetName(Assertions.assertNotNull(getBundleAssetName()));
            }

            builder.setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                @Override
                public void handleException(Exception e) {
                    try {
                        // Runs on the thread that reported the exception and blocks it for 15
                        // seconds before any cleanup.
                        Thread.sleep(15000);
                        try {
                            if (jsBundleFile != null) {
                                // Delete failures are swallowed so the relaunch and exit still
                                // happen.
                                new File(jsBundleFile).delete();
                            }
                        } catch (Exception ex) {
                        }
                        // Relaunch is throttled to once per 300000 ms (five minutes). A crash
                        // three minutes after the last automatic relaunch only exits; one six
                        // minutes after relaunches.
                        long lastRunTime = PrefsUtils.getLong(getApplicationContext(), "lastautoruntime");
                        if ((System.currentTimeMillis() - lastRunTime) > 300000) {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            // The timestamp is saved after starting the activity, so the next
                            // crash in the window is measured from this relaunch.
                            PrefsUtils.putLong(getApplicationContext(), "lastautoruntime", System.currentTimeMillis());
                        }
                        // Exits whether or not a relaunch happened; an interrupted sleep skips
                        // deletion, relaunch and exit entirely.
                        System.exit(0);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            });

            ReactInstanceManager reactInstanceManager = builder.build();
            ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_END);
            return reactInstanceManager;
        }

        @Override
        protected String getJSMainModuleName() {
            // Module path the packager serves when developer support is on.
            return "index";
        }

        @Override
        protected String getBundleAssetName() {
            FileLogger.log("application==========getBundleAssetName");
            return "index" + ".bundle";
        }

        @Override
        protected String getJSBundleFile() {
            // Prefers a bundle found by BundleUpdater. When it finds none, the base implementation
            // returns null in React Native, which sends the builder to the asset.
            String bundlePath = BundleUpdater.findLocalBundle(MainApplication.this.getApplicationContext());
            FileLogger.log("application==========:" + bundlePath);
            if (bundlePath == null) {
                return super.getJSBundleFile();
            }
            return bundlePath;
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }
}
