/*
 * Tests of UIManagerModule's bridge methods, called straight from Java through the module held by
 * the current React context. setUp launches MyReactActivity with a bundle path, fetches the
 * module, and drains the activities it started. cb stores the arguments as a list of [result,
 * error]. routes collects the "AmapNavi" log lines that daoHang writes when it plans a route.
 * started pops the next started activity.
 */
package com.jalravia.module;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.jalravia.MainApplication;
import com.jalravia.VersionUpdateDetailActivity;
import com.jalravia.reactnative.activity.MyReactActivity;
import com.xdja.app.pj.AuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UIManagerModuleTest {
    private Application app;
    private UIManagerModule module;
    private List<Object> answer;
    /**
     * Arrays.asList keeps null entries, so comparisons such as ["success", null] work.
     */
    private final Callback cb = args -> answer = Arrays.asList(args);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MyReactActivity.class,
                new Intent(app, MyReactActivity.class).putExtra("jsFilePath", "/x/index.bundle")).setup();
        module = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(UIManagerModule.class);
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    /**
     * Log entries build up over the whole test, so the counts below are cumulative across calls.
     */
    private List<String> routes() {
        List<String> l = new java.util.ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("AmapNavi")) l.add(i.msg);
        return l;
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void daoHang() {
        module.daoHang("[{\"latitude\":\"30.5\",\"longitude\":\"120.25\"},"
                + "{\"latitude\":\"31.75\",\"longitude\":\"121.5\"}]", cb);
        // With two points, the single logged route ends at the second point's coordinates
        // (31.75,121.5).
        assertEquals(Arrays.asList("success", null), answer);
        assertEquals(Arrays.asList("route 我的位置 -> 电车位置 (31.75,121.5) WALK"), routes());
        // A single point still answers success but adds no route, so the count stays at 1.
        module.daoHang("[{\"latitude\":\"30.5\",\"longitude\":\"120.25\"}]", cb);
        assertEquals(Arrays.asList("success", null), answer);
        assertEquals(1, routes().size());
        // Input that is not JSON puts the parser's message in the error slot and plans no route.
        module.daoHang("not json", cb);
        assertEquals(Arrays.asList(null, "Value not of type java.lang.String cannot be converted to JSONArray"), answer);
        assertEquals(1, routes().size());
    }

    @Test
    public void getTenFromHex() {
        // Hex "86a1f" is 8·65536 + 6·4096 + 10·256 + 1·16 + 15 = 551455, answered as a decimal
        // string.
        module.getTenFromHex("86a1f", cb);
        assertEquals(Arrays.asList("551455", null), answer);
        // An invalid digit answers "error" in the result slot, not in the error slot.
        module.getTenFromHex("86g1", cb);
        assertEquals(Arrays.asList("error", null), answer);
    }

    @Test
    public void getBill() {
        // With no provider under that authority, the error names code -1.
        module.getBill(cb);
        assertEquals(Arrays.asList(null, "-1:请安装认证组件"), answer);
        // Once AuthProvider is registered under authority "com.xdja.app.pj", the answer changes to
        // code 1.
        Robolectric.setupContentProvider(AuthProvider.class, "com.xdja.app.pj");
        module.getBill(cb);
        assertEquals(Arrays.asList(null, "1:未登录"), answer);
    }

    @Test
    public void goAndroidHome() {
        // The home screen is opened as an ACTION_MAIN intent with CATEGORY_HOME.
        module.goAndroidHome("", cb);
        Intent i = started();
        assertEquals(Intent.ACTION_MAIN, i.getAction());
        assertTrue(i.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(Arrays.asList("success", null), answer);
    }

    @Test
    public void showToast() {
        module.showToast("设备已连接 t9");
        assertEquals("设备已连接 t9", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadFile() {
        module.uploadFile("/x/a.log", cb);
        assertEquals(Arrays.asList("success", null), answer);
    }

    @Test
    public void showUpdateVersion() {
        // The test expects version_id 1 to open nothing and version_id 2 to open the update detail
        // page.
        module.showUpdateVersion("{\"code\":\"1\",\"data\":{\"version_id\":1}}", cb);
        assertNull(started());
        module.showUpdateVersion("{\"code\":\"1\",\"data\":{\"version_id\":2}}", cb);
        assertEquals(VersionUpdateDetailActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void callVersionUpdatePage() {
        // This call opens the update page no matter what the argument is.
        module.callVersionUpdatePage("", cb);
        assertEquals(VersionUpdateDetailActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(Arrays.asList("success", null), answer);
    }
}
