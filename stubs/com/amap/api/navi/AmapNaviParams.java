// Stand-in for the AMap navigation SDK (a native map renderer; no map renders on a JVM).
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    final Poi start;
    final Poi end;
    final AmapNaviType type;

    /**
     * ways is dropped, so no waypoints reach the route.
     */
    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType type) {
        this.start = start;
        this.end = end;
        this.type = type;
    }
}
