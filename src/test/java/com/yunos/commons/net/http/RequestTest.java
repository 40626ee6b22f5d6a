/*
 * Exercises Request, FileDownload and OAuthRequest in Robolectric against a LoopbackServer made
 * per test and stopped after it. Raw loopback sockets are used where a reply must be malformed.
 * Replies are checked as the text the server echoes back, so each assertion pins down the method,
 * query and body the client produced.
 */
package com.yunos.commons.net.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.yunos.LoopbackServer;
import com.yunos.commons.exception.HttpRequestException;
import com.yunos.commons.oauth.OAuthRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    /**
     * Its /echo route replies with the method, a space, the query or null, a bar, then the form
     * body as the server decoded it.
     */
    private final LoopbackServer server = new LoopbackServer();

    /**
     * Needed because the server field's initializer declares a checked exception, which every
     * constructor must then declare.
     */
    public RequestTest() throws Exception {
    }

    @After
    public void stop() {
        server.stop();
    }

    /** GET puts the params in the query, POST in a form body; the gzip reply is read as text. */
    @Test
    public void getAndPostWithParamsReadGzipReply() throws Exception {
        Request get = new Request(Request.HttpMethod.Get, server.url("/echo"));
        get.addParam(new BasicNameValuePair("q", "x y"));
        // The space in the value is form-encoded as a plus in the query.
        assertEquals("GET q=x+y|", get.execute().getString());

        Request post = new Request(Request.HttpMethod.Post, server.url("/echo"));
        post.addParam(new BasicNameValuePair("a", "1 2"));
        post.addParam(new BasicNameValuePair("b", "中"));
        // The body arrives with the space and the non-ASCII character intact after the server
        // decodes it.
        assertEquals("POST null|a=1 2&b=中", post.execute().getString());
    }

    @Test
    public void nonOkStatusThrows() throws Exception {
        try {
            new Request(Request.HttpMethod.Get, server.url("/missing")).execute();
            fail();
        } catch (HttpRequestException expected) {
            assertEquals("服务器返回错误", expected.getErrorMessage());
        }
    }

    /** A refused request gives its connection back: more refusals than the pool holds, then a reply. */
    @Test
    public void nonOkRepliesLeaveThePoolFree() throws Exception {
        // Three refusals in a row: if each kept its pooled connection, the final request would
        // have none left.
        for (int i = 0; i < 3; i++) {
            try {
                new Request(Request.HttpMethod.Get, server.url("/missing")).execute();
                fail();
            } catch (HttpRequestException expected) {
            }
        }
        assertEquals("GET null|", new Request(Request.HttpMethod.Get, server.url("/echo")).execute().getString());
    }

    @Test
    public void fileDownloadSavesTheBodyAndReportsProgress() throws Exception {
        byte[] data = new byte[25000];
        for (int i = 0; i < data.length; i++) {
            // The repeating byte pattern 0 to 255 makes a chunk written at the wrong offset show
            // up in the comparison.
            data[i] = (byte) i;
        }
        server.files.put("/app.apk", data);
        // The dl directory isn't made here, so the download has to create it.
        File save = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/app.apk");
        final List<String> calls = new ArrayList<String>();
        FileDownload.download(server.url("/app.apk"), save.getPath(), new FileDownload.FileDowningListener() {
            public void downing(Object... msgs) {
                calls.add(java.util.Arrays.toString(msgs));
            }
        });
        assertArrayEquals(data, Files.readAllBytes(save.toPath()));
        // The first progress call carries the label and the total size, the second-to-last the
        // 25000 bytes done, and the last call has no arguments.
        assertEquals("[正在下载安装程序, 25000]", calls.get(0));
        assertEquals("[25000]", calls.get(calls.size() - 2));
        assertEquals("[]", calls.get(calls.size() - 1));
    }

    /** A compressed reply cut short fails the download, and no part of it stays at the path. */
    @Test
    public void aDownloadCutShortFailsAndLeavesNoFile() throws Exception {
        byte[] data = new byte[25000];
        // Seeded random bytes barely compress, so half the gzip stream ends in the middle of the
        // data.
        new Random(1).nextBytes(data);
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(data);
        }
        final byte[] half = java.util.Arrays.copyOf(gz.toByteArray(), gz.size() / 2);
        // A raw socket on any free loopback port, backlog 1, lets the reply declare gzip and a
        // Content-Length matching the truncated body, so the HTTP read completes and only
        // decompression meets the early end.
        final ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = cut.accept()) {
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Encoding: gzip\r\nContent-Length: " + half.length
                        + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
                out.write(half);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        File save = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/cut.apk");
        // The two-argument download reports failure by returning false.
        assertFalse(FileDownload.download("http://127.0.0.1:" + cut.getLocalPort() + "/app.apk", save.getPath()));
        assertFalse(save.exists());
        cut.close();
    }

    /** Cancelling one request leaves the client that the other requests share working. */
    @Test
    public void disconnectingOneRequestLeavesTheOthersWorking() throws Exception {
        Request cancelled = new Request(Request.HttpMethod.Get, server.url("/echo"));
        Request other = new Request(Request.HttpMethod.Get, server.url("/echo"));
        cancelled.execute();
        // The first request is run to completion before it is disconnected, and the second, made
        // beforehand, must still execute.
        cancelled.disConnect();
        assertEquals("GET null|", other.execute().getString());
    }

    /** OAuthRequest adds the oauth_* params and an HMAC-SHA1 signature the server can check. */
    @Test
    public void oauthRequestIsSignedWithTheAppSecret() throws Exception {
        Request request = new Request(Request.HttpMethod.Get, server.url("/oauth"));
        request.addParam(new BasicNameValuePair("photo", "a b.jpg"));
        assertEquals("oauth_token=t1&oauth_token_secret=s1",
                new OAuthRequest("appkey", "appsecret").execute(request).getString());

        // Signed with a secret the server doesn't expect, the request is refused with
        // HttpRequestException.
        Request forged = new Request(Request.HttpMethod.Get, server.url("/oauth"));
        try {
            new OAuthRequest("appkey", "other").execute(forged);
            fail();
        } catch (HttpRequestException expected) {
        }
    }
}
