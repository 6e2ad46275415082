/*
 * Robolectric tests of MsgPushService's Bluetooth LE link to a tracker. Module calls (lanyaScan,
 * lanyaWrite, lanyaClose, setDevInfo) queue a start of the service, and cmd replays the last
 * queued intent into one ServiceController that lasts for the whole test. A fake GATT service v
 * holds a write characteristic w, whose value reads are logged in out, and a notify characteristic
 * n. link drives scan, scan result, connection and discovery until two writes appear. frame
 * injects notifications; results are read from notifications, IntentServiceSub starts, the
 * ReactNativeJS log and scheduled alarms. Static service state is set via reflection and
 * setConnectedState between steps.
 */
package com.jalravia.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.bluetooth.*;
import android.content.*;
import android.media.SoundPool;
import android.os.*;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.hanzhong.R;
import com.jalravia.*;
import com.jalravia.module.UIManagerModule;
import com.jalravia.network.Config;
import com.jalravia.network.*;
import com.jalravia.reactnative.activity.MyReactActivity;
import com.jalravia.service.support.AlarmScheduler;

import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {MsgPushServiceTest.Scan.class, MsgPushServiceTest.Pool.class})
public class MsgPushServiceTest {
    /** Keeps the LE scan filter, which the framework shadow drops. */
    @Implements(BluetoothAdapter.class)
    public static class Scan extends ShadowBluetoothAdapter {
        /**
         * Holds the UUID filter of the latest startLeScan; it is static so the test can read it
         * without the shadow instance.
         */
        static UUID[] on;

        @Implementation
        protected boolean startLeScan(UUID[] u, BluetoothAdapter.LeScanCallback c) {
            on = u;
            return super.startLeScan(u, c);
        }
    }

    /** Gives a played stream an id of its own and keeps the stopped ones, which the framework shadow drops. */
    @Implements(SoundPool.class)
    public static class Pool extends ShadowSoundPool {
        /**
         * A synchronized list, because the test polls it while stop may be called elsewhere.
         */
        static List<Integer> stopped = new Vector<>();

        @Implementation
        protected int _play(int s, float l, float r, int p, int loop, float rate, int id) {
            // super still records the playback for ShadowSoundPool, and the fixed id 100 is what
            // the last test expects stop to receive.
            super._play(s, l, r, p, loop, rate, id);
            return 100;
        }

        @Implementation
        protected void stop(int stream) {
            stopped.add(stream);
        }
    }

    // Upper-case hex makes entries in out compare directly with ON, OFF and the frame strings.
    static HexFormat H = HexFormat.of().withUpperCase();
    static String J = "JianLiLianJieRTCReceiver", ON = "424463000101658F", OFF = "424463000100648E";
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager nm = app.getSystemService(NotificationManager.class);
    ShadowAlarmManager am = shadowOf(app.getSystemService(AlarmManager.class));
    UIManagerModule m;
    ServiceController<MsgPushService> svc;
    Object[] res;
    Callback cb = a -> res = a;
    List<String> out = new Vector<>(); // written to the tracker
    // The properties 8 and 16 are BluetoothGattCharacteristic.PROPERTY_WRITE and PROPERTY_NOTIFY.
    // Every read of w's value is logged, and the tests treat those reads as the bytes written to
    // the tracker.
    BluetoothGattCharacteristic w = new BluetoothGattCharacteristic(u(2), 8, 0) {
        public byte[] getValue() {
            out.add(H.formatHex(super.getValue()));
            return super.getValue();
        }
    };
    BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(u(3), 16, 0);
    BluetoothGattService v = new BluetoothGattService(u(1), 0);

    {
        v.addCharacteristic(w);
        v.addCharacteristic(n);
        // 0x2902 is the standard client characteristic configuration descriptor; the test checks
        // that notifications were enabled on it, and that w's own descriptor stays untouched.
        n.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        w.addDescriptor(new BluetoothGattDescriptor(u(4), 0));
    }

    static UUID u(int i) {
        // Only a single digit keeps the UUID's shape, so i must stay between 0 and 9.
        return UUID.fromString("6e40000" + i + "-b5a3-f393-e0a9-e50e24dcca9e");
    }

