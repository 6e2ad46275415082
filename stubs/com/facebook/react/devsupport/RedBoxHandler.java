// Stand-in for React Native's RedBoxHandler (no developer support on a JVM).
package com.facebook.react.devsupport;

public interface RedBoxHandler {
}
