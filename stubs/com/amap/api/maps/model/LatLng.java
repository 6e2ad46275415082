// Stand-in for the AMap navigation SDK (a native map renderer; no map renders on a JVM).
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Stored as given; AMap clamps latitude and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
