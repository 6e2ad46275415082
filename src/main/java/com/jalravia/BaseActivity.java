/*
 * Gives title-bar screens a back button that closes them. Subclasses call initBaseViews after
 * setting their layout, since findViewById finds the button only once the content view exists.
 */
package com.jalravia;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.hanzhong.R;

/**
 * Base of the screens with a title bar. Its back button closes the screen.
 */
public class BaseActivity extends Activity {

    protected void initBaseViews() {
        ImageButton leftButton = findViewById(R.id.image_btn_left);
        // Layouts without the button get null here and are left without a handler.
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
