/*
 * Reacts to an incoming push notification in three steps. It marks a new message and stores the
 * title in MessageFlagStore. It broadcasts the title with the action com.vcom.rnmessage. When
 * msg_type is 103 or 5, it also opens ShowCallingActivity.
 */
package com.jalravia.component;

import android.content.Context;
import android.content.Intent;

import com.jalravia.ShowCallingActivity;
import com.jalravia.network.ConvertUtils;
import com.jalravia.service.support.MessageFlagStore;

import java.util.Map;

/**
 * 通知处理逻辑
 */
public class NotificationHandler {
    public void handleNotification(Context context, String title, Map<String, String> extraMap) {
        try {
            MessageFlagStore.getInstance().setIsNewMessage(context, "1");

            // The title is stored as both key and value.
            MessageFlagStore.getInstance().putValue(context, title, title);
            Intent flagIntent = new Intent();
            flagIntent.putExtra("title", title);
            flagIntent.setAction("com.vcom.rnmessage");
            context.sendBroadcast(flagIntent);

            if (ConvertUtils.toInt(extraMap.get("msg_type")) == 103 || ConvertUtils.toInt(extraMap.get("msg_type")) == 5) {
                Intent intent = new Intent(context, ShowCallingActivity.class);
                intent.putExtra("content", title);
                // Starting an activity from a non-activity context, such as the push service that
                // calls this, requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
