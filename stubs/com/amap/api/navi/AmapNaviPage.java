// Stand-in for the AMap navigation SDK (a native map renderer; no map renders on a JVM).
package com.amap.api.navi;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.model.LatLng;

/**
 * No map renders here, so the route page writes the route it was asked for to the log (tag "AmapNavi"),
 * e.g. {@code route 我的位置 -> 电车位置 (30.1,120.2) WALK}.
 */
public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /**
     * callback gets no events here, while the SDK reports route and navigation progress to it.
     */
    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        LatLng to = params.end.getCoordinate();
        Log.i("AmapNavi", "route " + params.start.getName() + " -> " + params.end.getName()
                + " (" + to.latitude + "," + to.longitude + ") " + params.type);
    }
}
