/*
 * Handles taps on system notifications delivered through the Alibaba push popup activity.
 * onSysNoticeOpened logs the notification and passes its title and extras to NotificationHandler.
 * It then starts React Native with the local bundle found by BundleUpdater and closes itself.
 */
package com.jalravia;

import android.os.Bundle;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.jalravia.component.NotificationHandler;
import com.jalravia.network.FileLogger;
import com.jalravia.reactnative.ReactLauncher;
import com.jalravia.reactnative.update.BundleUpdater;

import java.util.Map;

public class ThirdPushPopupActivity extends AndroidPopupActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
        FileLogger.log("so good title: " + title + ", content: " + summary + ", extMap: " + extMap);
        // Runs before the launch, so the notification is handled even though this activity
        // finishes right after.
        new NotificationHandler().handleNotification(getBaseContext(), title, extMap);
        new ReactLauncher().launchWithBundle(this, BundleUpdater.findLocalBundle(this));
        finish();
    }
}
