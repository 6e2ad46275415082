// Stand-in for the push SDK's Xiaomi vendor channel (no vendor push here; nothing to register).
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    /**
     * Empty here, and appId and appKey are ignored; the SDK registers the Xiaomi channel.
     */
    public static void register(Context context, String appId, String appKey) {
    }
}
