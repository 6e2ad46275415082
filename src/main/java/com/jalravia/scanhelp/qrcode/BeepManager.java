/*
 * Gives feedback for a successful read: a 200 ms proportional beep on the music stream at full
 * volume, plus a vibration of the same length.
 */
package com.jalravia.scanhelp.qrcode;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Beeps and vibrates when a code is read.
 */
public final class BeepManager {
    private static final int BEEP_MS = 200;

    private final Activity activity;
    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public void playBeepSoundAndVibrate() {
        // The tone generator is created on the first beep and reused; after close, the next beep
        // creates a new one.
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(BEEP_MS);
    }

    public void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
