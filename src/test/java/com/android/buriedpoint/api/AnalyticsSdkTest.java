/*
 * Runs the analytics SDK under Robolectric against a local HTTP server that stands in for the
 * collection endpoint. setUp starts the server and points the JVM's HTTP proxy at it. Each test
 * starts the SDK with startSdk, logs events, and polls the pending rows of the local store with
 * waitFor. Upload tests then go through screenOff, which starts the upload service, and check what
 * the server recorded in received. The reply code in uploadCode lets a test make the server refuse
 * uploads.
 */
package com.android.buriedpoint.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.android.buriedpoint.api.service.POIService;
import com.obdenix.android.db.DataStore;
import com.obdenix.android.db.table.ContentPlayTable;
import com.obdenix.android.db.table.ForwardTable;
import com.obdenix.android.db.table.UserSearchTable;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import shared.local.data.AppConfig;

/**
 * The analytics SDK as the app joins it: events through MobclickAgent into DbProvider, uploads by
 * POIService (on screen off) to a loopback server reached through the JVM proxy, answering as
 * bp_collect does.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSdkTest {

    private HttpServer server;
    /**
     * Code the fake server returns for every command but queryConfig; with 100 the uploaded rows
     * leave the pending set, with 500 they stay; volatile because the server's thread reads it.
     */
    private volatile int uploadCode = 100;
    /** cmd + " " + decrypted data of every request. */
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private Application app;
    private ServiceController<POIService> service;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy
        // property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String reply;
            try {
                String cmd = null;
                JSONObject value = null;
                // The body is form-encoded cmd and value pairs; the split limit of 2 keeps any "="
                // inside the encoded value.
                for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv[0].equals("cmd")) {
                        cmd = URLDecoder.decode(kv[1], "UTF-8");
                    } else if (kv[0].equals("value")) {
                        value = new JSONObject(URLDecoder.decode(kv[1], "UTF-8"));
                    }
                }
                // The value's data field is Base64 of DES/ECB ciphertext; decrypting it gives the
                // JSON text the tests inspect.
                Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
                des.init(Cipher.DECRYPT_MODE, new SecretKeySpec("12345678".getBytes(StandardCharsets.UTF_8), "DES"));
                String data = new String(des.doFinal(Base64.getDecoder().decode(value.getString("data"))), StandardCharsets.UTF_8);
                // Through a proxy the request line carries the absolute URL, so only requests to
                // the collect path are recorded.
                if (exchange.getRequestURI().toString().startsWith("http://daq.example/bp_collect/")) {
                    received.add(cmd + " " + data);
                }
                // queryConfig gets a result whose own JSON string sets maxUploadTime to 10; every
                // other command gets uploadCode with an empty result.
                reply = "queryConfig".equals(cmd) ? "{\"code\":100,\"result\":\"{\\\"maxUploadTime\\\":10}\"}"
                        : "{\"code\":" + uploadCode + ",\"result\":\"\"}";
            } catch (Exception e) {
                // A parse or decrypt failure still answers, with code 500 and the exception text,
                // so the SDK sees a refused call.
                reply = "{\"code\":500,\"result\":\"" + e + "\"}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // HTTP status is always 200 with the exact body length; success or refusal is told by
            // the code inside the JSON.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        // HttpURLConnection honours these properties, so plain-http requests to any host reach the
        // loopback server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        app = RuntimeEnvironment.getApplication();
        // POIService keeps its receiver in a static field: one that an earlier test's app started
        // belongs to that app, which is gone. A new process starts with none.
        java.lang.reflect.Field receiver = POIService.class.getDeclaredField("screenReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
    }

    @After
    public void tearDown() {
        // A test that never reaches screenOff has no service to destroy.
        if (service != null) {
            service.destroy();
        }
        server.stop(0);
        // Cleared so later tests in the same JVM do not route through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void eventIsStoredThenUploadedAndDeleted() throws Exception {
        startSdk();
        MobclickAgent.onUserSearch(app, "news");
        // Storing happens off the calling thread, so the test polls until the one row shows up as
        // pending.
        waitFor(() -> pending(UserSearchTable.class).length() == 1);
        JSONObject row = pending(UserSearchTable.class).getJSONObject(0);
        // p1 is the platform code passed to AppConfig.instance in startSdk.
        assertEquals("p1", row.getString("platform_code"));

        screenOff();
        waitFor(() -> pending(UserSearchTable.class).length() == 0);
        String upload = uploadOf("userSearch");
        JSONArray rows = new JSONArray(upload.substring("userSearch ".length()));
        assertEquals("news", rows.getJSONObject(0).getString("content"));
        // The uploaded row carries the same id as the stored one, tying the upload to that row.
        assertEquals(row.getLong("id"), rows.getJSONObject(0).getLong("id"));
    }

    @Test
    public void pageResumeRecordsThePreviousPageAndItsStay() throws Exception {
        startSdk();
        Activity page = Robolectric.buildActivity(Activity.class).get();
        // Resuming with the application as the page gives the first forward row.
        MobclickAgent.onResume(app);
        waitFor(() -> pending(ForwardTable.class).length() == 1);
        // This 100 ms between resume and pause is the lower bound the final assertion expects for
        // the recorded time, which allows up to 10 s for slow runs.
        Thread.sleep(100);
        MobclickAgent.onPause(app);
        Thread.sleep(200);
        MobclickAgent.onResume(page);
        waitFor(() -> pending(ForwardTable.class).length() == 2);
        // Row 1 is the second page view, and its parent is the application's class, the page
        // resumed before it.
        JSONObject row = pending(ForwardTable.class).getJSONObject(1);
        assertEquals(app.getClass().getSimpleName(), row.getString("parent_activity"));
        assertEquals("Activity", row.getString("activity"));
        assertTrue(row.getLong("time") >= 100 && row.getLong("time") < 10000);
    }

    @Test
    public void rejectedUploadKeepsTheRows() throws Exception {
        // Set before startSdk so every upload reply carries code 500.
        uploadCode = 500;
        startSdk();
        MobclickAgent.onUserSearch(app, "weather");
        waitFor(() -> pending(UserSearchTable.class).length() == 1);

        screenOff();
        // Waits until the upload was sent, then gives the SDK 500 ms to handle the refusal before
        // checking the row is still pending.
        waitFor(() -> uploadOf("userSearch") != null);
        Thread.sleep(500);
        assertEquals("weather", pending(UserSearchTable.class).getJSONObject(0).getString("content"));
    }

    @Test
    public void providerUpgradesAVersion1Database() throws Exception {
        // Builds the database file by hand with the old contentPlay columns and one row, so the
        // provider must open an older schema.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("buriedpoint.db"), null);
        old.execSQL("CREATE TABLE contentPlay (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + " platform_code VARCHAR(50) NOT NULL DEFAULT '00', user_id VARCHAR(50), phone VARCHAR(50),"
                + " upload INTEGER NOT NULL DEFAULT '0', buriedpoint_id VARCHAR(50), uploadtime BIGINT,"
                + " createtime BIGINT NOT NULL, type_code VARCHAR(50), choose_code VARCHAR(50),"
                + " folder_code VARCHAR(50) NOT NULL, content_code VARCHAR(50) NOT NULL, tag_id VARCHAR(50) NOT NULL)");
        old.execSQL("INSERT INTO contentPlay (createtime, folder_code, content_code, tag_id) VALUES (1, 'f0', 'c0', 't0')");
        // Marks the file as version 1, the schema these columns describe.
        old.setVersion(1);
        old.close();

        startSdk();
        // The new row fills parent and content name columns that the old table lacked.
        MobclickAgent.onContentPlay(app, null, null, null, null, null, "f1", "c1", "Movie", "c1", "Movie_0", null, "t1");
        waitFor(() -> pending(ContentPlayTable.class).length() == 2);
        JSONArray rows = pending(ContentPlayTable.class);
        // The old row survives first in id order, and the new row reads back the added columns and
        // the current ticket id.
        assertEquals("c0", rows.getJSONObject(0).getString("content_code"));
        assertEquals("Movie", rows.getJSONObject(1).getString("parent_content_name"));
        assertEquals("Movie_0", rows.getJSONObject(1).getString("content_name"));
        assertEquals(AppConfig.getTicketId(), rows.getJSONObject(1).getString("ticketId"));
    }

    /**
     * AppConfig.instance starts the SDK with platform code p1; idling the main looper runs what it
     * posted there.
     */
    private void startSdk() {
        AppConfig.instance(app, "p1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the upload service as the SDK does, then turns the screen off. */
    private void screenOff() {
        // The SDK started POIService through the application; Robolectric only records that, so
        // the test builds and creates the service from the recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(POIService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(POIService.class, started).create();
        // The screen-off broadcast starts the upload; idling the main looper delivers it to the
        // service's receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONArray pending(Class<? extends com.obdenix.android.db.base.TableMapping> table) {
        // Pending rows are those with upload = 0, in id order, so index 0 is the oldest.
        return DataStore.getInstance(app).queryJson(table, "upload = ?", new String[] {"0"}, "id asc");
    }

    private String uploadOf(String cmd) {
        for (String r : received) {
            // Matching the command plus a space keeps a command from matching a longer one with
            // the same prefix.
            if (r.startsWith(cmd + " ")) {
                return r;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 20 s, failing the test once the deadline passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /**
     * Reads the request body to its end without closing it; the exchange owns the stream.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
