/*
 * Couples the camera to ZXing decoding. The constructor limits the reader to the formats the
 * decode mode selects, starts a decode thread, starts the preview and asks for one frame. Each
 * frame is decoded on that thread, and the outcome is posted back to this handler on the main
 * looper. A failure asks for the next frame; a success stops the loop and reports to the activity.
 * The running flag, cleared on success or by quitSynchronously, keeps any later message from
 * reaching the activity.
 */
package com.jalravia.scanhelp;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalravia.ScanActivity;
import com.jalravia.scanhelp.qrcode.CameraManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the decoding: asks the camera for preview frames, decodes each on a background thread, and
 * hands the first text read to ScanActivity.handleDecodeResult on the main thread, as
 * "type=" + type number + "|data=" + text (64 QR code, 128 Code 128, 14 ISBN-13, 38 other barcodes).
 */
public final class CaptureHandler extends Handler {
    /** Decode mode bits: QR codes and one-dimensional barcodes; the scanner passes 768 (0x300), both. */
    private static final int DECODE_QRCODE = 0x100;
    private static final int DECODE_BARCODE = 0x200;

    /**
     * DECODE goes to the decode thread's handler; the other two come back to this handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    /**
     * typeOf also uses this list, giving 38 to each of these formats except Code 128 and ISBN-13
     * EAN-13.
     */
    private static final List<BarcodeFormat> BARCODE_FORMATS = Arrays.asList(BarcodeFormat.CODE_128,
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF);

    private final ScanActivity activity;
    private final CameraManager cameraManager;
    /**
     * Used on the decode thread only, after the constructor has set its hints.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    /**
     * Read and written only in handleMessage and quitSynchronously.
     */
    private boolean running = true;

    public CaptureHandler(ScanActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        // For 768 both bits are set, so the list holds QR_CODE followed by the nine barcode
        // formats.
        if ((decodeMode & DECODE_QRCODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if ((decodeMode & DECODE_BARCODE) != 0) {
            formats.addAll(BARCODE_FORMATS);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
        // The thread has to be started before getLooper, which returns null for a thread that is
        // not alive.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        // The preview starts first because requestPreviewFrame does nothing unless the camera is
        // previewing.
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        // Clearing running before the callback keeps a second success from reaching the activity.
        if (message.what == DECODE_SUCCEEDED) {
            running = false;
            activity.handleDecodeResult((String) message.obj, message.getData());
        } else if (message.what == DECODE_FAILED) {
            // Frame requests are one-shot, so each failed frame has to ask for the next one or
            // scanning stops.
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /** Decodes one NV21 frame, within the framing rectangle when there is one (decode thread). */
    private void decode(byte[] data, int width, int height) {
        Rect rect = activity.getFramingRect();
        if (rect == null) {
            // With no framing rectangle the whole frame is decoded. With FinderView's square for
            // 640x480, the crop is left 170, top 90, 300 by 300.
            rect = new Rect(0, 0, width, height);
        }
        String text = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // Blank text, which ScanActivity does not take, counts as nothing readable.
            if (!result.getText().trim().isEmpty()) {
                text = "type=" + typeOf(result) + "|data=" + result.getText();
            }
        } catch (ReaderException e) {
            // Nothing readable in this frame.
        } finally {
            // decodeWithState keeps state between calls, so the reader is reset after every frame,
            // decoded or not.
            reader.reset();
        }
        if (text != null) {
            // Messages obtained from this handler are delivered back on the main looper.
            obtainMessage(DECODE_SUCCEEDED, text).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    /** The type number ScanActivity names: 64 QR, 128 Code 128, 14 ISBN-13, 38 other barcodes, 0 else. */
    private static int typeOf(Result result) {
        BarcodeFormat format = result.getBarcodeFormat();
        if (format == BarcodeFormat.QR_CODE) {
            return 64;
        } else if (format == BarcodeFormat.CODE_128) {
            return 128;
        } else if (format == BarcodeFormat.EAN_13 && result.getText().matches("97[89]\\d{10}")) {
            // Text of 978 or 979 followed by ten more digits, 13 in all, gives 14; any other
            // EAN-13 text falls through to 38.
            return 14;
        }
        return BARCODE_FORMATS.contains(format) ? 38 : 0;
    }

    /** Stops decoding: no further frames are requested, and a result still in flight is dropped. */
    public void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        // quit drops messages still queued for the decode thread, and join waits up to half a
        // second for a frame being decoded. Any result that frame posts is then dropped because
        // running is false.
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Continue shutting down.
        }
    }
}
