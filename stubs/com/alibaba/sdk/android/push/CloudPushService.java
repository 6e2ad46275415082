// Stand-in for the push SDK's push service (no push servers here): the device id is made on the device.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {
    private final String deviceId;

    /**
     * Makes a random device id on first use and keeps it in the app's preferences, so it stays
     * the same across starts.
     */
    public CloudPushService(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).apply();
        }
        deviceId = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** With no server to register with, registration succeeds at once. */
    public void register(Context context, CommonCallback callback) {
        // onFailed is never called here; the SDK calls it when registration with its servers
        // fails.
        callback.onSuccess("success");
    }

    /** The service that delivered notifications go to; here they are delivered to it directly. */
    public void setPushIntentService(Class<?> serviceClass) {
    }
}
