/*
 * Captures the JSON body that OrderUtil.CheckPrice sends and recomputes its sign from the other
 * fields. A local HttpServer on a free port is set as the HTTP proxy through the http.proxyHost
 * and http.proxyPort system properties, so the order request reaches its handler, which stores the
 * body in a one-slot array. The test waits for that body, stops the server and clears the
 * properties, then checks the encoded phone, the content name, the field count and the signature.
 */
package com.nornezo.cu.qinghai.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornezo.cu.qinghai.bean.ProductInfo;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.fragemnt.OrderFragmentTest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderUtilTest {

    /**
     * The order confirmation as billing receives it: the phone in Base64, and the sign, Base64 of
     * the MD5 (hex) of every other field as key=value in name order joined by &.
     */
    @Test
    public void checkPriceIsSignedOverItsFieldsInNameOrder() throws Exception {
        // A one-element array lets the handler lambda hand the body back, because a lambda cannot
        // assign a local variable.
        final String[] body = new String[1];
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back for the
        // proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            body[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Java applies http.proxyHost only to http URLs, so a plain-HTTP order request goes to
        // this server as its proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            Constants.phone = "13097002003";
            Constants.productInfos.add(new ProductInfo());
            new OrderUtil().CheckPrice(0, "QH0001", "视频会员包月", "123456", "W7", "1001331", "电视剧",
                    "c2001", "雪域长歌", "", "", "", "", "");
            // CheckPrice can return before the request arrives, so the test polls until the
            // handler has filled the slot.
            OrderFragmentTest.waitFor(() -> body[0] != null);
        } finally {
            // This runs in finally so that later tests in the same JVM are not sent through a
            // stopped proxy.
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        JsonObject request = JsonParser.parseString(body[0]).getAsJsonObject();
        assertEquals("MTMwOTcwMDIwMDM=", request.get("networkId").getAsString());
        assertEquals("雪域长歌", request.get("contentName").getAsString());
        StringBuilder text = new StringBuilder();
        // The TreeSet sorts the keys in String order, which gives the name order that the
        // signature uses. The sign key itself is left out.
        for (String key : new TreeSet<>(request.keySet())) {
            if (!key.equals("sign")) {
                // The & goes only between pairs, so two fields give "a=1&b=2" with no leading
                // separator.
                text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(request.get(key).getAsString());
            }
        }
        // The request has 20 keys: 19 signed fields plus sign.
        assertEquals(19, request.keySet().size() - 1);
        // md5 returns text, and its UTF-8 bytes are what gets Base64-encoded, not the raw digest
        // bytes.
        assertEquals(Base64.getEncoder().encodeToString(StringUtils.md5(text.toString()).getBytes(StandardCharsets.UTF_8)),
                request.get("sign").getAsString());
    }
}
