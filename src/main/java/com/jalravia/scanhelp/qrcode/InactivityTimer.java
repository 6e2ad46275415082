/*
 * Finishes the activity five minutes after the last start or onActivity call. The countdown is one
 * delayed runnable on the main looper, so finish runs on the main thread.
 */
package com.jalravia.scanhelp.qrcode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after it has been left idle for five minutes.
 */
public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
    }

    /** Starts (or restarts) the idle countdown. */
    public void start() {
        onActivity();
    }

    /** Restarts the idle countdown. */
    public void onActivity() {
        // Removing the runnable first keeps at most one finish pending, so each call moves the
        // deadline to five minutes from now.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void cancel() {
        handler.removeCallbacks(finishTask);
    }

    public void shutdown() {
        cancel();
    }
}
