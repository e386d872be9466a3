// Stand-in for the outside update SDK (no registry serves it), written from the app's calls in
// MainActivity and TestUpdateDialogActivity. It asks a plain HTTP update server of its own format.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Update check, download and install.
 * <p>
 * The update server's address is the system property {@value #SERVER_PROPERTY}, by default
 * {@value #DEFAULT_SERVER} (this machine). A GET of it answers with HTTP 200 and a JSON object:
 * <pre>
 * {"versionName": "1.1", "size": 5242880, "url": "app-1.1.apk"}
 * </pre>
 * versionName is the latest version, size the APK's size in bytes, url the APK's address, absolute
 * or relative to the server's address. A GET of url answers with the APK's bytes.
 * <p>
 * Network work runs on its own thread; every callback runs on the main thread.
 */
public class BDAutoUpdateSDK {

    public static final String SERVER_PROPERTY = "autoupdate.server.url";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/update.json";
    private static final String TAG = "BDAutoUpdateSDK";
    private static final int TIMEOUT_MS = 10000;

    /**
     * Asks the update server for the latest version. The callback runs only when the server gave
     * an answer; an unreachable server or an unreadable answer is logged and reported to no one.
     */
    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL server = new URL(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));
                    HttpURLConnection c = open(server);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try {
                        copy(c.getInputStream(), body, 0, null, null);
                    } finally {
                        c.disconnect();
                    }
                    JSONObject answer = new JSONObject(body.toString("UTF-8"));
                    final AppUpdateInfo info = new AppUpdateInfo(answer.getString("versionName"),
                            answer.getLong("size"), new URL(server, answer.getString("url")).toString());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCheckUpdateCallback(info, null);
                        }
                    });
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "no update answer", e);
                }
            }
        }, "update-check").start();
    }

    /**
     * Downloads the APK of info into the app's files folder (external when there is one),
     * reporting onStart, onPercent as bytes come, then onDownloadComplete(path) and onStop, or
     * onFail (the partial file is removed).
     */
    public static void cpUpdateDownload(Context context, final AppUpdateInfo info,
                                        final CPUpdateDownloadCallback callback) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        final File apk = new File(dir, "update-" + info.getAppVersionName() + ".apk");
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = open(new URL(info.apkUrl));
                    try {
                        long size = c.getContentLength() > 0 ? c.getContentLength() : info.getAppSize();
                        OutputStream out = new FileOutputStream(apk);
                        try {
                            copy(c.getInputStream(), out, size, main, callback);
                        } finally {
                            out.close();
                        }
                    } finally {
                        c.disconnect();
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadComplete(apk.getPath());
                            callback.onStop();
                        }
                    });
                } catch (final IOException e) {
                    apk.delete();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e, e.getMessage());
                        }
                    });
                }
            }
        }, "update-download").start();
    }

    /** Starts the package installer for the APK at path. */
    public static void cpUpdateInstall(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens a GET of url; an answer other than 200 is an IOException. */
    private static HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        int code = c.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            c.disconnect();
            throw new IOException("HTTP " + code + " from " + url);
        }
        return c;
    }

    /** Copies in to out; with a callback, posts onPercent whenever the percent of size changes. */
    private static void copy(InputStream in, OutputStream out, final long size, Handler main,
                             final CPUpdateDownloadCallback callback) throws IOException {
        byte[] buf = new byte[8192];
        long received = 0;
        int last = -1;
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                received += n;
                final int percent = size > 0 ? (int) (received * 100 / size) : 0;
                if (callback != null && percent != last) {
                    last = percent;
                    final long rcv = received;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPercent(percent, rcv, size);
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
    }
}
