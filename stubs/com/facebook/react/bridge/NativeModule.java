// Stand-in for React Native's NativeModule (no native runtime on a JVM).
package com.facebook.react.bridge;

public interface NativeModule {
    /** The name JS reaches the module by. */
    String getName();
}
