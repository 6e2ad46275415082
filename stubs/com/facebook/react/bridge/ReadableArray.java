// Stand-in for React Native's ReadableArray (no native runtime on a JVM).
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    /** The array with nested maps and arrays as HashMaps and ArrayLists. */
    ArrayList<Object> toArrayList();
}
