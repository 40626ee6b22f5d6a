/*
 * Covers checking for an update from SettingActivity, the dialog it shows, and UpdateActivity's
 * download of the APK into the upgrade folder, followed by the install intent. setUp mounts shadow
 * external storage and registers free space on it. Tests that need particular replies start their
 * own HttpServer through serve, and the @After method stops it. The main looper is idled by hand
 * inside each polling loop so that work posted to it runs between checks. Forced and optional
 * updates differ in the which_update extra, in the cancel button and in whether the dialog can be
 * cancelled.
 */
package com.nornezo.cu.qinghai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.sys.Constants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stub.server.StandInServer;

/** Check update from the settings, then the APK download and the install intent. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Host written into the update replies and redirect targets that serve hands out.
     */
    private static final String UPDATE_HOST = "http://update.vendor.example:8090";
    /**
     * Null unless a test calls serve; stopped after each test.
     */
    private HttpServer own;

    @Before
    public void setUp() {
        StandInServer.start();
        // With storage mounted and block counts registered, the download has a place to write and
        // sees a non-zero free-space figure.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        sd.mkdirs();
        ShadowStatFs.registerStats(sd, 100000, 100000, 100000);
    }

    @After
    public void stopOwnServer() {
        if (own != null) {
            own.stop(0);
        }
    }

    /** A server of the test's own in place of the stand-in: path -> {status, body}; Location for 302. */
    private void serve(String update, String location, String apk) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Only /cpvas/update and /new.apk have bodies; every other path gets an empty one.
            byte[] body = (path.equals("/cpvas/update") ? update : path.equals("/new.apk") ? apk : "")
                    .getBytes(StandardCharsets.UTF_8);
            // /old.apk answers 302 with the given Location. A length of 0 announces a streamed
            // body of unknown size, which here is empty.
            if (path.equals("/old.apk")) {
                ex.getResponseHeaders().set("Location", location);
                ex.sendResponseHeaders(302, 0);
            } else {
                // An empty body means status 500 with length -1, so no body is sent; serve("",
                // null, "") therefore turns every path into a 500, including the update check.
                ex.sendResponseHeaders(body.length == 0 ? 500 : 200, body.length == 0 ? -1 : body.length);
            }
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        own.start();
        // Publishes the chosen port as the http.proxyPort system property for the code under test
        // to pick up.
        System.setProperty("http.proxyPort", String.valueOf(own.getAddress().getPort()));
    }

    /**
     * Unlike the activity tests' await, this one returns null after about ten seconds instead of
     * failing, so callers assert on the result themselves.
     */
    private static <T> T await(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = what.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps "check update" and returns the dialog it shows, null when none comes within two seconds. */
    private static AlertDialog checkUpdate() throws InterruptedException {
        // Builds a fully set-up settings screen; tapping tv_version starts the check, and the loop
        // below polls 20 times at 100 ms.
        Activity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.tv_version).performClick();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowAlertDialog.getLatestAlertDialog() != null) {
                break;
            }
            Thread.sleep(100);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Runs UpdateActivity from the intent the settings started, and returns the install intent. */
    private static Intent download(Intent update) throws InterruptedException {
        // setup runs the activity through create, start and resume before the install intent is
        // awaited.
        Activity activity = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        Intent install = await(UpdateTest::nextStarted);
        // The activity must already be finishing once it has started the install intent.
        assertTrue(activity.isFinishing());
        return install;
    }

    private static File upgradeFolder() {
        // The folder name ends in the platform release string, so the expected path follows the
        // SDK that Robolectric runs.
        return new File(Environment.getExternalStorageDirectory(), "documents/wasu/Upgrade/" + Build.VERSION.RELEASE);
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        // With the version code and name set to match the offer, no dialog is expected within the
        // two-second wait.
        Constants.versionCode = 7; // what the stand-in offers
        Constants.versionName = "5.0.0.7";
        assertNull(checkUpdate());
    }

    @Test
    public void optionalUpdateDownloadsAndInstalls() throws Exception {
        AlertDialog dialog = checkUpdate();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("新版本 "));
        // An optional update keeps its cancel button visible.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent update = await(UpdateTest::nextStarted);
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        // which_update 1 marks the optional path; the forced test expects 0.
        assertEquals(1, update.getIntExtra("which_update", -1));
        Intent install = download(update);
        String url = update.getStringExtra("updateFile");
        // The file is named after the URL's last segment: for a URL ending "/x/a.apk",
        // lastIndexOf('/') + 1 gives "a.apk".
        File apk = new File(upgradeFolder(), url.substring(url.lastIndexOf('/') + 1));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must be exactly 22 bytes long.
        assertEquals(22, apk.length());
    }

    @Test
    public void forcedUpdateFollowsTheRedirect() throws Exception {
        // The update URL points at /old.apk, which redirects to /new.apk, where the body is
        // "APK-3.0.0".
        serve("{\"code\":0,\"versionCode\":\"8\",\"versionName\":\"5.0.1\",\"force\":true,\"url\":\""
                + UPDATE_HOST + "/old.apk\"}", UPDATE_HOST + "/new.apk", "APK-3.0.0");
        AlertDialog dialog = checkUpdate();
        // A forced update hides cancel and its dialog cannot be dismissed.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent update = await(UpdateTest::nextStarted);
        assertEquals(0, update.getIntExtra("which_update", -1));
        Intent install = download(update);
        // The file keeps the name of the URL first requested, old.apk, though its bytes came from
        // /new.apk after the redirect: nine bytes, the length of "APK-3.0.0".
        assertEquals(Uri.fromFile(new File(upgradeFolder(), "old.apk")), install.getData());
        assertEquals(9, new File(upgradeFolder(), "old.apk").length());
    }

    @Test
    public void failedDownloadShowsItsDialog() throws Exception {
        // Every path answers 500, so the download of gone.apk fails.
        serve("", null, "");
        // The intent is built by hand here, without going through the check in settings.
        Intent update = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)
                .putExtra("which_update", 1).putExtra("updateFile", UPDATE_HOST + "/gone.apk");
        Activity activity = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.update_network_error), shadowOf(dialog).getMessage().toString());
        // Confirming the error dialog must finish the activity with RESULT_OK.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // No file is left behind and no install intent is started.
        assertFalse(new File(upgradeFolder(), "gone.apk").exists());
        assertNull(nextStarted());
    }
}