    @Before
    public void up() {
        Robolectric.buildActivity(MyReactActivity.class, new Intent(app, MyReactActivity.class).putExtra("jsFilePath", "x")).setup();
        m = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getNativeModule(UIManagerModule.class);
        m.setDevInfo("", cb);
        m.setFangDaoModeo("0", cb);
        MsgPushService.setConnectedState(false);
        shown(0); // the 2 s rule starts clean
    }

    int shown(int type) {
        // Cancelling first makes the count reflect only this call: 1 if it was shown, 0 if it was
        // held back.
        nm.cancelAll();
        NotificationHelper.getInstance().showNotification(app, type, "", "");
        return shadowOf(nm).size();
    }

    static void until(BooleanSupplier c) throws Exception {
        // The loop polls up to 100 × 50 ms, about 5 s, idling the main looper each round so posted
        // work runs; the final assert fails if the time runs out.
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(c.getAsBoolean());
    }

    void fire(BroadcastReceiver r) throws Exception {
        // The receiver is called with a null intent.
        r.onReceive(app, null);
        CountDownLatch l = new CountDownLatch(1);
        // A countdown queued after onReceive makes the wait cover work the receiver handed to
        // TaskExecutor, if tasks run in order.
        TaskExecutor.getInstance().execute(l::countDown);
        l.await();
    }

    static void gate(long t) {
        // Writes the private static time of the last quick connect; the tests pass -1 to open the
        // gate, or now minus some ms to test the 10 s window.
        ReflectionHelpers.setStaticField(MsgPushService.class, "lastQuickConnectTime", t);
    }

