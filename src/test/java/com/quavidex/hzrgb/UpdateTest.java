/*
 * Serves the update check and the APK from a local HTTP server and points BDAutoUpdateSDK at it
 * through its system property. Each test then starts MainActivity, which asks that server and,
 * when a newer version is offered, starts TestUpdateDialogActivity. The network work runs on
 * background threads and its callbacks are posted to the main looper. The helpers until and
 * awaitStarted therefore poll while running that looper, and tap presses buttons through real
 * touch events.
 */
package com.quavidex.hzrgb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.quavidex.hzrgb.activity.MainActivity;
import com.quavidex.hzrgb.activity.TestUpdateDialogActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The update check at start, the update dialog, download and install. Text is measured
 * for real (native graphics), so a dialog too narrow for its words fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateTest {
    private HttpServer server;
    /**
     * Counts requests for /update.json; it is bumped on the server's thread and read by the test
     * thread.
     */
    private final AtomicInteger checks = new AtomicInteger();
    private final byte[] apk = new byte[300_000];
    /**
     * Volatile because the test thread writes it and the server thread reads it; each test sets it
     * before starting MainActivity.
     */
    private volatile String answer;

    @Before
    public void serve() throws IOException {
        // The fixed seed gives the same 300000 bytes on every run; the download test compares the
        // saved file against this array.
        new Random(7).nextBytes(apk);
        // Port 0 lets the system pick a free port, which is read back below to build the update
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.json", ex -> {
            checks.incrementAndGet();
            reply(ex, answer.getBytes("UTF-8"));
        });
        server.createContext("/app.apk", ex -> reply(ex, apk));
        server.start();
        // The SDK reads this property on each check, so it must be set before any MainActivity is
        // started.
        System.setProperty(BDAutoUpdateSDK.SERVER_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json");
    }

    @After
    public void stop() {
        // Clearing the property sends later checks back to the SDK's default address.
        server.stop(0);
        System.clearProperty(BDAutoUpdateSDK.SERVER_PROPERTY);
    }

    @Test
    public void newerVersionOpensDialogThatDownloadsAndInstalls() throws Exception {
        TestUpdateDialogActivity dialog = Robolectric.buildActivity(TestUpdateDialogActivity.class,
                startAppWithUpdate("app.apk")).setup().get();
        // A size of 5242880 bytes is 5 × 1024 × 1024, so the dialog shows 5.00MB.
        assertEquals("5.00MB", text(dialog, R.id.tv_size));
        assertEquals("the title shows whole", 1, ((TextView) dialog.findViewById(R.id.tv_title)).getLineCount());

        tap(dialog, R.id.tv_done);
        assertEquals(View.GONE, dialog.findViewById(R.id.lay_btn).getVisibility());
        assertEquals(dialog.getString(R.string.tip_downloading), text(dialog, R.id.tv_tip));
        // The download and the installer start happen on other threads and in posted callbacks, so
        // this polls until the install intent appears.
        Intent install = awaitStarted(dialog);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // The reply's content length is 300000, so the progress percentage reaches 300000 × 100 /
        // 300000 = 100 at the last chunk.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_update)).getProgress());
        assertEquals(dialog.getString(R.string.tip_downloaded), text(dialog, R.id.tv_title));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lay_install).getVisibility());

        // The install button starts the installer again for the same file; close ends the dialog.
        tap(dialog, R.id.tv_install);
        // getNextStartedActivity consumed the first intent, so this is the one started by the
        // install button.
        assertEquals(install.getData(), shadowOf(dialog).getNextStartedActivity().getData());
        idle();
        dialog.findViewById(R.id.img_close).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void failedDownloadShowsToastAndCancelFinishes() throws Exception {
        // No server context handles /missing.apk, so the download gets a non-200 answer and
        // reports onFail.
        Intent info = startAppWithUpdate("missing.apk");
        TestUpdateDialogActivity dialog = Robolectric.buildActivity(TestUpdateDialogActivity.class, info).setup().get();
        dialog.findViewById(R.id.tv_done).performClick();
        String fail = dialog.getString(R.string.update_load_fail);
        until(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        // peek leaves the queue as it is; it must be empty because no installer was started.
        assertNull(shadowOf(dialog).peekNextStartedActivity());
        assertEquals(View.GONE, dialog.findViewById(R.id.lay_install).getVisibility());

        // A second dialog is built from the same intent to check that cancel finishes it.
        TestUpdateDialogActivity other = Robolectric.buildActivity(TestUpdateDialogActivity.class, info).setup().get();
        idle();
        tap(other, R.id.tv_cancel);
        assertTrue(other.isFinishing());
    }

    @Test
    public void checksOnceWithNetworkAndSameVersionOpensNothing() throws Exception {
        // The answer offers version 1.0, which this test treats as the app's own version, so no
        // dialog should open.
        answer = "{\"versionName\":\"1.0\",\"size\":1000,\"url\":\"app.apk\"}";
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the start below must not reach the server; the 300 ms sleep
        // gives a stray check time to arrive.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(300);
        assertEquals(0, checks.get());

        shadowOf(cm).setActiveNetworkInfo(network);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> checks.get() == 1);
        // Waits and runs the looper so a posted callback would have had time to start a dialog
        // before the check below.
        Thread.sleep(300);
        idle();
        assertNull(shadowOf(main).peekNextStartedActivity());

        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(300);
        // A third start with the network on still leaves the count at 1, so the check is not
        // repeated.
        assertEquals(1, checks.get());
    }

    /** Starts the app with version 2.0 on the server; returns the intent of the dialog it opens. */
    private Intent startAppWithUpdate(String apkUrl) throws InterruptedException {
        // The url is relative; the SDK resolves it against the server address.
        answer = "{\"versionName\":\"2.0\",\"size\":5242880,\"url\":\"" + apkUrl + "\"}";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent it = awaitStarted(main);
        assertEquals(TestUpdateDialogActivity.class.getName(), it.getComponent().getClassName());
        return it;
    }

    private static void reply(HttpExchange ex, byte[] body) throws IOException {
        // The content length sent here is the size the SDK uses for its percentages.
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Intent awaitStarted(Activity a) throws InterruptedException {
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Runs the main looper and waits for the background threads until done holds. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Gives up after 5 seconds, checking every 10 ms and running the main looper each round so
        // posted callbacks run.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the middle of a button that shows its word whole, through the window. */
    private static void tap(Activity a, int id) {
        TextView button = a.findViewById(id);
        assertEquals(button.getText() + " shows whole", 1, button.getLineCount());
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The centre of the button in window coordinates; sending the touch through the decor view
        // means hit testing decides which view gets it.
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = a.getWindow().getDecorView();
        // A DOWN then an UP at the same point and time make a click.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
