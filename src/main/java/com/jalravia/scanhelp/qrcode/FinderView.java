/*
 * Draws the framing square as a 4-pixel green outline. buildFramingRect computes the square in
 * camera frame coordinates, keeps the frame size and triggers a redraw. onDraw scales the same
 * square to the view's size, so the outline on screen matches the area that is decoded.
 */
package com.jalravia.scanhelp.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the framing square over the camera preview. Only the part of a frame inside it is decoded.
 */
public final class FinderView extends View {
    private final Paint paint = new Paint();
    private Rect framingRect;
    private int cameraWidth;
    private int cameraHeight;

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    /**
     * Returns the framing square in camera frame coordinates: 5/8 of the smaller side, centred.
     * For 640x480 that is (170, 90, 470, 390).
     */
    public Rect buildFramingRect(int cameraWidth, int cameraHeight) {
        // For 1280x720: side 720*5/8 = 450, left (1280-450)/2 = 415, top (720-450)/2 = 135.
        int side = Math.min(cameraWidth, cameraHeight) * 5 / 8;
        int left = (cameraWidth - side) / 2;
        int top = (cameraHeight - side) / 2;
        this.cameraWidth = cameraWidth;
        this.cameraHeight = cameraHeight;
        framingRect = new Rect(left, top, left + side, top + side);
        invalidate();
        return framingRect;
    }

    /** Draws the square scaled from camera coordinates to this view's size. */
    @Override
    protected void onDraw(Canvas canvas) {
        // Until buildFramingRect runs, the camera size is zero and there is nothing to scale.
        if (framingRect == null) {
            return;
        }
        // For a 1080-pixel-wide view over a 640-wide frame, sx is 1.6875, so left 170 is drawn at
        // about 287.
        float sx = getWidth() / (float) cameraWidth;
        float sy = getHeight() / (float) cameraHeight;
        canvas.drawRect(framingRect.left * sx, framingRect.top * sy, framingRect.right * sx, framingRect.bottom * sy, paint);
    }
}
