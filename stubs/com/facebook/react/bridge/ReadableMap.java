// Stand-in for React Native's ReadableMap (no native maps on a JVM).
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    HashMap<String, Object> toHashMap();
}
