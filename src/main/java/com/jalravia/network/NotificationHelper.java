/*
 * Posts status-bar notifications that open MyReactActivity and throttles repeats of the same
 * message type. showNotification stamps the title with the current time and asks shouldNotify
 * whether to proceed; on Android 8.0 and later it also creates a channel whose id is the message
 * type. The singleton holds the last shown time and type, which shouldNotify reads and updates on
 * every call.
 */
package com.jalravia.network;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hanzhong.R;
import com.jalravia.reactnative.activity.MyReactActivity;

import java.util.Date;

public class NotificationHelper {

	private static NotificationHelper instance = new NotificationHelper();
	// 最后一条通知的时间和消息类型
	private long lastNotifyTime = -1;
	/**
	 * Both last values start at -1, meaning nothing has been shown yet.
	 */
	private long lastMsgType = -1;

	private NotificationHelper() {
	}

	public static NotificationHelper getInstance() {
		return instance;
	}

	// 同类型的消息 2 秒内只通知一次
	private boolean shouldNotify(int msgType, String title) {
		boolean notify = true;
		try {
			long interval = System.currentTimeMillis() - lastNotifyTime;
			FileLogger.log("检测时间间隔: 真实间隔" + interval + "  我们设置的阈值:2000 lastNotifTime:" + lastNotifyTime + " msgType:" + msgType + " lastMsgType:" + lastMsgType);
			// Example: type 3 shown at 0 ms; another type 3 at 1500 ms is dropped; at 2500 ms it
			// is shown; a type 4 at 1500 ms is shown because the type differs.
			if (lastNotifyTime == -1 || interval >= 2000 || lastMsgType == -1 || msgType != lastMsgType) {
				FileLogger.log("满足条件，显示震动提示");
				// Only shown notifications move the window, so a dropped one does not extend the
				// two seconds.
				lastNotifyTime = System.currentTimeMillis();
				lastMsgType = msgType;
			} else {
				FileLogger.log("相同类型的消息，太频繁收到，直接丢弃");
				notify = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return notify;
	}

	public void showNotification(Context context, int msgType, String msgTitle, String msgContent) {
		try {
			// The timestamp is appended before throttling, so both the logged title and the
			// displayed title carry it.
			msgTitle = msgTitle + " " + ConvertUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
			FileLogger.log("sessionId:" + msgType + " title:" + msgTitle + " content:" + msgContent);

			if (!shouldNotify(msgType, msgContent)) {
				FileLogger.log("时间太短,直接返回不显示notify");
			} else {
				// 构建跳转界面的intent
				Intent mainIntent = new Intent(context, MyReactActivity.class);

				// 提供通知服务
				NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Using the message type as the request code gives each type its own
				// PendingIntent, and FLAG_UPDATE_CURRENT reuses an existing one for that type,
				// updating it with this intent.
				PendingIntent pendintIntent = PendingIntent.getActivity(context, msgType, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				// 动态构建通知栏
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setPriority(NotificationManager.IMPORTANCE_DEFAULT);

				// android 8.0以上版本使用
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// 针对8.0及以上的情况
					NotificationChannel channel = null;
					// One channel per message type; its display name is this call's timestamped
					// title.
					String id = ConvertUtils.intToString(msgType);
					channel = new NotificationChannel(id, msgTitle, NotificationManager.IMPORTANCE_DEFAULT);
					builder.setChannelId(id); // 渠道 id
					// 创建渠道
					notifyManager.createNotificationChannel(channel);
				}
				builder.setTicker(msgContent);
				Notification notification = builder
						// 设置标题
						.setContentTitle(msgTitle)
						// 设置文本内容
						.setContentText(msgContent)
						// 设置状态栏小图标
						.setSmallIcon(R.drawable.dianxinlog)
						// 点击消失
						.setAutoCancel(true)
						// 设置大图标
						.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.dianxinlog))
						// 添加意图
						.setContentIntent(pendintIntent)
						.build();
				// Tag and id both come from the message type, so a new notification of the same
				// type replaces the previous one.
				notifyManager.notify(ConvertUtils.intToString(msgType), msgType, notification);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
