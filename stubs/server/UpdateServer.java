// Stand-in for the app's update/version server (app version API, JS bundle patch API, file downloads):
// a small working replacement that listens on 127.0.0.1 ports 9000 (Config.getServerUrl) and 8088
// (Config.getApiUrl), both serving all paths, and computes every answer from the data folder it is given.
//
// Data folder layout:
//   bundle/<version>.zip        JS bundle zips; <version> is the one in the zip's index.bundle marker
//                               (vcomVersionUpdateBegin#<version>>>...#vcomVersionUpdateEnd).
//                               Newest = greatest: versions compare part by part on "." (numbers as numbers,
//                               other parts as text), so 2 > 1, 1.10 > 1.9, and any version > "".
//   app/<version_id>-<version_no>.apk   app releases; newest = greatest version_id (an int).
//   app/<version_id>.html       the release page of that release.
//   patch/<from>-<to>.patch     written by the server (jbsdiff) when a client at <from> asks and bundle/<from>.zip exists.
//   <file>.md5                  optional stored md5 of <file> (e.g. bundle/2.zip.md5); answered instead of the computed one.
// Paths:
//   POST /v1.0/users/version    {"code":"1","data":{"version_id":N,"version_no":"x","download_url":"http://<Host>/files/app/N-x.apk",
//                               "release_url":"http://<Host>/files/app/N.html"}} for the newest release, {"code":"1","data":""} if none.
//   GET /versionControl/pub/getPatchUrl.htm?vc=<client bundle version>
//                               {"isUpdate","fullUrl":"/files/bundle/<v>.zip","isPatch","patchUrl":"/files/patch/<vc>-<v>.patch","md5"};
//                               md5 (32 hex digits) is of the patch when isPatch is "1", else of the zip.
//   GET /files/<path in folder>  the file, with Content-Length; 404 when missing.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.sigpipe.jbsdiff.Diff;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class UpdateServer implements HttpHandler {
    private final File dir;
    private final List<HttpServer> servers = new ArrayList<>();

    private UpdateServer(File dir) {
        this.dir = dir;
    }

    public static UpdateServer start(File dir) throws IOException {
        UpdateServer server = new UpdateServer(dir);
        for (int port : new int[] {9000, 8088}) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", server);
            http.start();
            server.servers.add(http);
        }
        return server;
    }

    public void stop() {
        for (HttpServer http : servers) {
            http.stop(0);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            File file = new File(dir, path.startsWith("/files/") ? path.substring(7) : "");
            if (path.startsWith("/files/") && file.isFile()) {
                send(ex, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else if (path.equals("/v1.0/users/version")) {
                send(ex, "application/json;charset=utf-8", version("http://" + ex.getRequestHeaders().getFirst("Host")).getBytes("UTF-8"));
            } else if (path.equals("/versionControl/pub/getPatchUrl.htm")) {
                send(ex, "application/json;charset=utf-8", patchUrl(query(ex, "vc")).getBytes("UTF-8"));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private String version(String base) throws Exception {
        File newest = null;
        for (File f : list("app")) {
            if (f.getName().matches("\\d+-.+\\.apk") && (newest == null || id(f) > id(newest))) {
                newest = f;
            }
        }
        if (newest == null) {
            return new JSONObject().put("code", "1").put("data", "").toString();
        }
        String name = newest.getName();
        JSONObject data = new JSONObject().put("version_id", id(newest))
                .put("version_no", name.substring(name.indexOf('-') + 1, name.length() - 4))
                .put("download_url", base + "/files/app/" + name)
                .put("release_url", base + "/files/app/" + id(newest) + ".html");
        return new JSONObject().put("code", "1").put("data", data).toString();
    }

    private String patchUrl(String vc) throws Exception {
        String newest = null;
        for (File f : list("bundle")) {
            String v = f.getName().replaceFirst("\\.zip$", "");
            if (f.getName().endsWith(".zip") && (newest == null || compare(v, newest) > 0)) {
                newest = v;
            }
        }
        boolean update = newest != null && compare(newest, vc) > 0;
        File zip = new File(dir, "bundle/" + newest + ".zip");
        File old = new File(dir, "bundle/" + vc + ".zip");
        File patch = new File(dir, "patch/" + vc + "-" + newest + ".patch");
        boolean isPatch = update && old.isFile();
        if (isPatch) {
            patch.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(patch)) {
                Diff.diff(Files.readAllBytes(old.toPath()), Files.readAllBytes(zip.toPath()), out);
            }
        }
        return new JSONObject().put("isUpdate", update ? "1" : "0")
                .put("fullUrl", update ? "/files/bundle/" + newest + ".zip" : "")
                .put("isPatch", isPatch ? "1" : "0")
                .put("patchUrl", isPatch ? "/files/patch/" + patch.getName() : "")
                .put("md5", update ? md5(isPatch ? patch : zip) : "").toString();
    }

    /** The stored <file>.md5 if there is one, else the file's md5 in 32 hex digits. */
    private static String md5(File file) throws Exception {
        File stored = new File(file.getPath() + ".md5");
        if (stored.isFile()) {
            return new String(Files.readAllBytes(stored.toPath()), "UTF-8").trim();
        }
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "", q = i < y.length ? y[i] : "";
            int c = p.matches("\\d+") && q.matches("\\d+") ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private File[] list(String sub) {
        File[] files = new File(dir, sub).listFiles();
        return files == null ? new File[0] : files;
    }

    private static int id(File apk) {
        return Integer.parseInt(apk.getName().substring(0, apk.getName().indexOf('-')));
    }

    private static String query(HttpExchange ex, String key) throws Exception {
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith(key + "=")) {
                return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }
}
