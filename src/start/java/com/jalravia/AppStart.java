// The start: runs the app on Robolectric, its host here, against the update server stand-in (stubs/server),
// the way Android starts it, and prints what a user would see. A runner, not a test.
package com.jalravia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.UpdateServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Each run builds its own temporary data directory for UpdateServer, holding a JS bundle
        // zip for version 1.0.1 and an app package named 2-1.1 with its release page.
        File data = Files.createTempDirectory("server").toFile();
        new File(data, "bundle").mkdirs();
        new File(data, "app").mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "bundle/1.0.1.zip")))) {
            zip.putNextEntry(new ZipEntry("index.bundle"));
            // The bundle text carries the same version marker the tests use, naming 1.0.1 and its
            // notes.
            zip.write("// JS bundle\n/*vcomVersionUpdateBegin#1.0.1>>first bundle#vcomVersionUpdateEnd*/\n".getBytes());
        }
        // The four bytes are the ZIP local file header signature.
        Files.write(new File(data, "app/2-1.1.apk").toPath(), new byte[] {'P', 'K', 3, 4});
        Files.write(new File(data, "app/2.html").toPath(), "<html><body>1.1: bug fixes</body></html>".getBytes());
        UpdateServer server = UpdateServer.start(data);
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            // Finds the launcher activity the way the system does, by querying MAIN with LAUNCHER
            // in the app's own package; get(0) throws if there is none.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0).get(0);
            // setup drives the activity through create, start and resume.
            Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup().get();
            show(activity);
            Intent next = null;
            // Waits up to 100 rounds of about 100 ms each for the first screen to start the next
            // one. If none starts, next stays null and the following line throws.
            for (int i = 0; i < 100 && next == null; i++) {
                idle();
                next = shadowOf(app).getNextStartedActivity();
            }
            show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
            AlertDialog dialog = null;
            // Then waits up to about five seconds for a dialog; if none appears, nothing is
            // printed for it.
            for (int i = 0; i < 50 && dialog == null; i++) {
                idle();
                dialog = ShadowAlertDialog.getLatestAlertDialog();
            }
            if (dialog != null) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + " ["
                        + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
            }
            // Prints the lines the JS side logged under the ReactNativeJS tag, as captured by
            // Robolectric.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
                System.out.println("JS side: " + item.msg);
            }
        } finally {
            // Stopped in finally so that a failed step does not leave the server running.
            server.stop();
        }
    }

    private static void idle() throws InterruptedException {
        // Runs the main-thread tasks queued so far, then sleeps to give background threads time
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
    }

    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // Buttons are TextViews too, so their labels are printed as well; only each view's own
            // visibility is checked.
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
