// Stand-in for React Native's UIImplementationProvider (no native UI manager on a JVM).
package com.facebook.react.uimanager;

public interface UIImplementationProvider {
}
