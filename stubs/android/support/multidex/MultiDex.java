// Stand-in for the support library's MultiDex (a JVM loads all classes from the classpath; nothing to install).
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    /**
     * Empty here, where the support library's install adds the app's secondary dex files to the
     * class loader on devices before Android 5.0.
     */
    public static void install(Context context) {
    }
}
