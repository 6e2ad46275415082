// Stand-in for the push SDK's message receiving service (no push servers here).
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A delivered notification is an intent with the extras "title" and "summary"; its other string
 * extras are the extra map. An intent without extras is dropped.
 */
public abstract class AliyunMessageIntentService extends IntentService {
    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        // Every intent with extras goes to onNotification, so onMessage, onNotificationOpened and
        // the other callbacks are never called here, while the SDK's service hands each kind of
        // push to its own callback.
        onNotification(this, extras.getString("title"), extras.getString("summary"), extraMap(extras));
    }

    /** The string extras other than "title" and "summary". */
    static Map<String, String> extraMap(Bundle extras) {
        Map<String, String> map = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.equals("title") && !key.equals("summary")) {
                map.put(key, (String) value);
            }
        }
        return map;
    }

    protected abstract void onMessage(Context context, CPushMessage cPushMessage);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extra);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extra);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
