// Stand-in for React Native's WritableMap (no native maps on a JVM).
package com.facebook.react.bridge;

public interface WritableMap {
    void putString(String key, String value);

    void putInt(String key, int value);
}
