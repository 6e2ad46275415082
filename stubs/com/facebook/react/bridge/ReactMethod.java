// Stand-in for React Native's ReactMethod (no native runtime on a JVM).
package com.facebook.react.bridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a native module method that JS may call. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ReactMethod {
}
