/*
 * Owns the Camera between openDriver and closeDriver. startPreview and requestPreviewFrame act
 * only while the camera is open, and a frame can be requested only while previewing. Each request
 * registers a one-shot callback that delivers one frame as a message to the requesting handler.
 */
package com.jalravia.scanhelp.qrcode;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Drives the back camera: opens it on a surface, runs the preview and hands single preview frames
 * (the camera's default format, NV21, at its preview size) to a handler.
 */
public final class CameraManager {
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;

    /** Hands one frame to the handler set by requestPreviewFrame, as (what, width, height, bytes). */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            if (handler != null) {
                // Clearing the field before sending makes each request yield one message; a frame
                // arriving after stopPreview finds it null and is dropped.
                previewHandler = null;
                // arg1 and arg2 carry the preview width and height, which CaptureHandler.decode
                // reads back.
                handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
            }
        }
    };

    /**
     * The context is not used.
     */
    public CameraManager(Context context) {
    }

    public boolean isOpen() {
        return camera != null;
    }

    /** Opens the camera on the surface and reads its preview size. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Camera.open with no argument opens the first back-facing camera and returns null when
        // there is none.
        Camera theCamera = Camera.open();
        if (theCamera == null) {
            throw new IOException("No back camera");
        }
        camera = theCamera;
        camera.setPreviewDisplay(holder);
        // The preview size is read as the camera reports it; none is chosen here.
        Camera.Size size = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(size.width, size.height);
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /** Stops the preview; a frame requested before is no longer delivered. */
    public void stopPreview() {
        // Cleared even when not previewing, so any pending request is cancelled.
        previewHandler = null;
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Asks for the next preview frame, which goes to the handler as a message with the given what. */
    public void requestPreviewFrame(Handler handler, int what) {
        // Outside a running preview the request is ignored, and the handler gets no frame.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // The preview is stopped before the camera is released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }
}
