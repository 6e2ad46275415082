/*
 * Drives ScanActivity through Robolectric with a camera shadow: frames drawn with ZXing's writer
 * are pushed into the camera's preview callback, and each test checks what the scanner returns.
 * open gives the activity its surface, feed offers the same frame until the activity finishes, and
 * assertScanned reads the result. The tests cover QR and Code 128 reads, the React module's
 * getScanResult path, frames with nothing readable, and a camera that fails to open.
 */
package com.jalravia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.hanzhong.R;
import com.jalravia.module.UIManagerModule;
import com.jalravia.reactnative.activity.MyReactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanActivityTest.RecordingCamera.class)
public class ScanActivityTest {

    /** Keeps the camera that CameraManager opened, so frames can be fed to it. */
    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        static Camera last;

        @Implementation
        protected static Camera open() {
            // The no-argument open that CameraManager calls is routed to camera 0, and the camera
            // is kept in last for feed.
            return last = ShadowCamera.open(0);
        }
    }

    @Implements(Camera.class)
    public static class BrokenCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // openDriver never gets a camera, so the scanner's error path runs.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** A 640x480 NV21 preview frame, white, with the code drawn black in the middle of the framing square. */
    private static byte[] frame(String text, BarcodeFormat format, int w, int h) throws Exception {
        // 640*480*3/2 = 460800 bytes: a full luminance plane followed by the half-size interleaved
        // chroma plane. Filling with 255 makes every pixel white.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        if (text != null) {
            BitMatrix m = new MultiFormatWriter().encode(text, format, w, h);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (m.get(x, y)) {
                        // The code is centred at (320, 240). A 200x200 QR covers columns 220 to
                        // 419 and rows 140 to 339; a 280x100 Code 128 covers columns 180 to 459
                        // and rows 190 to 289. Both lie inside the 170..470 by 90..390 square that
                        // FinderView builds for 640x480.
                        nv21[(240 - h / 2 + y) * 640 + 320 - w / 2 + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    /** Starts the scanner and gives it its surface, which opens the camera. */
    private static ScanActivity open(Intent intent) {
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        // Robolectric creates no real surface, so the callback is called by hand with the fake
        // holder.
        a.surfaceCreated(shadowOf((SurfaceView) a.findViewById(R.id.surface_view)).getFakeSurfaceHolder());
        return a;
    }

    /** Offers the frame to the camera until the scanner finishes or the tries run out. */
    private static boolean feed(Activity a, byte[] frame, int tries) throws Exception {
        // Each push goes through CameraManager's one-shot callback to the decode thread, provided
        // a frame has been requested.
        for (int i = 0; i < tries && !a.isFinishing(); i++) {
            ((ShadowCamera) Shadow.extract(RecordingCamera.last)).invokePreviewCallback(frame);
            // Idling handles on the main looper whatever decode outcome has been posted. The sleep
            // gives the decode thread time, so a late outcome is handled in the next round.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // False means the tries ran out while the scanner was still open.
        return a.isFinishing();
    }

    private static void assertScanned(Activity a, String text) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // ScanActivity reports the text under the "code" extra with RESULT_OK.
        assertEquals(text, shadowOf(a).getResultIntent().getStringExtra("code"));
    }

    @Test
    public void qrCodeAndCode128FramesReturnTheirText() throws Exception {
        ScanActivity qr = open(null);
        assertTrue(feed(qr, frame("https://t8.example/qr?id=42", BarcodeFormat.QR_CODE, 200, 200), 100));
        assertScanned(qr, "https://t8.example/qr?id=42");

        ScanActivity bar = open(null);
        assertTrue(feed(bar, frame("T8-128-0042", BarcodeFormat.CODE_128, 280, 100), 100));
        assertScanned(bar, "T8-128-0042");
    }

    @Test
    public void getScanResultCallbackGetsTheScannedText() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyReactActivity.class).putExtra("jsFilePath", "/t8/index.bundle");
        MyReactActivity react = Robolectric.buildActivity(MyReactActivity.class, i).setup().get();
        UIManagerModule module = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(UIManagerModule.class);
        Object[][] got = new Object[1][];
        // The one-element array lets the lambda store the arguments the module's callback
        // receives.
        module.getScanResult(args -> got[0] = args);

        Intent started = shadowOf(react).peekNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), started.getComponent().getClassName());
        ScanActivity scan = open(started);
        assertTrue(feed(scan, frame("T8-JS-7", BarcodeFormat.QR_CODE, 200, 200), 100));
        // The scan result is handed back to the React activity by hand, because Robolectric does
        // not route activity results itself.
        shadowOf(react).receiveResult(started, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("T8-JS-7", got[0][0]);
    }

    @Test
    public void frameWithNothingToDecodeKeepsScannerOpen() throws Exception {
        ScanActivity a = open(null);
        // Twenty white frames each fail, and each failure asks for another frame, so the scanner
        // stays open with RESULT_CANCELED.
        assertFalse(feed(a, frame(null, null, 0, 0), 20));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        assertTrue(feed(a, frame("T8-later", BarcodeFormat.CODE_128, 280, 100), 100));
        assertScanned(a, "T8-later");

        ScanActivity blank = open(null);
        // ZXing encodes the three spaces, but CaptureHandler drops blank text, so this frame
        // counts as unreadable.
        assertFalse(feed(blank, frame("   ", BarcodeFormat.QR_CODE, 200, 200), 20));
        assertTrue(feed(blank, frame("T8-after-blank", BarcodeFormat.QR_CODE, 200, 200), 100));
        assertScanned(blank, "T8-after-blank");
    }

    @Test
    @Config(shadows = BrokenCamera.class)
    public void cameraThatFailsToOpenShowsErrorDialog() {
        open(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("相机打开出错，请稍后重试", shadowOf(dialog).getMessage());
    }
}
