/*
 * Tests of how MyReactActivity and MainActivity start React and react to broadcasts, bundle
 * updates and crashes. bundle writes a stub index.bundle into the data directory and returns the
 * path BundleUpdater resolves. open launches the screen with a jsFilePath. jsLog joins the
 * "ReactNativeJS" log lines, and the tests read JS-side effects (runApplication, emitted events)
 * from that log. The crash test depends on the "lastautoruntime" pref and on turning System.exit
 * into an exception.
 */
package com.jalravia.reactnative.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactContext;
import com.jalravia.LauncherActivity;
import com.jalravia.MainActivity;
import com.jalravia.MainApplication;
import com.jalravia.module.UIManagerModule;
import com.jalravia.network.Config;
import com.jalravia.network.PrefsUtils;
import com.jalravia.network.StorageUtils;
import com.jalravia.reactnative.update.BundleUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyReactActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Creates the bundle that BundleUpdater finds, before the React instance is built. */
    private String bundle() throws Exception {
        // ensureDataDir supplies the directory; the file must exist before the React instance is
        // built so that it gets picked up.
        File f = new File(StorageUtils.ensureDataDir(app), "index.bundle");
        Files.write(f.toPath(), "// js".getBytes());
        // The test compares against the updater's resolved path rather than f's own path.
        return BundleUpdater.findLocalBundle(app);
    }

    private void open(String path) {
        Robolectric.buildActivity(MyReactActivity.class,
                new Intent(app, MyReactActivity.class).putExtra("jsFilePath", path)).setup();
    }

    private static ReactContext context() {
        return MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    private static String jsLog() {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            // Each entry ends in '\n', so contains checks can match a whole entry through to its
            // end.
            s.append(item.msg).append('\n');
        }
        return s.toString();
    }

    @Test
    public void startsWithBundleOptionModuleAndSplash() throws Exception {
        String path = bundle();
        open(path);
        // The bundle path is expected to be passed to the "Tracker" application as its initial
        // props.
        assertTrue(jsLog().contains("runApplication Tracker {bundle=" + path + "}\n"));
        assertEquals("UXinGetInfo", context().getNativeModule(UIManagerModule.class).getName());
        boolean splash = false;
        // Every dialog shown so far is scanned for one that is still showing and whose content's
        // first child has an opaque white solid background.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ViewGroup content = d.findViewById(android.R.id.content);
            splash |= d.isShowing() && content.getChildAt(0).getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) content.getChildAt(0).getBackground()).getColor() == 0xFFFFFFFF;
        }
        assertTrue(splash);
    }

    @Test
    public void rnmessageWithTitleReachesJsOnlyWithTitle() {
        open("x");
        String title = "t3-" + System.nanoTime();
        // Of the two broadcasts, only the one with a title should be forwarded to JS.
        app.sendBroadcast(new Intent("com.vcom.rnmessage").putExtra("title", title));
        app.sendBroadcast(new Intent("com.vcom.rnmessage").putExtra("content", "no title"));
        // Broadcasts are delivered on the main looper, so it is idled before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        String log = jsLog();
        assertTrue(log.contains("emit havemessage {title=" + title + "}\n"));
        // split gives one more part than there are matches, so exactly one "emit havemessage" is
        // required.
        assertEquals(1, log.split("emit havemessage").length - 1);
    }

    /** The bundle update's result is shown only when Config.overseas (the check fails here: nothing on port 80). */
    @Test
    public void updateToastOnlyWhenOverseas() throws Exception {
        open("x");
        // AsyncTasks run one after another, so this one ends after the screen's update task.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
        // Idling lets any toast posted by the finished update task appear before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        Config.overseas = true;
        try {
            open("x");
            // The loop polls for up to 100 × 50 ms, about 5 s, while the failing update check
            // finishes.
            for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } finally {
            // The static flag is reset in finally, so other tests see the default.
            Config.overseas = false;
        }
        assertEquals("升级失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainActivityRunsTracker() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With no extras, MainActivity runs "Tracker" with empty props.
        assertTrue(jsLog().contains("runApplication Tracker {}\n"));
    }

    /** The handler sleeps 15 s per call, so this runs about 30 s. */
    @Test
    public void crashDeletesBundleAndRelaunchesOnceIn5Minutes() throws Exception {
        File bundle = new File(bundle());
        Robolectric.buildActivity(MainActivity.class).setup();
        // The last auto-run is set 301 s ago, just over 5 minutes (300000 ms), so the first crash
        // is allowed to relaunch.
        PrefsUtils.putLong(app, "lastautoruntime", System.currentTimeMillis() - 301000);
        SecurityManager old = System.getSecurityManager();
        // checkExit throws, so the handler's System.exit becomes an exception the test can catch;
        // the empty checkPermission allows everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            long before = System.currentTimeMillis();
            crash();
            // The first crash must delete the local bundle and start LauncherActivity.
            assertFalse(bundle.exists());
            Intent relaunch = shadowOf(app).getNextStartedActivity();
            assertEquals(LauncherActivity.class.getName(), relaunch.getComponent().getClassName());
            long stored = PrefsUtils.getLong(app, "lastautoruntime");
            // The relaunch stores the current time, so the stored value is at least the time taken
            // before the crash.
            assertTrue(stored >= before);
            // A second crash within 5 minutes of that stored time must neither relaunch nor change
            // the timestamp.
            crash();
            assertNull(shadowOf(app).getNextStartedActivity());
            assertEquals(stored, PrefsUtils.getLong(app, "lastautoruntime"));
        } finally {
            // The previous security manager is restored in finally, so System.exit behaves
            // normally in later tests.
            System.setSecurityManager(old);
        }
    }

    /** Runs the handler on this thread; it must end in System.exit. */
    private static void crash() {
        try {
            context().handleException(new RuntimeException());
            // Reaching fail means the handler returned without calling System.exit.
            fail("no exit");
        } catch (SecurityException expected) {
        }
    }
}
