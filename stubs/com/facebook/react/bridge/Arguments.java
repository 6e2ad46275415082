// Stand-in for React Native's Arguments (no native maps on a JVM): real maps and arrays in Java.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /** The bundle as a map: nested bundles become maps, lists become arrays. */
    @SuppressWarnings("deprecation")
    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Bundle) {
                map.putMap(key, fromBundle((Bundle) value));
            } else if (value instanceof List) {
                JavaOnlyArray array = new JavaOnlyArray();
                for (Object item : (List<?>) value) {
                    array.list.add(item instanceof Bundle ? fromBundle((Bundle) item) : item);
                }
                map.putArray(key, array);
            } else {
                throw new IllegalArgumentException("Could not convert " + value.getClass());
            }
        }
        return map;
    }

    /** The map as a bundle: nested maps become bundles, arrays ArrayLists. */
    public static Bundle toBundle(ReadableMap readableMap) {
        return toBundle(readableMap.toHashMap());
    }

    @SuppressWarnings("unchecked")
    private static Bundle toBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null || value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Map) {
                bundle.putBundle(key, toBundle((Map<String, Object>) value));
            } else {
                bundle.putSerializable(key, (Serializable) value);
            }
        }
        return bundle;
    }
}
