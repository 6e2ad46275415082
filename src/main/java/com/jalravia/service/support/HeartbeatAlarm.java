package com.jalravia.service.support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.jalravia.service.MsgPushService;

/**
 * 发送心跳包的调度
 */
public class HeartbeatAlarm {
    private static HeartbeatAlarm instance = null;
    private boolean enabled = false;

    private HeartbeatAlarm() {
    }

    public static HeartbeatAlarm getInstance() {
        try {
            if (instance == null) {
                instance = new HeartbeatAlarm();
            }
        } catch (Exception e) {
        }
        return instance;
    }

    public void cancelHeartbeat(Context context) {
        try {
            PendingIntent sender = PendingIntent
                    .getBroadcast(context, 2,
                            new Intent(context,
                                    MsgPushService.XinTiaoRTCReceiver.class),
                            PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the next heartbeat broadcast interval milliseconds from now. It uses the elapsed-time
     * clock, so wall-clock changes do not shift it, and it wakes the device.
     */
    public void startHeartbeat(Context context, int interval) {
        try {
            // Request code 2 and this receiver must match cancelHeartbeat, or the cancel will not
            // find this alarm.
            PendingIntent pe = PendingIntent.getBroadcast(context, 2, new Intent(
                    context, MsgPushService.XinTiaoRTCReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long triggerAtTime = SystemClock.elapsedRealtime() + interval;
            // On KitKat and later the alarm fires once, so the next beat must be scheduled again.
            // Earlier versions repeat every interval ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pe);
            } else {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        triggerAtTime, interval, pe);
            }
            // Starting the heartbeat cancels the reconnect alarm, just as startAlarm cancels the
            // heartbeat.
            AlarmScheduler.getInstance().cancelAlarm(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
