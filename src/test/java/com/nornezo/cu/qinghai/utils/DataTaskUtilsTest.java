/*
 * Checks DataTaskUtils end to end through a local JDK HttpServer that the JVM uses as its HTTP
 * proxy. With http.proxyHost and http.proxyPort set, plain-HTTP requests from the task, whatever
 * host they name, arrive here with their full URL. The recorded line therefore shows the target
 * the app chose. The server answers the catalog path with a fixed body and any other path with
 * 403, and run waits for the task's message on the main looper.
 */
package com.nornezo.cu.qinghai.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests reach a loopback server through the JVM proxy setting, as the app's do. */
@RunWith(RobolectricTestRunner.class)
public class DataTaskUtilsTest {
    private HttpServer server;
    /**
     * One entry per request: method, full request URI, Content-Type header and body.
     */
    private final List<String> requests = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean catalog = exchange.getRequestURI().getPath().equals("/media_catalog/catalog");
            byte[] reply = "<result>节目</result>".getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, so the 403 replies are empty.
            exchange.sendResponseHeaders(catalog ? 200 : 403, catalog ? reply.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (catalog) out.write(reply);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /**
     * Clears the proxy properties so later tests in the same JVM do not route through a stopped
     * server.
     */
    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /**
     * Copies the message inside handleMessage, since the original is recycled after dispatch. It
     * waits up to ten seconds and returns null on timeout.
     */
    private Message run(int type) throws InterruptedException {
        final Message[] got = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = Message.obtain(msg);
            }
        };
        // The type reaches the handler unchanged as msg.what, as both tests assert.
        new DataTaskUtils(handler, "<request-catalog/>", type).execute();
        for (long end = System.currentTimeMillis() + 10000; got[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got[0];
    }

    @Test
    public void postsTheRequestAndHandsTheReplyToTheHandler() throws Exception {
        Message msg = run(0);
        assertEquals(0, msg.what);
        assertEquals("<result>节目</result>", msg.obj);
        assertEquals("POST http://203.0.113.10:8080/media_catalog/catalog application/xml <request-catalog/>",
                requests.get(0));
    }

    @Test
    public void aRefusedRequestHandsTheReasonToTheHandler() throws Exception {
        // Type 5000 targets a different URL from type 0, which this server refuses with 403; the
        // handler then gets the reason phrase as obj.
        Message msg = run(5000);
        assertEquals(5000, msg.what);
        assertEquals("Forbidden", msg.obj);
        assertEquals("POST http://user.vendor.example/user_base/http/Server.do application/xml <request-catalog/>",
                requests.get(0));
    }
}
