/*
 * Sends commands to MsgPushService as start-service intents: each send method puts a "type" name
 * (write, close, scan or lanyaStopScan) and a "value" string as extras, and the service receives
 * them in its start callback whether or not it is already running. A single lazily created
 * instance is shared, and startService and stopService start or stop the same service with no
 * command attached.
 */
package com.jalravia.service.support;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalravia.network.Config;
import com.jalravia.service.MsgPushService;

/**
 * 消息推送服务控制器
 */
public class MsgPushServiceController {

    private static MsgPushServiceController instance = null;
    private long createTime = System.currentTimeMillis();

    private MsgPushServiceController() {
    }

    public static MsgPushServiceController getInstance() {
        try {
            if (instance == null) {
                instance = new MsgPushServiceController();
            }
        } catch (Exception e) {
        }
        return instance;
    }

    public void startService(Context context, String logMsg) {
        try {
            // The service is started here only while Config.logEnabled is false; otherwise the
            // call does nothing.
            if (!Config.logEnabled) {
                context.startService(new Intent(context, MsgPushService.getInstance().getClass()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendWriteCommand(Context context, String value) {
        // Unlike startService and stopService, the send methods catch nothing, so an exception
        // from context.startService reaches the caller.
        Intent intent = new Intent(context, MsgPushService.getInstance().getClass());
        intent.putExtra("type", "write");
        intent.putExtra("value", value);
        context.startService(intent);
    }

    public void sendCloseCommand(Context context, String value) {
        Intent intent = new Intent(context, MsgPushService.getInstance().getClass());
        intent.putExtra("type", "close");
        intent.putExtra("value", value);
        context.startService(intent);
    }

    public void sendScanCommand(Context context, String value) {
        Intent intent = new Intent(context, MsgPushService.getInstance().getClass());
        intent.putExtra("type", "scan");
        intent.putExtra("value", value);
        context.startService(intent);
    }

    public void sendLanyaStopScanCommand(Context context, String value) {
        Intent intent = new Intent(context, MsgPushService.getInstance().getClass());
        intent.putExtra("type", "lanyaStopScan");
        intent.putExtra("value", value);
        context.startService(intent);
    }

    public void stopService(Context context, String logMsg) {
        try {
            Intent intent = new Intent(context, MsgPushService.getInstance().getClass());
            // Stopping a service that is not running just returns false, and the log line below
            // runs either way.
            context.stopService(intent);
            Log.e("", "MsgPushService不存在，--》启动");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
