// The start, the JS bundle update, the app version check and the update page, against server.UpdateServer.
package com.jalravia;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.hanzhong.R;
import com.jalravia.entity.Version;
import com.jalravia.http.HttpFetcher;
import com.jalravia.http.HttpResult;
import com.jalravia.reactnative.activity.MyReactActivity;
import com.jalravia.reactnative.update.BundleUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.UpdateServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    /**
     * The Robolectric application, used by every step that reads the app's files or started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File data;
    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh temporary directory for UpdateServer to serve, so files put by
        // one test never reach another.
        data = Files.createTempDirectory("t5").toFile();
        server = UpdateServer.start(data);
    }

    @After
    public void stopServer() {
        // server is null when start threw, and then there is nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startDownloadsFirstBundleAndOpensReactScreen() throws Exception {
        // With only bundle 1 on the server and nothing local, the launcher is expected to fetch it
        // and pass the unpacked index.bundle's path in jsFilePath.
        put("bundle/1.zip", "1");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent next = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MyReactActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(bundle("1"), new String(bytes(new File(next.getStringExtra("jsFilePath")))));
    }

    @Test
    public void fullDownloadReplacesZipWhereNoPatchThenNoUpdateChangesNothing() throws Exception {
        put("bundle/1.zip", "1");
        assertTrue(update());
        // With 1.zip gone from the server, the step from 1 to 2 is expected to arrive as the whole
        // 2.zip, which is compared byte for byte below.
        new File(data, "bundle/1.zip").delete();
        File v2 = put("bundle/2.zip", "2");
        assertTrue(update());
        File zip = new File(BundleUpdater.getZipFilePath(app));
        assertArrayEquals(bytes(v2), bytes(zip));
        assertEquals("2", BundleUpdater.getBundleVersion(app));
        // The marked modification time shows whether the third update rewrites the zip; it has to
        // stay 1000 when nothing newer exists.
        zip.setLastModified(1000);
        assertTrue(update());
        assertEquals(1000, zip.lastModified());
        assertEquals("2", BundleUpdater.getBundleVersion(app));
    }

    @Test
    public void firstDownloadIsCheckedByMd5AndLeavesNothingOpenOrBroken() throws Exception {
        File v1 = put("bundle/1.zip", "1");
        // "0123" cannot be the digest of the zip, so the download has to be rejected and no zip
        // left behind.
        File md5 = put("bundle/1.zip.md5", "0123");
        assertFalse(update());
        File zip = new File(BundleUpdater.getZipFilePath(app));
        assertFalse(zip.exists());
        md5.delete();
        // A bundle whose md5 begins with a zero (about one in sixteen) is checked in all its 32 digits.
        for (int v = 2; (MessageDigest.getInstance("MD5").digest(bytes(v1))[0] & 0xF0) != 0; v++) {
            // While the digest's first byte is 0x10 or more (for example 0x3a & 0xF0 = 0x30), the
            // server's zip is replaced by the next version's.
            v1.delete();
            v1 = put("bundle/" + v + ".zip", "" + v);
        }
        assertTrue(update());
        assertArrayEquals(bytes(v1), bytes(zip));
        // Lists the process's open file descriptors under Linux /proc, so an update that leaves
        // the zip open fails here.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(zip.getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void fetchReleasesItsConnection() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 is enough for the single connection.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The fetch runs on its own thread because this thread has to answer as the server.
            FutureTask<HttpResult> fetch = new FutureTask<>(() -> HttpFetcher.fetch("127.0.0.1:" + listener.getLocalPort() + "/", 5000));
            new Thread(fetch).start();
            try (Socket socket = listener.accept()) {
                // Reads the request only up to the blank line that ends its headers.
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                while (!request.readLine().isEmpty()) ;
                // Content-Length 2 lets the client read "ok" without waiting for the connection to
                // close.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes());
                assertEquals("ok", fetch.get().getBody());
                socket.setSoTimeout(5000);
                // -1 means the client closed its side; a connection kept open would instead time
                // out after five seconds and fail here.
                assertEquals(-1, request.read());
            }
        }
    }

    @Test
    public void newerBundleComesAsPatchAndIsApplied() throws Exception {
        put("bundle/1.zip", "1");
        // Version 1 stays on the server this time, and after the second update a patch file exists
        // locally, unlike in the full-download test.
        assertTrue(update());
        File v2 = put("bundle/2.zip", "2");
        assertTrue(update());
        assertTrue(new File(BundleUpdater.getPatchFilePath(app)).isFile());
        assertArrayEquals(bytes(v2), bytes(new File(BundleUpdater.getZipFilePath(app))));
        // findLocalBundle has to point at the unpacked bundle 2 text, not only the zip.
        assertEquals(bundle("2"), new String(bytes(new File(BundleUpdater.findLocalBundle(app)))));
    }

    @Test
    public void wrongMd5LeavesOldBundleAndAnswersFalse() throws Exception {
        File v1 = put("bundle/1.zip", "1");
        assertTrue(update());
        // Removing 1.zip leaves only 2.zip, with its bad "0123" digest, to offer.
        v1.delete();
        put("bundle/2.zip", "2");
        put("bundle/2.zip.md5", "0123");
        assertFalse(update());
        // A rejected update keeps both the recorded version and the unpacked bundle of version 1.
        assertEquals("1", BundleUpdater.getBundleVersion(app));
        assertEquals(bundle("1"), new String(bytes(new File(BundleUpdater.findLocalBundle(app)))));
    }

    @Test
    public void newerAppVersionOpensDialogAndUpdateNowOpensUpdatePage() throws Exception {
        // The file name gives version id 2 and version number 1.1, as the Version extra checked
        // below shows.
        put("app/2-1.1.apk", "PK");
        // The React screen is expected to check the app version by itself and show the dialog,
        // whose positive button opens the detail page.
        Robolectric.buildActivity(MyReactActivity.class).setup();
        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(VersionUpdateDetailActivity.class.getName(), next.getComponent().getClassName());
        Version version = (Version) next.getSerializableExtra("uxinVersion");
        assertEquals(2, version.getVersion_id());
        assertEquals("1.1", version.getVersion_no());
    }

    @Test
    public void updatePageShowsNewVersionDownloadsApkAndFiresInstall() throws Exception {
        File apk = put("app/2-1.1.apk", "PK apk");
        put("app/2.html", "<html>1.1</html>");
        VersionUpdateDetailActivity page = Robolectric.buildActivity(VersionUpdateDetailActivity.class).setup().get();
        Button button = page.findViewById(R.id.button_lijigengxin);
        // Waits for the button to become enabled before reading the tip and the loaded page.
        await(button::isEnabled);
        // The tip joins the two string resources with the new number 1.1 and the current 1.0 [1].
        assertEquals(page.getString(R.string.havenewversion) + "1.1，" + page.getString(R.string.curversion) + "1.0 [1]",
                ((TextView) page.findViewById(R.id.version_tip)).getText().toString());
        assertEquals("http://127.0.0.1:9000/files/app/2.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        StringBuilder texts = new StringBuilder();
        // Records every label the button takes, separated by '|', so the download's progress text
        // can be checked.
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence t, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence t, int start, int before, int count) {
                texts.append(t).append('|');
            }

            public void afterTextChanged(Editable e) {
            }
        });
        button.performClick();
        // Right after the click, the button reads "正在下载" and is disabled while downloading.
        assertEquals("正在下载", button.getText().toString());
        assertFalse(button.isEnabled());
        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file, which has to equal the served apk byte
        // for byte.
        assertArrayEquals(bytes(apk), bytes(new File(install.getData().getPath())));
        // The last labels are the 100% progress text and then the finished text.
        assertTrue(texts.toString(), texts.toString().endsWith("已下载：100%|下载完成|"));
        // Only one install intent is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updatePageWithoutNewerVersionHidesButtonAndBackReturnsToLauncher() throws Exception {
        // The served version, 1 with number 1.0, matches the installed one shown as 1.0 [1], so
        // nothing is newer.
        put("app/1-1.0.apk", "PK");
        // from=launcher makes the back button return to LauncherActivity, as asserted below.
        Intent intent = new Intent(app, VersionUpdateDetailActivity.class).putExtra("from", "launcher");
        VersionUpdateDetailActivity page = Robolectric.buildActivity(VersionUpdateDetailActivity.class, intent).setup().get();
        Button button = page.findViewById(R.id.button_lijigengxin);
        await(() -> button.getVisibility() == View.GONE);
        assertEquals(page.getString(R.string.nonewversioncurversion) + "1.0 [1]",
                ((TextView) page.findViewById(R.id.version_tip)).getText().toString());
        page.findViewById(R.id.image_btn_left).performClick();
        assertEquals(LauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    private boolean update() {
        // Runs the bundle check and update directly and returns whether it succeeded, using the
        // check URL the app builds.
        return BundleUpdater.checkAndUpdate(BundleUpdater.getUpdateCheckUrl(app), app);
    }

    private static String bundle(String version) {
        // The marker comment holds the version before ">>"; for "2" it reads
        // vcomVersionUpdateBegin#2>>notes#vcomVersionUpdateEnd.
        return "var start;\n/*vcomVersionUpdateBegin#" + version + ">>notes#vcomVersionUpdateEnd*/\nvar app = 1;\n";
    }

    /** Writes data/path: a .zip holds index.bundle of version text, any other file holds text itself. */
    private File put(String path, String text) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (path.endsWith(".zip")) {
                ZipOutputStream zip = new ZipOutputStream(out);
                zip.putNextEntry(new ZipEntry("index.bundle"));
                zip.write(bundle(text).getBytes());
                // finish writes the zip's central directory without closing out, which the try
                // block closes afterwards.
                zip.finish();
            } else {
                out.write(text.getBytes());
            }
        }
        return file;
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** Runs the main looper until the condition gives non-null and not false (at most 10 s). */
    private static <T> T await(Callable<T> condition) throws Exception {
        T value = null;
        // Stops at the first value that is neither null nor false. After 100 rounds the last value
        // is returned as is, so the caller's next step fails.
        for (int i = 0; i < 100 && (value == null || Boolean.FALSE.equals(value)); i++) {
            // Sleeping before idling gives background threads time to post their results to the
            // main looper.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            value = condition.call();
        }
        return value;
    }
}
