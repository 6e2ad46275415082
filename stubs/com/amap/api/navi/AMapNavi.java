// Stand-in for the AMap navigation SDK (a native map renderer; no map renders on a JVM).
package com.amap.api.navi;

import android.content.Context;

public class AMapNavi {
    private static final AMapNavi INSTANCE = new AMapNavi();

    public static AMapNavi getInstance(Context context) {
        return INSTANCE;
    }

    /** No voice guidance plays on a JVM. */
    public void setUseInnerVoice(boolean useInnerVoice) {
    }
}
