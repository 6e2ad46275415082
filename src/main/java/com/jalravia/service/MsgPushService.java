/*
 * Keeps a Bluetooth LE link to one stored device running inside a foreground service, reconnects
 * when the link drops, and turns the device's incoming frames into phone notifications or React
 * Native events. onStartCommand acts on the intent's "type" extra, and with no extras it
 * reconnects. connectAsync hands quickConnect to TaskExecutor, which opens a GATT client on the
 * stored address, while the scan path reaches the same connectGatt call from scanCallback.
 * gattCallback then drives service discovery into handleServices, which picks the write
 * characteristic, calls enableNotifications and sends registration writes, and
 * onCharacteristicChanged routes incoming frames. The static client, write characteristic,
 * peripheral and registerPending fields, plus a connection flag kept in preferences, are shared by
 * all of these threads, and two alarm receivers re-arm themselves and trigger reconnects and RSSI
 * reads.
 */
package com.jalravia.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.hanzhong.R;
import com.jalravia.MainApplication;
import com.jalravia.config.ResultCodes;
import com.jalravia.network.Config;
import com.jalravia.network.ReactEventEmitter;
import com.jalravia.network.NotificationHelper;
import com.jalravia.network.PrefsUtils;
import com.jalravia.network.TaskExecutor;
import com.jalravia.network.ConvertUtils;
import com.jalravia.network.FileLogger;
import com.jalravia.service.support.AlarmScheduler;
import com.jalravia.service.support.HeartbeatAlarm;
import com.jalravia.service.support.StateStore;

import it.innove.BundleJSONConverter;
import it.innove.d;
import it.innove.Peripheral;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All connection state lives in static fields, so the service object Android starts, the object
 * returned by getInstance, and the two receivers all work on the same GATT client and
 * characteristic.
 */
public class MsgPushService extends Service {


    /**
     * A new main-looper Handler is stored here before each post. The field only carries a Runnable
     * from a worker or callback thread onto the main thread for toasts and reconnects.
     */
    static Handler mainHandler;
    private static BluetoothAdapter bluetoothAdapter;//蓝牙适配器
    private static BluetoothDevice connectedDevice;//获取到的设备
    /**
     * Set to true by scanCallback when it connects to a freshly scanned device. Cleared by
     * quickConnect and by a successful registration write, and read by the worker thread in
     * handleServices to decide whether the deviceId registration write is sent.
     */
    private static boolean registerPending = false;
    /**
     * The single live GATT client. quickConnect and scanCallback close any previous client before
     * storing a new one, and the disconnect paths close it and set it to null, so a null value
     * means there is no client to write through.
     */
    private static BluetoothGatt bluetoothGatt;//gatt对象
    /**
     * The two receivers reach connectAsync through this object, because they run outside the
     * service and have no reference to the started instance.
     */
    private static MsgPushService instance = new MsgPushService();
    /**
     * Chosen in handleServices as the 6e400002 characteristic of the configured service. It stays
     * null until the first successful discovery, and every write path checks it before calling
     * setValue.
     */
    private static BluetoothGattCharacteristic targetCharacteristic;//目标特征值
    /**
     * Set in scanCallback only after the peripheral converts to JSON, and cleared on disconnect.
     * registerDevice re-announces and re-registers only while it is non-null; otherwise it scans.
     */
    private static Peripheral connectedPeripheral;
    /**
     * Used as the id of the foreground notification in enterForeground.
     */
    private final int processId = android.os.Process.myPid();
    /**
     * Starts at -1, so the first quickConnect always passes the 10 s check: the current time minus
     * -1 is far above 10000 ms.
     */
    private static long lastQuickConnectTime = -1;
    /**
     * The preference key that setConnectedState and isConnectedState share.
     */
    private static String connectedKeyName = "isConnectedKey";


    public MsgPushService() {
    }

    public static MsgPushService getInstance() {
        return instance;
    }


