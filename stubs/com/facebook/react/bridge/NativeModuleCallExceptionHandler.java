// Stand-in for React Native's NativeModuleCallExceptionHandler (no native runtime on a JVM).
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
