// Stand-in for React Native's JavaOnlyMap: the map that Arguments hands out (no native maps on a JVM).
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map kept in insertion order; toString prints like the map, e.g. {title=abc}. */
public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    public void putString(String key, String value) {
        map.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        // Kept as an Integer; React Native's JavaOnlyMap stores it as a Double.
        map.put(key, value);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
