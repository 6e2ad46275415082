// Stand-in for the push SDK's Huawei vendor channel (no vendor push here; nothing to register).
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class HuaWeiRegister {
    /**
     * Empty here; the SDK registers the Huawei channel.
     */
    public static void register(Context context) {
    }
}
