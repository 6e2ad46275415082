// Stand-in for the push SDK's vendor-channel popup activity (no push servers here).
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

/**
 * Opened with a notice (extras "title", "summary" and other string extras), it hands the notice
 * to onSysNoticeOpened. Opened without extras, it does nothing.
 */
public abstract class AndroidPopupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            onSysNoticeOpened(extras.getString("title"), extras.getString("summary"),
                    AliyunMessageIntentService.extraMap(extras));
        }
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
