// Stand-in for React Native's LifecycleState (no native runtime on a JVM).
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    RESUMED
}
