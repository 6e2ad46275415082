// Stand-in for the push SDK's service factory (no push servers here).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService cloudPushService;

    public static void init(Context context) {
        cloudPushService = new CloudPushService(context);
    }

    public static CloudPushService getCloudPushService() {
        return cloudPushService;
    }
}
