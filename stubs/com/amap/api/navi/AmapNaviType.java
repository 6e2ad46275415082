// Stand-in for the AMap navigation SDK (a native map renderer; no map renders on a JVM).
package com.amap.api.navi;

public enum AmapNaviType {
    /**
     * Only WALK here; the SDK has more types.
     */
    WALK
}
