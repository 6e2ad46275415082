/*
 * A started service only: onBind returns null, so clients cannot bind to it.
 */
package com.jalravia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * MsgPushService starts this plain service before it goes foreground.
 */
public class BackgroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
