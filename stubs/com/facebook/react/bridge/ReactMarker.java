// Stand-in for React Native's ReactMarker (no native performance tracing on a JVM).
package com.facebook.react.bridge;

public class ReactMarker {
    /** Markers feed native tracing, which a JVM has not: nothing to record. */
    public static void logMarker(ReactMarkerConstants name) {
    }
}
