// Stand-in for React Native's JSIModulesProvider (no JS engine on a JVM).
package com.facebook.react.bridge;

public interface JSIModulesProvider {
}
