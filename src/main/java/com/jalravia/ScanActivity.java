/*
 * Scans barcodes and QR codes and returns the decoded text to the caller. The camera opens only
 * once the preview surface exists. onResume opens it directly if the surface survived the pause;
 * otherwise it registers for surfaceCreated. After the driver opens, a CaptureHandler is created
 * and feeds decoded strings to handleDecodeResult. That method beeps and hands the string to
 * ResultParseTask, which strips the type prefix and, if text remains, finishes with RESULT_OK and
 * a "code" extra. onPause tears down the handler, timer, beeper and camera in that order, and
 * onResume rebuilds the camera manager and beeper.
 */
package com.jalravia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import com.hanzhong.R;
import com.jalravia.network.ConvertUtils;
import com.jalravia.network.Logger;
import com.jalravia.scanhelp.CaptureHandler;
import com.jalravia.scanhelp.qrcode.BeepManager;
import com.jalravia.scanhelp.qrcode.CameraManager;
import com.jalravia.scanhelp.qrcode.FinderView;
import com.jalravia.scanhelp.qrcode.InactivityTimer;

import java.io.IOException;

public final class ScanActivity extends BaseActivity implements SurfaceHolder.Callback {
    private CaptureHandler captureHandler;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private SurfaceView surfaceView = null;
    private FinderView finderView;
    private CameraManager cameraManager;
    private boolean flashOn = false;
    private Button flashButton;
    private boolean scanning = false;
    private Rect framingRect = null;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume uses it to choose between opening
     * the camera now or waiting for the callback.
     */
    private boolean hasSurface = false;

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Guards against opening twice when surfaceCreated arrives after the camera was already
        // opened.
        if (cameraManager.isOpen()) {
            Logger.warn("initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (captureHandler == null) {
                // Created only after openDriver succeeds so it works with an open camera; an
                // existing handler is reused.
                captureHandler = new CaptureHandler(this, cameraManager, 768);
            }
            // The framing rectangle needs the camera resolution, which is known only once the
            // driver is open.
            calculateFramingRect();
        } catch (IOException ioe) {
            Logger.logException(ioe);
            // I/O and runtime failures both end in the same dialog; the activity stays open until
            // the dialog is cancelled.
            showCameraError();
        } catch (RuntimeException e) {
            Logger.error("Unexpected error initializing camera");
            showCameraError();
        }
    }

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("二维码/条码扫描器");
        builder.setMessage("相机打开出错，请稍后重试");
        final AlertDialog alertDialog = builder.create();

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog (back key or touch outside) closes the scanner.
                finish();
            }
        });
        builder.show();
    }

    private void calculateFramingRect() {
        // x is the camera resolution width and y its height; FinderView turns them into the
        // rectangle getFramingRect returns.
        int width = cameraManager.getCameraResolution().x;
        int height = cameraManager.getCameraResolution().y;
        framingRect = finderView.buildFramingRect(width, height);
    }

    public void handleDecodeResult(String result, Bundle bundle) {
        // Each decode resets the inactivity timer.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        // Parsing happens off the main thread; the activity finishes later in onPostExecute, not
        // here.
        new ResultParseTask().execute(result);
    }

    /**
     * Null before the camera opens and after onPause.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public final void initViews() {
        surfaceView = findViewById(R.id.surface_view);
        finderView = findViewById(R.id.finder_view);
        super.initBaseViews();
    }

    public Rect getFramingRect() {
        return framingRect;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            //横屏
            boolean isLandSpace = getIntent().getBooleanExtra("isLandSpace", false);
            if (isLandSpace) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setContentView(R.layout.act_scan);

            TextView titleTextView = findViewById(R.id.title);
            titleTextView.setText(getResources().getString(R.string.qrcode_title));

            initViews();

            inactivityTimer = new InactivityTimer(this);
            beepManager = new BeepManager(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Shut down only here; onPause and onResume just cancel and restart it.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (captureHandler != null) {
            // Stops decoding before the camera is closed below; clearing the field makes
            // initCamera build a new handler on the next resume.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        inactivityTimer.cancel();
        if (flashOn) {
            flashButton.setTextColor(Color.rgb(0xfa, 0xfa, 0xff));
        }
        beepManager.close();
        cameraManager.closeDriver();
        // The callback is removed only when no surface exists, because onResume adds it again in
        // that case. When a surface exists it stays registered, so it is never added twice.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A new manager each resume, since onPause closed the previous driver.
            cameraManager = new CameraManager(getApplication());
            beepManager = new BeepManager(this);

            // Forces initCamera to create a handler bound to the new camera manager.
            captureHandler = null;

            if (hasSurface) {
                // 当activity暂停但还未停止时，surfaceCreated()并没有被调用，
                // 因此如果surface已经创建则是直接打开相机
                Logger.debug("surfaceCreated() won't be called，initCamera");
                initCamera(surfaceView.getHolder());
            } else {
                // 等待surfaceCreated()开启相机
                Logger.debug("wait for surfaceCreated() to init Camera");
                surfaceView.getHolder().addCallback(this);
                surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            inactivityTimer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Logger.error("*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Repeated callbacks are ignored. A null holder is only logged and then reaches
        // initCamera, which throws IllegalStateException.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will wait for surfaceCreated instead of opening the camera directly.
        hasSurface = false;
    }

    private class ResultParseTask extends AsyncTask<String, Void, Void> {
        /**
         * Defaults stay in place when the input is empty or has no type prefix.
         */
        private String resultText = "";
        private int barcodeType = -1;

        @Override
        protected Void doInBackground(String... params) {
            // params[0]=>扫描结果
            String content = params[0];
            // Example: for "abcde64|data=hello", startPoint is 7, the type is parsed from
            // characters 5 to 7 as 64, and the text is "hello" from index 13. Without the marker,
            // startPoint is -1, the type stays -1 and the text is everything after the fifth
            // character.
            if (content != null && content.length() > 0) {
                String reg = "|data=";
                int startPoint = content.indexOf(reg);

                if (startPoint >5) {
                    barcodeType = Integer.parseInt(content.substring(5, startPoint));
                }
                resultText = content.substring(startPoint + reg.length());

                // The type only selects a log message; it does not change what is returned.
                switch (barcodeType) {
                    case 0:
                        Logger.debug("未知   : " + resultText);
                        break;
                    case 10:
                        Logger.debug("ISBN10图书查询  :   " + resultText);
                        break;
                    case 14:
                        Logger.debug("ISBN13图书查询   : " + resultText);
                        break;
                    case 38:
                        Logger.debug("条形码  " + resultText);
                        break;
                    case 64:
                        Logger.debug("QR码二维码  :" + resultText);
                        break;
                    case 128:
                        Logger.debug("128编码格式二维码:  " + resultText);
                        break;
                    default:
                        Logger.debug("其他:   " + resultText);
                        break;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Succeeds only if the text is non-blank after normalising and removing spaces;
                // otherwise it logs and the activity stays open.
                if (resultText != null && !ConvertUtils.normalize(resultText).replaceAll(" ", "").equals("")) {
                    Intent intent = new Intent();
                    // The caller reads the decoded text from the "code" extra.
                    intent.putExtra("code", resultText);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Logger.error("无法识别");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ;
}
