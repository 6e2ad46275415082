// Stand-in for React Native's SoLoader (no native libraries to load on a JVM).
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    /** Nothing to load: the stand-in runtime is plain Java. */
    public static void init(Context context, boolean nativeExopackage) {
    }
}
