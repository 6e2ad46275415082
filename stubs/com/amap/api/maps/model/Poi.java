// Stand-in for the AMap navigation SDK (a native map renderer; no map renders on a JVM).
package com.amap.api.maps.model;

public class Poi {
    private final String name;
    private final LatLng coordinate;

    /**
     * poiId is dropped here; no getter returns it.
     */
    public Poi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
    }

    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }
}
