package com.jalravia;

import com.facebook.react.ReactActivity;
import com.jalravia.network.Config;

public class MainActivity extends ReactActivity {

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // Must match the component name registered on the JavaScript side.
        return Config.tag;
    }
}
