// Stand-in for React Native's ReactApplication (no native runtime on a JVM).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
