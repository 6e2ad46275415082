// Stand-in for React Native's JavaScriptModule (no JS engine on a JVM).
package com.facebook.react.bridge;

/** Marks an interface whose calls go to the JS side. */
public interface JavaScriptModule {
}
