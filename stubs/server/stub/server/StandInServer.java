// Stand-in for the operator's servers the app calls at fixed hosts (catalog, update, sign-in, user
// content, billing, player type, analytics collection, images and media).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import it.sauronsoftware.SecurityUtil;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * One HTTP server on 127.0.0.1 that answers, by Host and path, every endpoint the app calls. The
 * app keeps its URLs: {@link #start()} points this JVM's plain-HTTP proxy setting at the server,
 * so requests arrive in absolute form. Replies are always 200 and UTF-8. Its data comes from
 * {@code data.xml} beside this class; what users do (sign-in, favourites, history, analytics rows)
 * is kept while it runs.
 */
public final class StandInServer {

    private static HttpServer server;
    private static Element data;
    private static Catalog catalog;
    private static final Random random = new Random();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final List<String> smsLog = new ArrayList<>();
    private static final Map<String, String> openIds = new HashMap<>();
    private static final Map<String, Map<String, JsonObject>> userLists = new HashMap<>();
    private static final Map<String, List<String>> subscriptions = new HashMap<>();
    private static final Map<String, String> orderCodes = new HashMap<>();
    private static final Map<String, List<JsonElement>> collected = new LinkedHashMap<>();
    private static int nextId = 1;
    private static final String ANALYTICS_KEY = "12345678";

    public static void main(String[] args) {
        System.out.println(start());
    }

    /**
     * Starts the server once (a free port on 127.0.0.1) and sets http.proxyHost/http.proxyPort of
     * this JVM to it. Returns the port.
     */
    public static synchronized int start() {
        if (server == null) {
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(StandInServer.class.getResourceAsStream("data.xml"));
                data = doc.getDocumentElement();
                catalog = new Catalog(first(data, "catalog"));
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server cannot start", e);
            }
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** A test's own purchase: the only way a subscription is recorded (billing itself answers unpaid). */
    public static synchronized void recordSubscription(String phone, String productId) {
        subscriptions.computeIfAbsent(phone, k -> new ArrayList<>()).add(productId);
    }

    /** The text messages the SMS gateway stand-in has delivered, oldest first ("phone: text"). */
    public static synchronized List<String> smsSent() {
        return new ArrayList<>(smsLog);
    }

    /** Rows the analytics collector received for one table command, oldest first. */
    public static synchronized List<JsonElement> collectedRows(String cmd) {
        return new ArrayList<>(collected.getOrDefault(cmd, new ArrayList<>()));
    }

    private static void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "")
                : ex.getRequestHeaders().getFirst("Host");
        String path = uri.getPath() == null ? "/" : uri.getPath();
        byte[] body;
        String type = "text/plain; charset=UTF-8";
        try (InputStream in = ex.getRequestBody()) {
            String request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Object reply;
            synchronized (StandInServer.class) {
                reply = answer(host, path, request);
            }
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = path.endsWith(".png") || path.endsWith(".jpg") ? "image/png" : "application/octet-stream";
            } else {
                String text = String.valueOf(reply);
                body = text.getBytes(StandardCharsets.UTF_8);
                type = path.endsWith(".html") ? "text/html; charset=UTF-8" : text.startsWith("<") ? "text/xml; charset=UTF-8"
                        : text.startsWith("{") ? "application/json; charset=UTF-8"
                        : path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : type;
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = json("code", "500", "result", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Routes one request by Host and path; media (images, playlists, segments, files) by path alone. */
    static Object answer(String host, String path, String request) throws Exception {
        switch (host + path) {
            case "203.0.113.10:8080/media_catalog/catalog":
                return catalog.answer(request);
            case "update.vendor.example:8090/cpvas/update":
                return update();
            case "user.vendor.example/user_base/http/Server.do":
            case "user.vendor.example/user_content/http/Server.do":
                return user(path.contains("user_base"), request);
            case "vas.example:8090/vas/getProductList.do":
            case "vas.example:8090/vas/getSubscription.do":
            case "vas.example:8090/vas/orderSmsCode.do":
            case "vas.example:8090/vas/checkPrice.do":
            case "vas.example:8090/vas/orderProductHn":
                return vas(path.substring(path.lastIndexOf('/') + 1).replace(".do", ""), JsonParser.parseString(request).getAsJsonObject());
            case "203.0.113.22:8080/apw/queryPlayerType.do":
                return json("code", "0", "playType", text(data, "player-type"));
            case "daq.example/bp_collect/http/Server.do":
                return collect(form(request));
        }
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            return image(path);
        }
        if (path.endsWith(".m3u8")) {
            return playlist(path);
        }
        if (path.endsWith(".ts") || path.endsWith(".mp4") || path.endsWith("getFile.action")) {
            return segment();
        }
        if (path.endsWith(".apk")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // An .apk request gets an empty ZIP archive whatever file was named, which no device
            // can install as an app package.
            new ZipOutputStream(out).close();
            return out.toByteArray();
        }
        if (path.endsWith(".html")) {
            // Any .html path gets a bare page that shows only its own host and path, not the page
            // that host would serve.
            return "<html><head><meta charset=\"utf-8\"></head><body>" + host + path + "</body></html>";
        }
        return json("code", "404", "result", "no such endpoint: " + host + path);
    }

    private static JsonObject update() {
        Element u = first(data, "update");
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("versionCode", u.getAttribute("version-code"));
        o.addProperty("versionName", u.getAttribute("version-name"));
        o.addProperty("force", Boolean.parseBoolean(u.getAttribute("force")));
        o.addProperty("url", u.getAttribute("url"));
        o.addProperty("update", u.getTextContent().trim());
        return o;
    }

    // ---- sign-in and user content ----

    private static JsonObject user(boolean base, String request) throws Exception {
        Envelope e = Envelope.read(request);
        if (!e.signed) {
            return json("code", "1003", "result", "签名错误");
        }
        if (base && "sendSmsCode".equals(e.cmd)) {
            String phone = e.value.get("phone").getAsString();
            if (!phone.matches("1\\d{10}")) {
                return json("code", "1002", "result", "手机号码错误");
            }
            // No text message leaves this process. The code is kept in smsCodes for oneLogin,
            // added to smsLog for smsSent() and printed, where a real sign-in service sends it to
            // the phone.
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            String sms = phone + ": 您的登录验证码是 " + code;
            smsLog.add(sms);
            System.out.println("[stand-in sms] " + sms);
            return json("code", "1000", "result", "短信已发送");
        }
        if (base && "oneLogin".equals(e.cmd)) {
            String phone = e.value.get("phone").getAsString();
            String code = e.value.get("code").getAsString();
            if (!code.equals(smsCodes.get(phone))) {
                return json("code", "1001", "result", "验证码错误");
            }
            smsCodes.remove(phone);
            String openId = openIds.computeIfAbsent(phone,
                    p -> UUID.nameUUIDFromBytes(p.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
            return json("code", "1000", "result", json("openId", openId, "phone", phone).toString());
        }
        if (base || e.openId == null || e.openId.isEmpty()) {
            return json("code", "1002", "result", base ? "未知命令 " + e.cmd : "用户未登录");
        }
        boolean history = e.cmd.contains("History") || e.cmd.startsWith("history");
        String idName = history ? "history_id" : "collection_id";
        Map<String, JsonObject> list = userLists.computeIfAbsent(e.openId + (history ? "/history" : "/collection"),
                k -> new LinkedHashMap<>());
        switch (e.cmd) {
            case "addCollection":
            case "addHistory": {
                JsonObject item = e.value.deepCopy();
                String id = String.valueOf(nextId++);
                item.addProperty(idName, id);
                item.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                list.values().removeIf(old -> same(old, item, "content_id") && same(old, item, "parent_content_id"));
                list.put(id, item);
                return json("code", "1000", "result", id);
            }
            case "modifyHistory": {
                JsonObject old = list.get(str(e.value, idName));
                if (old == null) {
                    return json("code", "1002", "result", "记录不存在");
                }
                for (Map.Entry<String, JsonElement> f : e.value.entrySet()) {
                    old.add(f.getKey(), f.getValue());
                }
                return json("code", "1000", "result", str(old, idName));
            }
            case "deleteCollection":
            case "deleteHistory":
                for (JsonElement id : e.value.getAsJsonArray("ids")) {
                    list.remove(id.getAsString());
                }
                return json("code", "1000", "result", "删除成功");
            case "identificationCollection":
            case "identificationHistory": {
                String contentId = str(e.value, "content_id");
                String parentId = str(e.value, "parent_content_id");
                JsonObject found = null;
                for (JsonObject item : list.values()) {
                    if (contentId.equals(str(item, "content_id")) && parentId.equals(str(item, "parent_content_id"))) {
                        found = item;
                    }
                }
                return json("code", "1000", "result", found == null ? "null" : found.toString());
            }
            case "collectionList":
            case "historyList": {
                int page = Math.max(1, e.value.get("page_index").getAsInt());
                int size = Math.max(1, e.value.get("page_size").getAsInt());
                List<JsonObject> all = new ArrayList<>(list.values());
                java.util.Collections.reverse(all);
                JsonArray items = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    items.add(all.get(i));
                }
                JsonObject p = json("page_index", page, "page_size", size, "total", all.size());
                JsonObject result = new JsonObject();
                result.add("page", p);
                result.add("list", items);
                return json("code", "1000", "result", result.toString());
            }
        }
        return json("code", "1002", "result", "未知命令 " + e.cmd);
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        return str(a, field).equals(str(b, field));
    }

    /**
     * A user_base/user_content request as RequestAndParserXml.postString writes it:
     * {@code <request command="cmd"><verification>JSON</verification><value>..</value></request>}, the
     * value encrypted by SecurityUtil with the verification's timestamp as key.
     */
    private static final class Envelope {
        String cmd;
        String openId;
        boolean signed;
        JsonObject value;

        static Envelope read(String body) throws Exception {
            Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            JsonObject verification = JsonParser.parseString(text(req, "verification")).getAsJsonObject();
            Envelope e = new Envelope();
            e.cmd = req.getAttribute("command");
            e.openId = str(verification, "openId");
            Element app = first(data, "app");
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest((app.getAttribute("key")
                    + app.getAttribute("secret") + str(verification, "timestamp")).getBytes(StandardCharsets.UTF_8));
            e.signed = app.getAttribute("key").equals(str(verification, "app_key"))
                    && String.format("%032x", new java.math.BigInteger(1, md5)).equals(str(verification, "hashcode"));
            e.value = JsonParser.parseString(SecurityUtil.decrypt(str(verification, "timestamp"), text(req, "value")))
                    .getAsJsonObject();
            return e;
        }
    }

    // ---- billing ----

    private static JsonObject vas(String api, JsonObject req) throws Exception {
        JsonObject o = json("resultCode", "0", "resultMsg", "成功");
        o.addProperty("waterNum", "");
        o.addProperty("data", "");
        if (req.has("sign") && !str(req, "sign").equals(vasSign(req))) {
            o.addProperty("resultCode", "9");
            o.addProperty("resultMsg", "签名错误");
            return o;
        }
        String phone = req.has("networkId")
                ? new String(Base64.getDecoder().decode(str(req, "networkId")), StandardCharsets.UTF_8) : "";
        switch (api) {
            case "getProductList": {
                JsonArray products = new JsonArray();
                for (Element p : children(first(data, "products"), "product")) {
                    products.add(attributes(p));
                }
                o.add("productInfo", products);
                return o;
            }
            case "getSubscription": {
                JsonArray subs = new JsonArray();
                for (String productId : subscriptions.getOrDefault(phone, new ArrayList<>())) {
                    for (Element p : children(first(data, "products"), "product")) {
                        if (productId.equals(p.getAttribute("productId"))) {
                            JsonObject s = attributes(p);
                            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            s.addProperty("networkId", str(req, "networkId"));
                            s.addProperty("subscribeTime", now);
                            s.addProperty("effectiveTime", now);
                            // Each recorded product is reported as subscribed and effective at the
                            // moment of the query, and expiring at one fixed far date, not at the
                            // times of an actual order.
                            s.addProperty("expireTime", "2099-12-31 23:59:59");
                            subs.add(s);
                        }
                    }
                }
                o.add("subInfo", subs);
                o.addProperty("resultMsg", subs.size() == 0 ? "未订购" : "已订购");
                return o;
            }
            case "orderSmsCode": {
                String code = String.format("%06d", random.nextInt(1000000));
                // As at sign-in, the order code is only logged and printed, never sent to the
                // phone.
                String waterNum = "W" + (nextId++);
                orderCodes.put(waterNum, code);
                String sms = phone + ": 您的订购验证码是 " + code;
                smsLog.add(sms);
                System.out.println("[stand-in sms] " + sms);
                o.addProperty("waterNum", waterNum);
                return o;
            }
            case "checkPrice": {
                boolean codeOk = str(req, "sureCode").equals(orderCodes.get(str(req, "waterNum")));
                // The only outcomes are 2 (unpaid) for the code issued under that waterNum and 1
                // (wrong code) otherwise, so no request here ever completes a payment as a billing
                // service would.
                o.addProperty("resultCode", codeOk ? "2" : "1");
                o.addProperty("resultMsg", codeOk ? "未支付：计费未开通" : "验证码错误");
                return o;
            }
            default: { // orderProductHn, action findRegionName: the number-prefix table
                String mob = str(req, "mob");
                String region = "";
                int longest = 0;
                for (Element r : children(first(data, "regions"), "region")) {
                    String prefix = r.getAttribute("prefix");
                    if (mob.startsWith(prefix) && prefix.length() > longest) {
                        region = r.getAttribute("name");
                        longest = prefix.length();
                    }
                }
                JsonObject hn = json("code", region.isEmpty() ? "1" : "0", "data", region);
                hn.addProperty("resultCode", hn.get("code").getAsString());
                hn.addProperty("resultMsg", region.isEmpty() ? "号段未知" : "成功");
                hn.addProperty("waterNum", "");
                return hn;
            }
        }
    }

    /** Billing's signature: Base64 of the MD5 (hex) of every other field as key=value, by name, joined by &. */
    private static String vasSign(JsonObject req) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String key : new java.util.TreeSet<>(req.keySet())) {
            if (!key.equals("sign")) {
                text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(str(req, key));
            }
        }
        byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(String.format("%032x", new java.math.BigInteger(1, md5))
                .getBytes(StandardCharsets.UTF_8));
    }

    // ---- analytics collection ----

    private static JsonObject collect(Map<String, String> form) {
        String cmd = form.getOrDefault("cmd", "");
        JsonObject value = JsonParser.parseString(form.getOrDefault("value", "{}")).getAsJsonObject();
        JsonElement got = rows(str(value, "data"));
        if ("queryConfig".equals(cmd)) {
            String key = got.isJsonObject() ? str(got.getAsJsonObject(), "key") : "";
            String setting = first(data, "collector").getAttribute(key);
            return setting.isEmpty() ? json("code", 101, "result", "no setting " + key)
                    : json("code", 100, "result", json(key, Integer.valueOf(setting)).toString());
        }
        List<JsonElement> rows = collected.computeIfAbsent(cmd, k -> new ArrayList<>());
        if (got.isJsonArray()) {
            got.getAsJsonArray().forEach(rows::add);
        } else {
            rows.add(got);
        }
        return json("code", 100, "result", "保存成功");
    }

    /** The collector's data field: rows as JSON, DES-encrypted with the SDK's key, in Base64. */
    private static JsonElement rows(String data) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ANALYTICS_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            return JsonParser.parseString(new String(c.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JsonPrimitive(data);
        }
    }

    // ---- media ----

    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        // Any .png or .jpg path gets a 160x90 PNG of one colour instead of the picture itself, and
        // a .jpg path gets PNG bytes too. The colour comes from the path's hash, masked with
        // 0x7f7f7f and ORed with 0x404040, so each channel lies between 0x40 and 0x7F.
        g.setColor(new Color(0x404040 | (path.hashCode() & 0x7f7f7f)));
        g.fillRect(0, 0, 160, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** An HLS playlist whose segment lines start with /hls and name the segment after '@'. */
    private static String playlist(String path) {
        String dir = path.substring(0, path.lastIndexOf('/'));
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
        // Every playlist path gets the same three 10-second segments, seg@0 to seg@2 in the path's
        // directory, closed by #EXT-X-ENDLIST. Players therefore see a fixed 30-second recording
        // rather than the programme or a live stream.
        for (int i = 0; i < 3; i++) {
            b.append("#EXTINF:10.0,\n").append(dir).append("/seg@").append(i).append(".ts\n");
        }
        return b.append("#EXT-X-ENDLIST\n").toString();
    }

    /** MPEG-TS null packets. */
    private static byte[] segment() {
        // Each .ts, .mp4 or getFile.action request gets the same 16 null packets of 188 bytes each
        // (sync byte 0x47, PID 0x1FFF, payload 0xFF), which carry no picture or sound. An .mp4
        // path gets these MPEG-TS bytes as well.
        byte[] ts = new byte[188 * 16];
        java.util.Arrays.fill(ts, (byte) 0xFF);
        for (int i = 0; i < ts.length; i += 188) {
            ts[i] = 0x47;
            ts[i + 1] = 0x1F;
            ts[i + 3] = 0x10;
        }
        return ts;
    }

    // ---- helpers ----

    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) {
                o.addProperty((String) kv[i], (Number) kv[i + 1]);
            } else {
                o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
            }
        }
        return o;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static JsonObject attributes(Element e) {
        JsonObject o = new JsonObject();
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            o.addProperty(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        return o;
    }

    static Element first(Element parent, String tag) {
        NodeList l = parent.getElementsByTagName(tag);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    static String text(Element parent, String tag) {
        Element e = first(parent, tag);
        return e == null ? "" : e.getTextContent().trim();
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> l = new ArrayList<>();
        for (org.w3c.dom.Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || tag.equals(n.getNodeName()))) {
                l.add((Element) n);
            }
        }
        return l;
    }
}
