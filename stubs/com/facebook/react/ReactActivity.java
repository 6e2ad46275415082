// Stand-in for React Native's ReactActivity (no native runtime on a JVM).
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** An activity that runs a JS component through a ReactActivityDelegate. */
public abstract class ReactActivity extends Activity {
    /**
     * Only create, activity results and new intents reach the delegate here; React Native's
     * activity also hands on resume, pause, destroy and back presses.
     */
    private ReactActivityDelegate delegate;

    /** The name of the component registered on the JS side. */
    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = createReactActivityDelegate();
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.onNewIntent(intent);
    }
}
