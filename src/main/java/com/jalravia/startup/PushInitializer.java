/*
 * Starts the Aliyun cloud push channel and the Xiaomi and Huawei vendor channels in one call.
 * initPush initialises the factory and requests registration asynchronously. Only in the success
 * callback does it route incoming messages to MyMessageIntentService. The vendor registrations run
 * right after the register call, without waiting for its result.
 */
package com.jalravia.startup;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.jalravia.component.MyMessageIntentService;
import com.jalravia.network.Config;
import com.jalravia.network.FileLogger;

/**
 * 推送初始化：阿里云 + 厂商通道
 */
public class PushInitializer {

    public static void initPush(final Context context, final String prefix) {
        try {
            PushServiceFactory.init(context);
            final CloudPushService pushService = PushServiceFactory.getCloudPushService();
            FileLogger.log(prefix + "执行阿里云开始初始化 deviceId:" + pushService.getDeviceId());

            pushService.register(context, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    String deviceId = pushService.getDeviceId();
                    System.out.println("deviceId:" + deviceId);
                    FileLogger.log("阿里云初始化成功 ");
                    // Until registration succeeds no intent service is set, so pushes are not
                    // routed to MyMessageIntentService; on failure it is never set and the error
                    // is only logged.
                    pushService.setPushIntentService(MyMessageIntentService.class);
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.e(Config.notifyTag, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                    FileLogger.log("阿里云初始化失败:" + errorCode + " :"+errorMessage);
                }
            });
            MiPushRegister.register(context, Config.pushAppId, Config.pushAccount); // 初始化小米辅助推送
            HuaWeiRegister.register(context); // 接入华为辅助推送
        } catch (Exception e) {
            // Any exception during setup is printed and swallowed, so a failed init leaves push
            // inactive without stopping the caller.
            e.printStackTrace();
        }
    }
}
