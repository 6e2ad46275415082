/*
 * Keeps one shared retry count and turns it into a wake-up alarm that broadcasts to
 * MsgPushService.JianLiLianJieRTCReceiver after a delay that grows with the count. Starting this
 * alarm cancels the heartbeat alarm, and HeartbeatAlarm.startHeartbeat cancels this one, so
 * scheduling either clears the other. Callers change the count through setCount.
 */
package com.jalravia.service.support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.jalravia.network.Config;
import com.jalravia.service.MsgPushService;

/**
 * 断线重连的调度
 */
public class AlarmScheduler {

    private static AlarmScheduler instance = new AlarmScheduler();
    /**
     * Retry count that startAlarm reads to pick the delay; it starts at 0, and this class changes
     * it only through setCount.
     */
    private int count = 0;

    private AlarmScheduler() {
    }

    public static AlarmScheduler getInstance() {
        return instance;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /**
     * Schedules one reconnect broadcast, backing off by retry count: under 10 waits 8000 ms, under
     * 20 waits 12000 ms, under 30 waits 30000 ms, then Config.refreshInterval.
     */
    public void startAlarm(Context context) {
        try {
            // Example: count 15 fails the first test and passes the under-20 test, so the alarm
            // fires 12000 ms from now; a count of 30 or more keeps Config.refreshInterval.
            int delayMs = Config.refreshInterval;
            if (AlarmScheduler.getInstance().getCount() < 10) {
                delayMs = 8000;
            } else if (AlarmScheduler.getInstance().getCount() < 20) {
                delayMs = 12000;
            } else if (AlarmScheduler.getInstance().getCount() < 30) {
                delayMs = 30000;
            }
            // Request code 1 with the same receiver lets cancelAlarm rebuild a matching
            // PendingIntent; the heartbeat uses code 2, so the two alarms stay apart.
            PendingIntent pe = PendingIntent.getBroadcast(
                    context,
                    1,
                    new Intent(context, MsgPushService.JianLiLianJieRTCReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long triggerAtTime = SystemClock.elapsedRealtime() + delayMs;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pe);
            } else {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        triggerAtTime, delayMs, pe);
            }
            HeartbeatAlarm.getInstance().cancelHeartbeat(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelAlarm(Context context) {
        try {
            PendingIntent sender = PendingIntent
                    .getBroadcast(context, 1,
                            new Intent(context,
                                    MsgPushService.JianLiLianJieRTCReceiver.class),
                            PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
