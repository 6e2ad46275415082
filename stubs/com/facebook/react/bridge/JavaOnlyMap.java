// Stand-in for React Native's JavaOnlyMap: the map that Arguments hands out (no native maps on a JVM).
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map kept in insertion order; toString prints like the map, e.g. {title=abc}. */
public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    public boolean hasKey(String name) {
        return map.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) map.get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) map.get(name)).intValue();
    }

    @Override
    public double getDouble(String name) {
        return ((Number) map.get(name)).doubleValue();
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) map.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) map.get(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            hashMap.put(entry.getKey(), JavaOnlyArray.toJava(entry.getValue()));
        }
        return hashMap;
    }

    @Override
    public void putString(String key, String value) {
        map.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        map.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        map.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    @Override
    public void putNull(String key) {
        map.put(key, null);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        map.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        map.put(key, value);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