    /**
     * A single callback object is passed to every connectGatt call, so events from the
     * quick-connect path and the scan path are handled alike.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            try {
                FileLogger.log("连接回调触发 newState：" + newState);
                // A successful connection sets the preference flag, stores the client reported
                // here, and starts service discovery. Discovery completes in onServicesDiscovered,
                // and the write characteristic is only found there.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    //连接
                    setConnectedState(true);
                    FileLogger.log("连接蓝牙成功");
                    bluetoothGatt = gatt;
                    bluetoothGatt.discoverServices();
                    mainHandler = new Handler(Looper.getMainLooper());
                    // The toast, cancelling the alarm and zeroing its counter run on the main thread,
                    // since this callback's thread has no looper. The counter tracks reconnect alarm
                    // firings since the last successful connection.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainApplication.instance, "连接设备成功", Toast.LENGTH_SHORT).show();
                            AlarmScheduler.getInstance().cancelAlarm(MainApplication.instance);
                            AlarmScheduler.getInstance().setCount(0);
                            HeartbeatAlarm.getInstance().startHeartbeat(MainApplication.instance, Config.requestTimeout);
                        }
                    });
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    //断开连接
                    FileLogger.log("收到蓝牙断开回调");
                    // The client is closed and cleared here so that handleServices and the write
                    // paths do not reuse a dead link. Clearing connectedPeripheral makes a later
                    // "scan" request start a new scan instead of re-registering.
                    setConnectedState(false);
                    if (bluetoothGatt != null) {
                        FileLogger.log("执行close操作");
                        bluetoothGatt.close();
                        bluetoothGatt = null;
                    }
                    connectedPeripheral = null;
                    //断开重连（8 为连接超时状态）
                    if (status == BluetoothGatt.GATT_SUCCESS || status == 8) {
                        FileLogger.log("检测到连接断开");
                        // A reconnect is only arranged when device info is stored. With no stored
                        // info, a disconnect just clears state and does nothing more.
                        if (StateStore.getInstance().getDevInfo(MainApplication.instance).length() > 0) {
                            // Both branches go on to start the reconnect alarm. The branches
                            // differ only in whether the user is alerted, through a notification
                            // and an IntentServiceSub start.
                            if (StateStore.getInstance().isFangDaoState(MainApplication.instance)) {
                                FileLogger.log("是防盗模式断开也不报警，等待长连接通知");
                            } else {
                                FileLogger.log("普通模式，连接已经断开报警");
                                NotificationHelper.getInstance().showNotification(MainApplication.instance, ResultCodes.MESSAGE_CALLING, "蓝牙设备断开", "请确定您的物品安全");
                                startNotificationService(MainApplication.instance, "蓝牙设备已经断开", "蓝牙设备已经断开,请确定您的物品安全");
                            }
                            FileLogger.log("检测到连接断开快速连接设备开始");
                            AlarmScheduler.getInstance().startAlarm(MainApplication.instance);
                            // This sleep holds the callback thread for 5 s before the reconnect is
                            // posted. connectAsync then moves the work off the main thread.
                            // quickConnect drops the attempt if another one started less than 10 s
                            // earlier, so the alarm receiver may be the one that reconnects.
                            Thread.sleep(5000);
                            mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    connectAsync(MainApplication.instance);
                                }
                            });
                            FileLogger.log("检测到连接断开快速连接设备结束");
                        }
                    }
                } else {
                    FileLogger.log("未知回调 status:" + status + " newState：" + newState);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            try {
                //发现新服务
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    handleServices(gatt.getServices());
                } else {
                    Log.w("lanya", "onServicesDiscovered received: " + status);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            try {
                byte[] bytes = characteristic.getValue();
                // The incoming bytes go through d.a and ConvertUtils.normalize, and the result is
                // compared with two fixed frames. The first fixed frame raises both a notification
                // and an IntentServiceSub start. The second only starts IntentServiceSub. Any
                // other frame goes to the length and prefix check below.
                String msgValue = ConvertUtils.normalize(d.a(bytes));
                FileLogger.log("收到蓝牙发来的数据:" + msgValue + " gatt:" + gatt + " character:" + characteristic);
                if (msgValue.equals("4244840001018613")) {
                    //震动告警
                    NotificationHelper.getInstance().showNotification(MainApplication.instance, ResultCodes.MESSAGE_NORMAL, "提醒", "震动告警,请确定您的物品安全");
                    startNotificationService(MainApplication.instance, "提醒", "震动告警,请确定您的物品安全");
                } else if (msgValue.equals("4244800001018203")) {
                    //查找手机
                    startNotificationService(MainApplication.instance, "提醒", "蓝牙设备正在寻找手机");
                } else {
                    String valStr = d.a(bytes);
                    // The prefix is tested on an upper-cased copy, so a lower-case prefix also
                    // matches, while the value sent to React keeps its original case. For example,
                    // a 30-character string starting "4244" is emitted, and a 28-character one is
                    // logged as junk.
                    String tempStr = valStr.toUpperCase();
                    if (valStr.length() == 30&&tempStr.startsWith("4244")) {
                        // The map uses the same keys (peripheral, characteristic, service, value)
                        // and the same event name as BleManagerDidUpdateValueForCharacteristic, so
                        // the React side receives this frame like one from its own BLE module.
                        WritableMap writableMap = Arguments.createMap();
                        // The address comes from the frame's own connection.
                        writableMap.putString("peripheral", gatt.getDevice().getAddress());
                        writableMap.putString("characteristic", characteristic.getUuid().toString());
                        writableMap.putString("service", characteristic.getService().getUuid().toString());
                        writableMap.putString("value", d.a(bytes));
                        ReactEventEmitter eventEmitter = new ReactEventEmitter();
                        eventEmitter.emitEvent(ReactEventEmitter.reactContext, "BleManagerDidUpdateValueForCharacteristic", writableMap);
                    }else{
                        FileLogger.log("垃圾数据不处理："+d.a(bytes));
                    }
                }
            } catch (Exception ex) {
                FileLogger.log("接收消息发现异常：" + ex.getMessage());
                ex.printStackTrace();
            }
        }

        // XinTiaoRTCReceiver triggers RSSI reads, but the reported value and status are ignored
        // here.
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

        }

        // No characteristic reads are started anywhere in this class, so this callback has nothing
        // to handle.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }
    };

    /**
     * Runs registerDevice on its own thread, so the write and the scan start do not run on the
     * thread that delivered onStartCommand.
     */
    private void startScanThread(final Context context) {
        try {
            new Thread() {
                @Override
                public void run() {
                    registerDevice(context);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts IntentServiceSub with "title" and "content" extras. A failure to start it is only
     * printed, so the caller's flow continues.
     */
    private void startNotificationService(Context context, String title, String notificationContent) {


        try {
            Intent startIntent = new Intent(context, IntentServiceSub.class);
            startIntent.putExtra("title", title);
            startIntent.putExtra("content", notificationContent);
            context.startService(startIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        try {
            FileLogger.log("msgPushService onCreate");
        } catch (Exception ex) {
            FileLogger.log("onCreate 异常");
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onDestroy() {
        // disconnectGatt waits 5 s while this lock is held. Only after that is the preference flag
        // cleared.
        synchronized (this) {
            try {
                super.onDestroy();
                disconnectGatt();
                setConnectedState(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fired by the reconnect alarm. It re-arms the alarm through startAlarm, makes sure the
     * service is running, queues a reconnect, and adds one to the firing count. The count goes
     * back to 0 on the main thread after a connection succeeds. For example, three firings without
     * a connection leave it at 3.
     */
    public static class JianLiLianJieRTCReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogger.log("建立连接定时器被触发 ");
            AlarmScheduler.getInstance().startAlarm(context);
            // getClass on the shared instance yields MsgPushService.class, so this starts the real
            // service.
            Intent newIntent = new Intent(context, MsgPushService.getInstance().getClass());
            context.startService(newIntent);
            try {
                MsgPushService.getInstance().connectAsync(context);
                AlarmScheduler.getInstance().setCount(AlarmScheduler.getInstance().getCount() + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Re-arms the heartbeat with Config.requestTimeout on every firing, which keeps it repeating.
     * With no client it queues a reconnect; otherwise it asks for an RSSI reading.
     */
    public static class XinTiaoRTCReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                HeartbeatAlarm.getInstance().startHeartbeat(context, Config.requestTimeout);
                if (bluetoothGatt == null) {
                    FileLogger.log("读取rssi时发现gatt is null,重新开始扫描");
                    MsgPushService.getInstance().connectAsync(context);
                } else {
                    FileLogger.log("读取rssi");
                    bluetoothGatt.readRemoteRssi();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FileLogger.log("心跳定时器执行出现异常 ");
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // enterForeground runs on every start command. A missing "type" extra makes type.equals
        // throw, the outer catch swallows the exception, and the intent is ignored while
        // START_STICKY is still returned.
        try {
            super.onStartCommand(intent, flags, startId);
            enterForeground();
            if (intent != null && intent.getExtras() != null) {
                String type = intent.getExtras().getString("type");
                //write
                if (type.equals("write")) {
                    final String value = intent.getExtras().getString("value");
                    // The characteristic is checked here and again on the worker thread, together
                    // with the client and the flag, because callbacks on other threads can close
                    // the client in between.
                    if (targetCharacteristic != null) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    if (targetCharacteristic != null && bluetoothGatt != null && isConnectedState()) {
                                        targetCharacteristic.setValue(d.a(value));
                                        if (bluetoothGatt.writeCharacteristic(targetCharacteristic)) {
                                            FileLogger.log("write ok");
                                            // After a write succeeds, two specific normalized
                                            // values set the stored state to "1" or "0".
                                            // onConnectionStateChange reads this state to decide
                                            // whether a disconnect raises an alert.
                                            String msg= ConvertUtils.normalize(value);
                                            if(msg.equals("424463000101658F")){
                                                StateStore.getInstance().setFangDaoState(MainApplication.instance,"1");
                                            }else if(msg.equals("424463000100648E")){
                                                StateStore.getInstance().setFangDaoState(MainApplication.instance,"0");
                                            }
                                        } else {
                                            // When the stack refuses the write, the user sees a
                                            // toast. If the flag is set, the link is dropped;
                                            // disconnectGatt waits 5 s and this line waits 5 s
                                            // more, so the reconnect is queued about 10 s later.
                                            // Otherwise the reconnect is queued at once.
                                            FileLogger.log("write error");
                                            mainHandler = new Handler(Looper.getMainLooper());
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(MainApplication.instance, "发送请求失败，请稍后重试", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            if (isConnectedState()) {
                                                disconnectGatt();
                                                Thread.sleep(5000);
                                            }
                                            connectAsync(MainApplication.instance);
                                        }
                                    } else {
                                        // When the client or flag check fails, the link is dropped
                                        // without the extra wait before a reconnect is queued.
                                        mainHandler = new Handler(Looper.getMainLooper());
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MainApplication.instance, "暂未连接蓝牙，请稍后重试", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        if (isConnectedState()) {
                                            disconnectGatt();
                                        }
                                        connectAsync(MainApplication.instance);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainApplication.instance, "暂未连接蓝牙，请稍后重试或重新打开蓝牙",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                        // No write target means no usable link, so any existing connection is
                        // dropped and a reconnect is queued, on its own thread since the drop
                        // sleeps 10 s.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    if (isConnectedState()) {
                                        disconnectGatt();
                                        Thread.sleep(5000);
                                    }
                                    connectAsync(MsgPushService.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                } else if (type.equals("query")) {
                    // A query is written on the calling thread without checking the connection
                    // flag. A refused write is only logged, with no toast or reconnect.
                    String value = intent.getExtras().getString("value");
                    if (targetCharacteristic != null && bluetoothGatt != null) {
                        targetCharacteristic.setValue(d.a(value));
                        if (bluetoothGatt.writeCharacteristic(targetCharacteristic)) {
                            FileLogger.log("write ok");
                        } else {
                            FileLogger.log("write error");
                        }
                    } else {
                        mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MsgPushService.this.getApplicationContext(), "暂未连接蓝牙，查询失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else if (type.equals("close")) {
                    // Runs on the calling thread, including disconnectGatt's 5 s wait. The
                    // preference flag is cleared by the disconnect callback, not here.
                    disconnectGatt();
                } else if (type.equals("scan")) {
                    startScanThread(this);
                } else if (type.equals("lanyaStopScan")) {
                    stopScan(this);
                }
            } else {
                if (!isConnectedState()) {
                    connectAsync(this);
                } else {
                    FileLogger.log("已经连接，不处理");
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // START_STICKY has the system restart the service with a null intent, which the no-extras
        // branch above turns into a reconnect.
        return START_STICKY;
    }

    /**
     * Hands quickConnect to TaskExecutor, so callers on the main or callback threads return at
     * once, and several calls in a row are reduced to one attempt by quickConnect's 10 s check.
     */
    private void connectAsync(final Context context) {
        try {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    quickConnect(context);
                }
            };
            TaskExecutor.getInstance().execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void quickConnect(Context context) {
        try {
            if (System.currentTimeMillis() - lastQuickConnectTime >= 10 * 1000) {
                String infoStr = StateStore.getInstance().getDevInfo(MainApplication.instance);
                if (ConvertUtils.normalize(infoStr).length() > 0) {
                    // A quick connect goes to an already known device, so after discovery
                    // handleServices skips the deviceId registration and only sends the deviceSn
                    // write.
                    registerPending = false;
                    FileLogger.log("快速连接真正开始");
                    // The stored info is parsed as JSON. A missing "uuid" throws before the
                    // timestamp is updated, so the next call is not throttled.
                    JSONObject jsonObject = new JSONObject(infoStr);
                    bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                    BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(jsonObject.getString("uuid"));
                    System.out.println(bluetoothDevice);
                    // quickConnect only starts a connection attempt if at least 10 s have passed
                    // since the last one. For example, an attempt at 100000 ms blocks a call at
                    // 105000 ms, and that call is dropped, not queued. The stored "uuid" is used
                    // as the device address. The second argument is the autoConnect flag, set only
                    // on Samsung devices. A client still waiting from an earlier attempt is closed
                    // first, so the clients do not pile up.
                    if (bluetoothGatt != null) {
                        bluetoothGatt.close();
                    }
                    bluetoothGatt = bluetoothDevice.connectGatt(MainApplication.instance, isSamsungDevice(), gattCallback);
                    FileLogger.log("快速连接结束" + bluetoothDevice.getAddress() + ",等待连接成功回调");
                    lastQuickConnectTime = System.currentTimeMillis();
                } else {
                    // With no stored device, the reconnect alarm is cancelled, so
                    // JianLiLianJieRTCReceiver stops queuing connects that would do nothing.
                    FileLogger.log("无设备信息不做任何处理");
                    AlarmScheduler.getInstance().cancelAlarm(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setConnectedState(boolean isConnected) {
        // The flag is kept in preferences rather than in a field, so the receivers and later
        // service instances read the same value.
        PrefsUtils.putBoolean(MainApplication.instance, connectedKeyName, isConnected);
    }

    public static boolean isConnectedState() {
        return PrefsUtils.hasKey(MainApplication.instance, connectedKeyName);
    }

    /**
     * Re-registration needs all four of the flag, characteristic, client and peripheral; if any is
     * missing it falls back to a scan. Otherwise it re-announces the peripheral to React and
     * writes deviceId. A refused write drops the link, which includes a 5 s wait, and scans again.
     */
    private void registerDevice(final Context ctx) {

        try {
            FileLogger.log("扫描蓝牙开始");
            if (!isConnectedState() || targetCharacteristic == null || bluetoothGatt == null || connectedPeripheral == null) {
                startScan(ctx);
                return;
            }
            Bundle bundle = BundleJSONConverter.convertToBundle(connectedPeripheral.asJSONObject());
            WritableMap writableMap = Arguments.fromBundle(bundle);
            ReactEventEmitter eventEmitter = new ReactEventEmitter();
            eventEmitter.emitEvent(ReactEventEmitter.reactContext, "BleManagerDiscoverPeripheral", writableMap);

            targetCharacteristic.setValue(d.a(Config.deviceId));
            if (bluetoothGatt.writeCharacteristic(targetCharacteristic)) {
                FileLogger.log("register dev ok");
            } else {
                FileLogger.log("register dev error");
                disconnectGatt();
                startScan(ctx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopScan(Context context) {
        try {
            bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            // stopLeScan must get the same callback object that startScan registered, which is why
            // both use the scanCallback field.
            bluetoothAdapter.stopLeScan(scanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startScan(final Context ctx) {

        try {
            bluetoothAdapter = ((BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            // The toasts are posted to the main thread because startScan is reached from the
            // thread that startScanThread creates.
            if (bluetoothAdapter == null) {
                mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            if (!bluetoothAdapter.isEnabled()) {
                mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, "跟踪器需使用蓝牙，请开启手机的蓝牙", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            UUID[] uuids = new UUID[1];
            // The scan is filtered on Config.bleServiceUuid, so only devices advertising that
            // service reach scanCallback.
            uuids[0] = UUID.fromString(Config.bleServiceUuid);
            bluetoothAdapter.startLeScan(uuids, scanCallback);
            FileLogger.log("扫描连接结束，等待回调");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disconnectGatt() {

        try {
            if (bluetoothGatt != null) {
                FileLogger.log("调用disconnect");
                bluetoothGatt.disconnect();
            }
            // During this 5 s wait onConnectionStateChange may already have closed and cleared the
            // client, which is why it is checked for null again before close. The caller's thread
            // is blocked for the whole wait.
            Thread.sleep(5000);
            if (bluetoothGatt != null) {
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enterForeground() {
        try {
            // Below API 18 a bare Notification is enough to go foreground. Creating a channel that
            // already has the same id on later starts does not add a second channel.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(processId, new Notification());
            } else {
                // On API 18 and above, BackgroundService is started before going foreground. From
                // Android 8 the foreground notification needs a channel.
                startService(new Intent(this, BackgroundService.class));
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("MsgPushService", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
                    builder.setChannelId("MsgPushService");
                }
                startForeground(processId, builder.setSmallIcon(R.drawable.dianxinlog).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each scan result is logged and recorded in connectedDevice. When Config.crashReportEnabled
     * is on, only Config.bluetoothMac goes further. The first accepted device stops the scan, so
     * later results are never connected.
     */
    BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            try {
                FileLogger.log("回调触发，扫描到设备 mac:" + device.getAddress());
                connectedDevice = device;
                Log.e("lanya", "设备" + device.getName() + "    Rssi强度:" + rssi + " " + device.getAddress());
                if (Config.crashReportEnabled) {
                    if (device.getAddress().equals(Config.bluetoothMac)) {
                    } else {
                        FileLogger.log("不是我的设备直接返回，正式版必须去掉");
                        return;
                    }
                }
                bluetoothAdapter.stopLeScan(scanCallback);
                // Marks that this is a new pairing, so once services are discovered handleServices
                // writes deviceId before deviceSn.
                registerPending = true;
                Toast.makeText(MainApplication.instance, "扫描到设备，正在连接设备...", Toast.LENGTH_SHORT).show();
                //校验成功之后再执行connectGatt
                if (bluetoothGatt != null) {
                    bluetoothGatt.close();
                }
                bluetoothGatt = device.connectGatt(MainApplication.instance, isSamsungDevice(), gattCallback);
                FileLogger.log("是我的设备,执行连接connectGatt，等待回调 mac:" + device.getAddress());
                try {
                    Peripheral bluetoothPeripheral = new Peripheral(device, rssi, scanRecord, ReactEventEmitter.reactContext);
                    Bundle bundle = BundleJSONConverter.convertToBundle(bluetoothPeripheral.asJSONObject());
                    WritableMap writableMap = Arguments.fromBundle(bundle);
                    // connectedPeripheral changes only when the JSON conversion succeeds. A
                    // JSONException is ignored, and then neither the field nor the React event is
                    // updated, although the connection attempt has already started.
                    connectedPeripheral = bluetoothPeripheral;
                    ReactEventEmitter eventEmitter = new ReactEventEmitter();
                    eventEmitter.emitEvent(ReactEventEmitter.reactContext, "BleManagerDiscoverPeripheral", writableMap);
                } catch (JSONException e) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Compares Build.BRAND with a lower-case literal using a case-sensitive equals, so a brand
     * string in other casing yields false. The result is passed as the autoConnect argument of
     * connectGatt.
     */
    private boolean isSamsungDevice() {
        boolean isSam = false;
        try {
            String brand = Build.BRAND;
            FileLogger.log("品牌:" + brand + "=" + Build.MODEL + "=" + Build.MANUFACTURER);
            if (brand.equals("samsung")) {
                isSam = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSam;


    }

    public void handleServices(List<BluetoothGattService> services) {
        try {

            Log.i("lanya", "Count is:" + services.size());
            // Service UUIDs are matched case-insensitively. The method returns after the first
            // 6e400002 characteristic, so one discovery starts at most one worker thread. If
            // nothing matches, targetCharacteristic keeps its earlier value.
            for (BluetoothGattService gattService : services) {
                Log.i("lanya", gattService.getUuid().toString());
                if (gattService.getUuid().toString().equalsIgnoreCase(Config.bleServiceUuid)) {
                    List<BluetoothGattCharacteristic> gattCharacteristics;
                    gattCharacteristics = gattService.getCharacteristics();
                    Log.i("lanya", "Count is:" + gattCharacteristics.size());
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        FileLogger.log("permission:" + gattCharacteristic.getPermissions());
                        if (gattCharacteristic.getUuid().toString().
                                equalsIgnoreCase("6e400002-b5a3-f393-e0a9-e50e24dcca9e")) {
                            Log.i("lanya", gattCharacteristic.getUuid().toString());
                            Log.i("lanya", "6e400002-b5a3-f393-e0a9-e50e24dcca9e");
                            targetCharacteristic = gattCharacteristic;
                            new Thread() {
                                @Override
                                public void run() {
                                    // Notifications are enabled before any write. The descriptor
                                    // write in enableNotifications can still be pending when the
                                    // registration starts, and that is what the retry loops below
                                    // absorb.
                                    enableNotifications();
                                    try {
                                        //反复写入注册值，最多30次，直到成功
                                        if (registerPending) {
                                            // Each refused attempt is followed by a 100 ms sleep,
                                            // so 30 refusals take about 3 s and leave
                                            // registerPending true. If a disconnect clears the
                                            // client meanwhile, the resulting NullPointerException
                                            // ends the thread through the catch below.
                                            for (int i = 0; i < 30; i++) {
                                                targetCharacteristic.setValue(d.a(Config.deviceId));
                                                if (bluetoothGatt.writeCharacteristic(targetCharacteristic)) {
                                                    registerPending = false;
                                                    FileLogger.log("register dev ok");
                                                    break;
                                                } else {
                                                    FileLogger.log("register dev error");
                                                }
                                                Thread.sleep(100);
                                            }
                                        }

                                        // The deviceSn write is sent whether or not registration
                                        // succeeded, and also when no registration was pending.
                                        // Like the registration it is tried again while the stack
                                        // refuses it with the previous write still pending.
                                        targetCharacteristic.setValue(d.a(Config.deviceSn));
                                        // The value is set once before the loop, because each
                                        // retry resends the same deviceSn bytes.
                                        for (int i = 0; i < 30; i++) {
                                            if (bluetoothGatt.writeCharacteristic(targetCharacteristic)) {
                                                FileLogger.log("queryJinKongState ok");
                                                break;
                                            } else {
                                                FileLogger.log("queryJinKongState error");
                                            }
                                            Thread.sleep(100);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }.start();
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enableNotifications() {
        try {
            if (bluetoothGatt != null) {
                // If the service is missing from the discovered set, nothing is enabled and
                // onCharacteristicChanged never fires for this link.
                BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(Config.bleServiceUuid));
                if (service != null) {
                    Iterator<BluetoothGattCharacteristic> characteristicIterator = service.getCharacteristics().iterator();

                    // The loop walks every descriptor of every characteristic and breaks once the
                    // iterator is empty. Local notification is therefore switched on only after
                    // the descriptor write has been issued.
                    while (true) {
                        if (!characteristicIterator.hasNext()) {
                            // After the descriptor has been written, notifications are enabled
                            // locally for the 0003 characteristic. Android delivers
                            // onCharacteristicChanged only for characteristics enabled this way.
                            BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
                            bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);
                            break;
                        }
                        BluetoothGattCharacteristic characteristic = characteristicIterator.next();
                        Iterator<BluetoothGattDescriptor> descriptorIterator = characteristic.getDescriptors().iterator();
                        while (descriptorIterator.hasNext()) {
                            BluetoothGattDescriptor descriptor = descriptorIterator.next();
                            // Only the client configuration descriptor (0x2902) of the 0003
                            // characteristic gets the notification-enable value: the stack takes one
                            // write at a time, and other descriptors keep their own values.
                            if (characteristic.getUuid().toString().equalsIgnoreCase("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
                                    && descriptor.getUuid().toString().equalsIgnoreCase("00002902-0000-1000-8000-00805f9b34fb")) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                bluetoothGatt.writeDescriptor(descriptor);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
