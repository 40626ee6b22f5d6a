/*
 * Serves canned replies and two special paths on a loopback port picked at start. handle counts
 * hits per path and reads the whole body. It then replies with the bytes from files, the gzip echo
 * or the OAuth check, or with a 404 and no body when nothing matches. files and hits are
 * concurrent maps and tokenSecret is volatile, because the test thread writes them while server
 * threads read them. Callers must call stop.
 */
package com.yunos;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yunos.commons.oauth.OAuthMessage;
import com.yunos.commons.oauth.OAuthSignature;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.apache.http.message.BasicNameValuePair;

/**
 * A server on 127.0.0.1 for the com.yunos tests: path -> reply bytes; "/echo" answers gzip
 * "METHOD query|body"; "/oauth" checks the OAuth signature with the consumer secret "appsecret"
 * and {@link #tokenSecret}, answering "oauth_token=t1&oauth_token_secret=s1" or 401.
 */
public class LoopbackServer {
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /**
     * Per-path request counts: merge stores 1 on the first hit and adds 1 on each hit after that.
     */
    public final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
    public volatile String tokenSecret;
    private final HttpServer server;

    public LoopbackServer() throws Exception {
        // Port 0 picks a free port, and url() reads the actual one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context at "/" receives every path, so handle does all the routing.
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        // The raw query stays percent-encoded. Only the body is decoded for the echo.
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        byte[] reply = files.get(path);
        // The default is 404 unless files holds the path. The echo and OAuth branches below
        // overwrite the code.
        int code = reply == null ? 404 : 200;
        if ("/echo".equals(path)) {
            ByteArrayOutputStream gz = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
                // A GET to /echo?a=1 with no body yields "GET a=1|". With no query, the text has
                // "null" before the bar.
                out.write((ex.getRequestMethod() + " " + query + "|" + URLDecoder.decode(body, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
            reply = gz.toByteArray();
            code = 200;
        } else if ("/oauth".equals(path)) {
            boolean post = "POST".equals(ex.getRequestMethod());
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            String signature = null;
            // A POST reads its parameters from the body, and any other method reads them from the
            // query.
            for (String item : (post ? body : query).split("&")) {
                // A limit of 2 keeps any later '=' inside the value.
                String[] kv = item.split("=", 2);
                // the form body encodes percent-encoded names and values once more
                String k = URLDecoder.decode(kv[0], "UTF-8"), v = URLDecoder.decode(kv[1], "UTF-8");
                if (post) {
                    k = URLDecoder.decode(k, "UTF-8");
                    v = URLDecoder.decode(v, "UTF-8");
                }
                if ("oauth_signature".equals(k)) {
                    signature = v;
                } else {
                    params.add(new BasicNameValuePair(k, v));
                }
            }
            // The message is rebuilt with this server's own url(path), so the client must sign
            // that same URL with its port.
            OAuthMessage msg = new OAuthMessage(ex.getRequestMethod(), url(path), params);
            OAuthSignature sig = new OAuthSignature();
            sig.setConsumerSecret("appsecret");
            sig.setTokenSecret(tokenSecret);
            try {
                sig.sign(msg);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // sign is expected to append the computed signature as the last parameter. Its value
            // is compared with the one received.
            boolean ok = msg.getParameters().get(msg.getParameters().size() - 1).getValue().equals(signature);
            reply = (ok ? "oauth_token=t1&oauth_token_secret=s1" : "bad signature").getBytes(StandardCharsets.UTF_8);
            code = ok ? 200 : 401;
        }
        if (reply == null) {
            reply = new byte[0];
        }
        // An empty reply is sent with length -1, meaning no body.
        ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        return in.readAllBytes();
    }
}
