// Stand-in for React Native's ReadableMap (no native runtime on a JVM).
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);

    double getDouble(String name);

    boolean getBoolean(String name);

    ReadableMap getMap(String name);

    /** The map with nested maps and arrays as HashMaps and ArrayLists. */
    HashMap<String, Object> toHashMap();
}
