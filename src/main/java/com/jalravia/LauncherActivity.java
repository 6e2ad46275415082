/*
 * Runs a bundle update check before the React Native UI starts. onCreate locks the screen to
 * portrait, shows the launcher layout and starts SetupTask. SetupTask asks BundleUpdater for the
 * update URL and runs checkAndUpdate off the main thread. When it finishes, onPostExecute calls
 * launchReactNative. That method starts React Native with whatever local bundle BundleUpdater then
 * finds, and closes this screen.
 */
package com.jalravia;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.hanzhong.R;
import com.jalravia.task.AsyncTaskBase;
import com.jalravia.reactnative.ReactLauncher;
import com.jalravia.reactnative.update.BundleUpdater;

public class LauncherActivity extends Activity {
    private Context context;

    private void checkSetup() {
        try {
            new SetupTask(this).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void launchReactNative() {
        // finish() removes the launcher from the back stack, so pressing back from the React
        // screen does not return here.
        new ReactLauncher().launchWithBundle(this, BundleUpdater.findLocalBundle(context));
        finish();
    }

    protected class SetupTask extends AsyncTaskBase<String, Void, Boolean> {
        Context appContext;

        public SetupTask(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            try {
                // Any exception leaves result as false, so a failed check still reaches
                // onPostExecute normally.
                result = BundleUpdater.checkAndUpdate(BundleUpdater.getUpdateCheckUrl(appContext), appContext);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The launch ignores result, so the app starts whether the update succeeded, failed or
            // found nothing.
            launchReactNative();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before checkSetup because launchReactNative reads this field when the task
        // completes.
        context = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.act_launcher);
        checkSetup();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
