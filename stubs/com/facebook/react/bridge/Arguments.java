// Stand-in for React Native's Arguments (no native maps on a JVM): real maps in Java.
package com.facebook.react.bridge;

import android.os.Bundle;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    /** The bundle as a map of its texts and whole numbers. */
    @SuppressWarnings("deprecation")
    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else {
                // Booleans or doubles throw ClassCastException here, where React Native converts
                // them.
                map.putString(key, (String) value);
            }
        }
        return map;
    }
}
