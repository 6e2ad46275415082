/*
 * Tests of UIManagerModule's store and settings methods, run under Robolectric against the real
 * module from the React context. Before each test, MyReactActivity is launched with a jsFilePath,
 * the module is fetched, and the started-service queue is emptied so that later checks see only
 * the call under test. cb keeps the last callback arguments in res, and ok asserts that the first
 * slot is "success". The key k gets a nanoTime suffix, so rows and prefs written by other tests
 * never collide with it.
 */
package com.jalravia.module;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.jalravia.MainApplication;
import com.jalravia.filedb.entity.FileInfo;
import com.jalravia.filedb.helper.OrmManager;
import com.jalravia.network.Config;
import com.jalravia.network.PrefsUtils;
import com.jalravia.reactnative.activity.MyReactActivity;
import com.jalravia.service.MsgPushService;
import com.jalravia.service.support.StateStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsMethodsTest {
    private Application app;
    private UIManagerModule m;
    private Object[] res;
    /**
     * Only the latest arguments are kept, so each assertion must come right after the call it
     * checks.
     */
    private final Callback cb = a -> res = a;
    private final String k = "k" + System.nanoTime();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MyReactActivity.class, new Intent(app, MyReactActivity.class).putExtra("jsFilePath", "index.bundle")).setup();
        m = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getNativeModule(UIManagerModule.class);
        // The empty loop drains any services that startup queued.
        while (shadowOf(app).getNextStartedService() != null) { }
    }

    private void ok() {
        assertEquals("success", res[0]);
    }

    @Test
    public void saveMessageThenReadMessage() {
        m.saveMessage(k, "hello", cb);
        ok();
        m.readMessage(k, cb);
        assertEquals("hello", res[0]);
        // An unknown key answers "" in the result slot rather than failing.
        m.readMessage(k + "never", cb);
        assertEquals("", res[0]);
    }

    @Test
    public void newMessageFlag() {
        m.setIsNewMessage(k, cb);
        ok();
        // The argument is "" here, and the stored flag comes back regardless.
        m.getIsNewMessage("", cb);
        assertEquals(k, res[0]);
    }

    @Test
    public void fangDaoMode() {
        // The value is written as the string "1" but read back as a Boolean true; "0" reads back
        // as false.
        m.setFangDaoModeo("1", cb);
        ok();
        m.getFangDaoMode("", cb);
        // The expected value is an autoboxed Boolean, so the result must be a Boolean and not the
        // string "1".
        assertEquals(true, res[0]);
        m.setFangDaoModeo("0", cb);
        m.getFangDaoMode("", cb);
        assertEquals(false, res[0]);
    }

    @Test
    public void setDevInfoStoresAndStartsServiceOnlyWhenNotBlankAndLogOff() {
        // The static flag is saved and restored in finally, so other tests keep its usual value.
        boolean log = Config.logEnabled;
        try {
            Config.logEnabled = false;
            m.setDevInfo(k, cb);
            ok();
            assertEquals(k, StateStore.getInstance().getDevInfo(app));
            // A non-blank value with logging off starts MsgPushService.
            assertEquals(MsgPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            // A blank value " " is still stored as given, but no service is started.
            m.setDevInfo(" ", cb);
            ok();
            assertEquals(" ", StateStore.getInstance().getDevInfo(app));
            assertNull(shadowOf(app).getNextStartedService());
            // With logging on, even a non-blank value starts no service.
            Config.logEnabled = true;
            m.setDevInfo(k, cb);
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            Config.logEnabled = log;
        }
    }

    @Test
    public void setUserInfoStoresNameAndEmptyLogsOut() {
        m.setUserInfo(k, cb);
        ok();
        assertEquals(k, PrefsUtils.getString(app, "user", null));
        // Dev info is set first, so the test can see that an empty user name clears it and stops
        // MsgPushService.
        StateStore.getInstance().setDevInfo(app, k);
        m.setUserInfo("", cb);
        ok();
        assertEquals("", StateStore.getInstance().getDevInfo(app));
        assertEquals(MsgPushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void setAlarmInfo() {
        m.setAlarmInfo(k, cb);
        ok();
        assertEquals(k, PrefsUtils.getString(app, "alarmInfoKey", null));
    }

    @Test
    public void savingOneKeyTwiceKeepsOneRowWithNewerValue() throws Exception {
        m.saveMessage(k, "old", cb);
        m.saveMessage(k, "new", cb);
        ok();
        // One row for the key in the FileInfo table means the second save replaced the first
        // rather than adding a row.
        assertEquals(1, OrmManager.getManager(app).queryBuilder(FileInfo.class).where().eq("fileName", k).countOf());
        m.readMessage(k, cb);
        assertEquals("new", res[0]);
    }

    /** The store's "" → 0 rule: a missing or "0" value reads as 0; writes report the lines changed. */
    @Test
    public void emptyReadsAsZero() {
        assertEquals(0, PrefsUtils.getLong(app, k));
        assertFalse(PrefsUtils.hasKey(app, k));
        // Writing false reports success yet leaves the key absent, so false counts as an empty
        // value.
        assertTrue(PrefsUtils.putBoolean(app, k, false));
        assertFalse(PrefsUtils.hasKey(app, k));
        // A non-zero value such as 42 makes the key present and reads back unchanged.
        assertTrue(PrefsUtils.putLong(app, k, 42));
        assertEquals(42, PrefsUtils.getLong(app, k));
        assertTrue(PrefsUtils.hasKey(app, k));
    }
}
