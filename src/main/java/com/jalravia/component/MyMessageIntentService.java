/*
 * Receives Aliyun push callbacks and writes each one to FileLogger; only onNotification does more,
 * handing the title and extras to a fresh NotificationHandler. PushInitializer sets this class as
 * the intent service only after registration succeeds, so these callbacks arrive only from that
 * point on.
 */
package com.jalravia.component;

import android.content.Context;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.jalravia.network.FileLogger;

import java.util.Map;

/**
 * 阿里云推送消息接收处理
 */
public class MyMessageIntentService extends AliyunMessageIntentService {
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        // Pass-through messages are only logged; unlike notifications they never reach
        // NotificationHandler.
        FileLogger.log("收到阿里高级接收方式一条推送消息 ： " + cPushMessage.getTitle() + ", content:"
                + cPushMessage.getContent());
    }

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        FileLogger.log("收到一条推送通知 ： " + title + ", summary:" + summary);
        // Any exception from the handler is printed and swallowed, so one bad notification does
        // not break the service callback.
        try {
            new NotificationHandler().handleNotification(context, title, extraMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extra) {
        FileLogger.log("onNotificationOpened ：  : " + title + " : " + summary + " : " + extra);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extra) {
        FileLogger.log("onNotificationClickedWithNoAction ：  : " + title + " : " + summary + " : " + extra);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // extraMap is appended through its own toString, so all of its extras appear in the one
        // log line.
        FileLogger.log("onNotificationReceivedInApp ：  : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        FileLogger.log("onNotificationRemoved ： " + messageId);
    }
}
