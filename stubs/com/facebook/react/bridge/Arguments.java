// Stand-in for React Native's Arguments (no native maps on a JVM): real maps in Java.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.Map;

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
                map.putString(key, (String) value);
            }
        }
        return map;
    }

    /** The map as a bundle of its texts and whole numbers. */
    public static Bundle toBundle(ReadableMap readableMap) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : readableMap.toHashMap().entrySet()) {
            if (entry.getValue() instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) entry.getValue());
            } else {
                bundle.putString(entry.getKey(), (String) entry.getValue());
            }
        }
        return bundle;
    }
}
