// Stand-in for React Native's JavaScriptExecutorFactory (no JS engine on a JVM).
package com.facebook.react.bridge;

public interface JavaScriptExecutorFactory {
}
