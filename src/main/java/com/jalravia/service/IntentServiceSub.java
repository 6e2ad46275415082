/*
 * Forwards the extras of each intent this IntentService handles to ShowCallingActivity; the other
 * methods only log lifecycle steps and defer to the superclass.
 */
package com.jalravia.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.jalravia.ShowCallingActivity;

public class IntentServiceSub extends IntentService {

    public IntentServiceSub() {
        super("IntentServiceSub");
        Log.i("IntentServiceSub", "=>IntentServiceSub");
    }

    @Override
    public void onCreate() {
        Log.i("IntentServiceSub", "=>onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i("IntentServiceSub", "=>onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Intent intentShowCallingActivity = new Intent(getBaseContext(), ShowCallingActivity.class);
            intentShowCallingActivity.putExtras(intent.getExtras());
            // A service context has no task of its own, so starting an activity from it needs the
            // new-task flag; any failure is caught and printed so the worker keeps going.
            intentShowCallingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseContext().startActivity(intentShowCallingActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