    ShadowBluetoothDevice dev(String a) {
        // The stored dev info's "uuid" field is the address the service reconnects to;
        // getRemoteDevice returns the device for that same address.
        m.setDevInfo("{\"uuid\":\"" + a + "\"}", cb);
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(a));
    }

    Intent last() {
        Intent i, c = null;
        while ((i = shadowOf(app).getNextStartedService()) != null) c = i;
        return c;
    }

    /** Starts the service with the module's last command. */
    void cmd() {
        // The service is created once and reused, so its fields last across commands in one test.
        svc = (svc == null ? Robolectric.buildService(MsgPushService.class).create() : svc).withIntent(last()).startCommand(0, 1);
    }

    static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    static String js() {
        return ShadowLog.getLogsForTag("ReactNativeJS").toString();
    }

    String alarm() {
        var a = am.peekNextScheduledAlarm();
        // Keeps the text after the last '$', e.g. "…MsgPushService$XinTiaoRTCReceiver" becomes
        // "XinTiaoRTCReceiver"; returns "" when no alarm is pending.
        return a == null ? "" : cls(shadowOf(a.operation).getSavedIntent()).replaceAll(".*\\$", "");
    }

    void screen(String title, String content) {
        Intent i = last();
        assertEquals(IntentServiceSub.class.getName(), cls(i));
        // Title and content are joined, so one assert checks both extras.
        assertEquals(title + content, i.getStringExtra("title") + i.getStringExtra("content"));
    }

    void frame(BluetoothGatt g, String hex) {
        n.setValue(H.parseHex(hex));
        // Calls onCharacteristicChanged as the tracker would when it notifies on n.
        shadowOf(g).getGattCallback().onCharacteristicChanged(g, n);
    }

    ShadowBluetoothAdapter scan() throws Exception {
        ShadowBluetoothAdapter s = shadowOf(BluetoothAdapter.getDefaultAdapter());
        s.setEnabled(true);
        m.lanyaScan("", cb);
        cmd();
        // The wait ends once the service has registered a scan callback with the adapter.
        until(() -> !s.getLeScanCallbacks().isEmpty());
        return s;
    }

    BluetoothGatt link(String a) throws Exception {
        out.clear();
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(a);
        // A scan result for the new device is expected to make the service open a GATT connection
        // to it, which the next line takes.
        scan().getSingleLeScanCallback().onLeScan(d, -60, new byte[] {2, 1, 6});
        BluetoothGatt g = shadowOf(d).getBluetoothGatts().get(0);
        // Makes discovery on this link return the fake service v.
        shadowOf(g).addDiscoverableService(v);
        CompletableFuture.runAsync(() -> shadowOf(g).notifyConnection(a)).get(); // from a thread without a looper
        // More than one entry means both setup writes, deviceId and deviceSn, have reached w.
        until(() -> out.size() > 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the service starts queued during linking, so later last() calls see only new
        // ones.
        last();
        return g;
    }

    @Test
    public void scanConnectRegisterClose() throws Exception {
        ShadowBluetoothAdapter s = scan();
        // The scan is filtered by the configured BLE service UUID.
        assertEquals(UUID.fromString(Config.bleServiceUuid), Scan.on[0]);
        // The running service shows a foreground notification whose channel exists.
        assertNotNull(nm.getNotificationChannel(shadowOf(svc.get()).getLastForegroundNotification().getChannelId()));
        m.lanyaStopScan("", cb);
        cmd();
        assertTrue(s.getLeScanCallbacks().isEmpty());

        BluetoothGatt g = link("C0:00:00:00:00:01");
        // (?s) lets .* cross line breaks in the joined log.
        assertTrue(js().matches("(?s).*emit BleManagerDiscoverPeripheral \\{[^}]*id=C0:00:00:00:00:01.*"));
        assertEquals(List.of(Config.deviceId, Config.deviceSn), out);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, n.getDescriptors().get(0).getValue());
        assertNull(w.getDescriptors().get(0).getValue());
        assertTrue(MsgPushService.isConnectedState());
        m.lanyaClose("", cb);
        cmd();
        assertTrue(shadowOf(g).isClosed());
        assertFalse(MsgPushService.isConnectedState());

        // The default handler is swapped out to catch exceptions on background threads; after 300
        // ms the list must still be empty.
        List<Throwable> crash = new Vector<>();
        Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.add(e));
        shadowOf(g).getGattCallback().onServicesDiscovered(g, 0); // the setup thread runs after the link dropped
        Thread.sleep(300);
        Thread.setDefaultUncaughtExceptionHandler(h);
        assertEquals(List.of(), crash);
    }

    @Test
    public void framesAlarmReachJsOrDrop() throws Exception {
        BluetoothGatt g = link("C0:00:00:00:00:02");
        // A frame is expected to post the notification with tag "5" and id 5 and to start the
        // alarm screen.
        frame(g, "4244840001018613");
        assertNotNull(shadowOf(nm).getNotification("5", 5));
        screen("提醒", "震动告警,请确定您的物品安全");
        frame(g, "4244800001018203");
        screen("提醒", "蓝牙设备正在寻找手机");
        String f = "42440123456789ABCDEF0123456789";
        // Other frames go to JS as upper-case hex with the peripheral, characteristic and service
        // ids.
        frame(g, f);
        assertTrue(js().contains("emit BleManagerDidUpdateValueForCharacteristic {peripheral=C0:00:00:00:00:02, characteristic="
                + u(3) + ", service=" + u(1) + ", value=" + f + "}"));

        nm.cancelAll();
        int k = js().lastIndexOf("DidU");
        // A frame with a different header and one cut 1 byte short (28 hex chars) must add no JS
        // event, start no service and post no notification.
        frame(g, "4245" + f.substring(4));
        frame(g, f.substring(0, 28));
        assertEquals(k, js().lastIndexOf("DidU"));
        assertNull(last());
        assertEquals(0, shadowOf(nm).size());
    }

    boolean fangDao() {
        m.getFangDaoMode("", cb);
        return (Boolean) res[0];
    }

    @Test
    public void lanyaWriteAndFangDaoFrames() throws Exception {
        m.lanyaWrite(ON, cb);
        // With no link, the write fails in the error slot and starts nothing.
        assertArrayEquals(new Object[] {null, "设备未连接"}, res);
        assertNull(last());

        ShadowBluetoothDevice d = dev("C0:00:00:00:00:07"); // a new process: the stored flag says connected, nothing is linked
        // Static link fields are nulled while the flag says connected; gate(-1) lets the quick
        // connect through.
        ReflectionHelpers.setStaticField(MsgPushService.class, "targetCharacteristic", null);
        ReflectionHelpers.setStaticField(MsgPushService.class, "bluetoothGatt", null);
        MsgPushService.setConnectedState(true);
        gate(-1);
        m.lanyaWrite(ON, cb);
        long t = System.currentTimeMillis();
        cmd();
        assertTrue(System.currentTimeMillis() - t < 2000); // the main thread is not held
        // After waiting 10 s, the test expects exactly one connection attempt to the stored
        // device.
        Thread.sleep(10000);
        until(() -> d.getBluetoothGatts().size() == 1);

        link("C0:00:00:00:00:03");
        m.lanyaWrite(ON, cb);
        cmd();
        // Writing ON is expected to switch the anti-theft mode on.
        until(this::fangDao);
        m.lanyaWrite("4244AA", cb);
        cmd();
        // Four entries: the two setup writes, ON and "4244AA"; that last write leaves the mode
        // unchanged.
        until(() -> out.size() == 4);
        assertTrue(fangDao());
        m.lanyaWrite(OFF, cb);
        cmd();
        until(() -> !fangDao());
        assertEquals(List.of(Config.deviceId, Config.deviceSn, ON, "4244AA", OFF), out);
    }

    @Test
    public void disconnectAlarmsAndReconnects() throws Exception {
        String a = "C0:00:00:00:00:04";
        BluetoothGatt g = link(a);
        ShadowBluetoothDevice d = dev(a);
        gate(-1);
        shadowOf(g).notifyDisconnection(a); // the callback sleeps 5 s
        // A dropped link posts the notification with tag "51" and id 51, starts the alarm screen,
        // schedules the reconnect receiver and reconnects to the stored device.
        assertNotNull(shadowOf(nm).getNotification("51", 51));
        screen("蓝牙设备已经断开", "蓝牙设备已经断开,请确定您的物品安全");
        assertEquals(J, alarm());
        until(() -> d.getBluetoothGatts().size() == 1);

        g = link(a);
        // Once linked again, the pending alarm becomes the heartbeat.
        assertEquals("XinTiaoRTCReceiver", alarm());
        // With anti-theft mode on, a drop is silent (no notification, no screen) but still
        // schedules the reconnect.
        m.setFangDaoModeo("1", cb);
        nm.cancelAll();
        shadowOf(g).notifyDisconnection(a);
        assertEquals(0, shadowOf(nm).size());
        assertNull(last());
        assertEquals(J, alarm());
    }

    @Test
    public void reconnectAndHeartbeatReceivers() throws Exception {
        ShadowBluetoothDevice d = dev("C0:00:00:00:00:05");
        // Starting at count 3 and firing once leaves the count at 4, and the reconnect alarm is
        // scheduled again.
        AlarmScheduler.getInstance().setCount(3);
        AlarmScheduler.getInstance().startAlarm(app);
        gate(-1);
        am.fireAlarm(am.peekNextScheduledAlarm());
        until(() -> d.getBluetoothGatts().size() == 1);
        frame(d.getBluetoothGatts().get(0), "4244D7000100FF3C5A96E1207B4C88"); // a link from stored info, no scan
        assertTrue(js().contains("DidUpdateValueForCharacteristic {peripheral=C0:00:00:00:00:05,"));
        assertEquals(4, AlarmScheduler.getInstance().getCount());
        assertEquals(J, alarm());

        // Status 133 drops the link; a heartbeat with the gate open then makes a second connection
        // and schedules the heartbeat again.
        d.simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        gate(-1);
        fire(new MsgPushService.XinTiaoRTCReceiver());
        assertEquals(2, d.getBluetoothGatts().size());
        assertEquals("XinTiaoRTCReceiver", alarm());
        gate(-1);
        // A further heartbeat opens no new connection.
        fire(new MsgPushService.XinTiaoRTCReceiver());
        assertEquals(2, d.getBluetoothGatts().size());
    }

    @Test
    public void quickConnectGate10sAndNoDevInfo() throws Exception {
        ShadowBluetoothDevice d = dev("C0:00:00:00:00:06");
        // 9 s since the last quick connect is blocked, while 10 s goes through; with ago 0 the
        // gate is left as it is and no new link appears.
        for (long ago : new long[] {9000, 10000, 0}) {
            if (ago > 0) gate(System.currentTimeMillis() - ago);
            fire(new MsgPushService.JianLiLianJieRTCReceiver());
            assertEquals(ago == 9000 ? 0 : 1, d.getBluetoothGatts().size());
        }
        gate(-1);
        fire(new MsgPushService.JianLiLianJieRTCReceiver());
        assertEquals(2, d.getBluetoothGatts().size());
        assertTrue(shadowOf(d.getBluetoothGatts().get(0)).isClosed()); // the pending attempt gave way
        // Without dev info, a reconnect schedules no alarm.
        m.setDevInfo("", cb);
        gate(-1);
        fire(new MsgPushService.JianLiLianJieRTCReceiver());
        assertEquals("", alarm());
    }

    @Test
    public void reconnectAlarmBackOff() {
        // Pairs of (count, expected delay in ms): 10 → 12000 and 20 → 30000, for example. This
        // relies on the Robolectric clock staying still between startAlarm and the check.
        int[] c = {9, 8000, 10, 12000, 19, 12000, 20, 30000, 29, 30000, 30, Config.refreshInterval};
        for (int i = 0; i < c.length; i += 2) {
            AlarmScheduler.getInstance().setCount(c[i]);
            AlarmScheduler.getInstance().startAlarm(app);
            assertEquals(SystemClock.elapsedRealtime() + c[i + 1], am.getNextScheduledAlarm().triggerAtTime);
        }
    }

    @Test
    public void notificationOncePer2sTapOpensReact() throws Exception {
        assertEquals(1, shown(77));
        PendingIntent tap = shadowOf(nm).getNotification("77", 77).contentIntent;
        // The same type within 2 s is held back, but a different type is shown.
        assertEquals(0, shown(77));
        assertEquals(1, shown(78));
        int c = nm.getNotificationChannels().size();
        Thread.sleep(2000);
        // After 2 s, the type shows again and reuses its channel.
        assertEquals(1, shown(78));
        assertEquals(c, nm.getNotificationChannels().size()); // the type's channel again
        // Tapping the saved notification opens MyReactActivity.
        tap.send();
        assertEquals(MyReactActivity.class.getName(), cls(shadowOf(app).getNextStartedActivity()));
    }

    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmScreenPlaysUntilDismissed() throws Exception {
        Intent i = new Intent(app, IntentServiceSub.class).putExtra("title", "提醒").putExtra("content", "震动告警");
        Robolectric.buildService(IntentServiceSub.class, i).create().startCommand(0, 1);
        // Polls up to 5 s for IntentServiceSub to start the alarm screen.
        for (int k = 0; k < 100 && (i = shadowOf(app).getNextStartedActivity()) == null; k++) Thread.sleep(50);
        ShadowSoundPool p = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool"));
        // The shared pool's record is cleared, so only playback from this screen counts.
        p.clearPlayed();
        Activity a = Robolectric.buildActivity(ShowCallingActivity.class, i).setup().get();
        assertEquals(ShowCallingActivity.class.getName(), cls(i));
        assertEquals("提醒震动告警", text(a, R.id.calling_title) + text(a, R.id.calling_content));
        for (int k = 0; k < 100 && !p.wasResourcePlayed(R.raw.sound); k++) {
            Thread.sleep(50);
            try {
                // The sound is marked loaded repeatedly; the shadow throws until the player has
                // asked to load it.
                p.notifyResourceLoaded(R.raw.sound, true);
            } catch (IllegalArgumentException notYetLoaded) {
            }
        }
        // A loop value of -1 makes SoundPool repeat until stopped.
        assertEquals(-1, p.getResourcePlaybacks(R.raw.sound).get(0).loop);
        a.findViewById(R.id.calling_dismiss).performClick();
        assertTrue(a.isFinishing());
        // Dismissing the screen must stop stream 100.
        until(() -> Pool.stopped.contains(100)); // the stream that play gave
    }
}
