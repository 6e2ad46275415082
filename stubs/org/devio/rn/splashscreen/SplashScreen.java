// Stand-in for the React Native splash screen's SplashScreen (shows the layout; JS would hide it).
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;

public class SplashScreen {
    /** Shows the layout in a dialog over the activity, full screen or below the status bar. */
    public static void show(Activity activity, int layoutResId, boolean fullScreen) {
        Dialog dialog = new Dialog(activity, fullScreen
                ? android.R.style.Theme_NoTitleBar_Fullscreen : android.R.style.Theme_NoTitleBar);
        dialog.setContentView(layoutResId);
        dialog.setCancelable(false);
        dialog.show();
    }
}
