/*
 * Tests of how push notices are handled, run under Robolectric. Setting up MyReactActivity starts
 * React, so UIManagerModule can be fetched from the current React context. deliver sends one
 * notice either to MyMessageIntentService or to ThirdPushPopupActivity. It checks the new-message
 * flag, the stored title and the last broadcast, then empties the queue of started activities into
 * a map keyed by class name. The application is shared across calls in a test, so the broadcast
 * list keeps growing, and deliver must empty the activity queue itself.
 */
package com.jalravia.component;

import android.app.Application;
import android.content.Intent;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.jalravia.MainApplication;
import com.jalravia.ShowCallingActivity;
import com.jalravia.ThirdPushPopupActivity;
import com.jalravia.module.UIManagerModule;
import com.jalravia.network.PrefsUtils;
import com.jalravia.reactnative.activity.MyReactActivity;
import com.jalravia.reactnative.update.BundleUpdater;
import com.jalravia.service.support.MessageFlagStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void getDeviceIdAnswersPushServiceId() {
        // The module is read from the current React context, which the test expects to exist once
        // this activity is set up.
        Robolectric.buildActivity(MyReactActivity.class, new Intent(app, MyReactActivity.class)).setup();
        // A one-slot array lets the lambda store its arguments, because a captured local must be
        // effectively final.
        Object[][] got = new Object[1][];
        MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(UIManagerModule.class).getDeviceId(args -> got[0] = args);
        String id = PushServiceFactory.getCloudPushService().getDeviceId();
        assertFalse(id.isEmpty());
        // The callback is expected to answer (result, error): the push service's id in the first
        // slot and null in the second.
        assertArrayEquals(new Object[] {id, null}, got[0]);
    }

    /**
     * Delivers a notice with msg_type type to the service or the popup, checks flag, stored title
     * and broadcast, and answers the started activities by class name.
     */
    private Map<String, Intent> deliver(String type, boolean popup) {
        // The nanoTime suffix makes each title unique, so the prefs lookup and the broadcast check
        // cannot match an earlier delivery in the same test.
        String title = "push-" + type + "-" + System.nanoTime();
        Intent i = new Intent().putExtra("title", title).putExtra("summary", "s").putExtra("msg_type", type);
        // The flag is reset to "0" first, so reading "1" afterwards proves this delivery set it.
        MessageFlagStore.getInstance().setIsNewMessage(app, "0");
        if (popup) {
            Robolectric.buildActivity(ThirdPushPopupActivity.class, i.setClass(app, ThirdPushPopupActivity.class)).setup();
        } else {
            // handleIntent runs the service's work synchronously on the test thread, so the checks
            // below see its effects at once.
            Robolectric.buildIntentService(MyMessageIntentService.class, i).create().handleIntent();
        }
        assertEquals("1", MessageFlagStore.getInstance().getIsNewMessage(app));
        // The title is expected to be stored under itself as the key.
        assertEquals(title, PrefsUtils.getString(app, title, ""));
        // The broadcast list holds every broadcast sent since the test began, so only its last
        // entry belongs to this delivery.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.vcom.rnmessage", sent.get(sent.size() - 1).getAction());
        assertEquals(title, sent.get(sent.size() - 1).getStringExtra("title"));
        Map<String, Intent> started = new HashMap<>();
        // The loop empties the queue, so the next deliver call sees only the activities it started
        // itself.
        for (Intent n; (n = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.put(n.getComponent().getClassName(), n);
        }
        Intent alarm = started.get(ShowCallingActivity.class.getName());
        // Type "7" must start no alarm screen; any other type shown here must pass the title as
        // "content". For example, deliver("5") expects content equal to "push-5-<nanos>".
        assertEquals(type.equals("7") ? null : title, alarm == null ? null : alarm.getStringExtra("content"));
        return started;
    }

    @Test
    public void notificationRaisesAlarmOnlyFor5And103() {
        // Types 5 and 103 each start exactly one activity, the alarm screen; type 7 starts none.
        assertEquals(1, deliver("5", false).size());
        assertEquals(1, deliver("103", false).size());
        assertEquals(0, deliver("7", false).size());
        // For an intent with no extras, the flag stays "0", no broadcast is added and no activity
        // starts.
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        MessageFlagStore.getInstance().setIsNewMessage(app, "0");
        Robolectric.buildIntentService(MyMessageIntentService.class, new Intent()).create().handleIntent();
        assertEquals("0", MessageFlagStore.getInstance().getIsNewMessage(app));
        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void popupHandlesNoticeAndOpensReactScreen() throws Exception {
        // A stub bundle is placed in the updater's directory, so the React screen the popup opens
        // is given this file.
        File bundle = new File(BundleUpdater.getBundleDir(app) + "index.bundle");
        Files.write(bundle.toPath(), "// js".getBytes());
        try {
            Map<String, Intent> started = deliver("103", true);
            // The popup path starts two activities: the alarm screen and MyReactActivity.
            assertEquals(2, started.size());
            String path = started.get(MyReactActivity.class.getName()).getStringExtra("jsFilePath");
            assertEquals(bundle.getPath(), path);
            // The jsFilePath extra must match what BundleUpdater resolves on its own.
            assertEquals(BundleUpdater.findLocalBundle(app), path);
        } finally {
            // The file is deleted in finally, so later tests never find a local bundle left
            // behind.
            bundle.delete();
        }
    }
}
