/*
 * Shows an alert with the "title" and "content" intent extras and starts the shared SoundPlayer's
 * sound as soon as the screen is created. The sound is stopped both by the dismiss button and in
 * onDestroy.
 */
package com.jalravia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hanzhong.R;
import com.jalravia.network.SoundPlayer;

/**
 * 告警界面：显示 "title" 和 "content"，循环播放提示音直到用户关闭
 */
public class ShowCallingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_calling);
        ((TextView) findViewById(R.id.calling_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.calling_content)).setText(getIntent().getStringExtra("content"));
        findViewById(R.id.calling_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.getInstance().stopSound(ShowCallingActivity.this);
                finish();
            }
        });
        SoundPlayer.getInstance().playSound(this);
    }

    @Override
    protected void onDestroy() {
        // Stopping here too means that closing the screen without the dismiss button, for example
        // with the back key, also stops the sound.
        SoundPlayer.getInstance().stopSound(this);
        super.onDestroy();
    }
}
