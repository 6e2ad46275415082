// Stand-in for React Native's IllegalViewOperationException (no native UI manager on a JVM).
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
}
