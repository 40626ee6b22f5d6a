/*
 * Runs doPostReturnAsStream against a local server. /old.apk answers 302 with a Location of
 * /new.apk, and /new.apk serves seven bytes, but only to a POST. WasuWebUtils keeps the last
 * response's code, Location and length, which the getters read after each call. release() runs in
 * finally whatever the outcome.
 */
package com.nornezo.platform;

import static org.junit.Assert.assertEquals;

import com.nornezo.platform.httpconnect.WasuWebUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

public class WasuWebUtilsTest {

    /** The upgrade download: a POST that is redirected is not followed, so the caller posts to Location. */
    @Test
    public void postShowsRedirectThenStreamsBody() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The port is bound at create, so the base URL is known before start.
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/old.apk", exchange -> {
            exchange.getResponseHeaders().add("Location", base + "/new.apk");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/new.apk", exchange -> {
            byte[] body = "APKDATA".getBytes("UTF-8");
            // Any method other than POST gets 405, so the 200 proves the second call posts again
            // instead of switching to GET.
            exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            WasuWebUtils.doPostReturnAsStream(base + "/old.apk", null, 5000, 5000);
            // The 302 is reported to the caller rather than followed.
            assertEquals(302, WasuWebUtils.getResponseCode());
            assertEquals(base + "/new.apk", WasuWebUtils.getLocation());
            InputStream in = WasuWebUtils.doPostReturnAsStream(WasuWebUtils.getLocation(), null, 5000, 5000);
            // 7 is the length of "APKDATA", taken from the response's content length.
            assertEquals(7, WasuWebUtils.getContentLength());
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                got.write(b);
            }
            assertEquals("APKDATA", got.toString("UTF-8"));
        } finally {
            WasuWebUtils.release();
            server.stop(0);
        }
    }
}
