// Stand-in for the operator's content catalog service (POST /media_catalog/catalog).
package stub.server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static stub.server.StandInServer.children;
import static stub.server.StandInServer.first;
import static stub.server.StandInServer.text;

/**
 * Answers the catalog requests RequestAndParserXml writes ({@code <request command="...">} with
 * one child per parameter) from the data file's {@code <catalog>}: a tree of {@code <folder>}s,
 * the contents as {@code <content-item>}s in reply form (server-only attributes: {@code hits}),
 * channel guides and hot words. Replies are {@code <message><result code="1" message=".."/>...}.
 */
final class Catalog {
    /** Search type codes the app sends, and the content types they stand for. */
    private static final Map<String, String> SEARCH_TYPES = Map.of("1", "电影", "2", "电视剧", "4", "电视专栏档", "6", "新闻/资讯");
    private final Element data;
    private final Map<String, Element> folders = new HashMap<>();
    private final Map<String, Element> contents = new HashMap<>();

    Catalog(Element data) {
        this.data = data;
        for (Element f : all(data, "folder")) {
            folders.put(f.getAttribute("code"), f);
        }
        for (Element c : children(data, "content-item")) {
            contents.put(text(c, "code"), c);
        }
    }

    String answer(String request) throws Exception {
        Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Map<String, String> p = new HashMap<>();
        for (Element e : children(req, null)) {
            p.put(e.getNodeName(), e.getTextContent().trim());
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><message>");
        switch (req.getAttribute("command")) {
            case "relative-content":
                list(out, filter(p), p);
                break;
            case "search":
                list(out, search(p.getOrDefault("keyword", ""), SEARCH_TYPES.get(p.getOrDefault("type", ""))), p);
                break;
            case "content": {
                Element c = contents.get(p.get("code"));
                if (c == null) {
                    return error(out, "内容不存在");
                }
                result(out);
                write(out, c, true);
                break;
            }
            case "folder": {
                Element f = folders.get(p.get("folder-code"));
                if (f == null) {
                    return error(out, "栏目不存在");
                }
                result(out);
                folder(out, f);
                break;
            }
            case "relative-folder": {
                Element f = folders.get(p.get("folder-code"));
                if (f == null) {
                    return error(out, "栏目不存在");
                }
                result(out);
                for (Element child : children(f, "folder")) {
                    folder(out, child);
                }
                break;
            }
            case "channel":
                result(out);
                schedules(out, p.get("code"), p.get("begin-date"), p.get("end-date"));
                break;
            case "topic-content":
                return topic(out, p);
            case "hotword": {
                result(out);
                List<Element> words = children(first(data, "hotwords"), "hotword");
                for (Element w : words.subList(0, Math.min(words.size(), number(p.get("size"), words.size())))) {
                    write(out, w, true);
                }
                break;
            }
            default:
                return error(out, "未知命令 " + req.getAttribute("command"));
        }
        return out.append("</message>").toString();
    }

    /** Contents of a folder (its own and its sub-folders'; a folder with none shows its parent's), filtered and ordered. */
    private List<Element> filter(Map<String, String> p) {
        List<Element> found = new ArrayList<>();
        for (Element f = folders.get(p.get("folder-code")); f != null && found.isEmpty();
                f = f.getParentNode() instanceof Element && "folder".equals(f.getParentNode().getNodeName())
                        ? (Element) f.getParentNode() : null) {
            List<String> codes = new ArrayList<>();
            for (Element sub : all(f, "folder")) {
                codes.add(sub.getAttribute("code"));
            }
            codes.add(f.getAttribute("code"));
            for (Element c : children(data, "content-item")) {
                if (!java.util.Collections.disjoint(codes, Arrays.asList(text(c, "folder-codes").split(",")))
                        && matches(c, "original-country", p.get("country")) && matches(c, "produced-year", p.get("online-time"))
                        && matches(c, "type", p.get("large-item")) && text(c, "tags").contains(p.getOrDefault("second-item", ""))) {
                    found.add(c);
                }
            }
        }
        Comparator<Element> order = "1".equals(p.get("order-type"))
                ? Comparator.comparingInt(c -> -number(c.getAttribute("hits"), 0))
                : Comparator.comparing((Element c) -> text(c, "publish-time")).reversed();
        found.sort(order);
        return found;
    }

    private static boolean matches(Element c, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(text(c, field));
    }

    private List<Element> search(String keyword, String type) {
        List<Element> found = new ArrayList<>();
        for (Element c : children(data, "content-item")) {
            boolean hit = !keyword.isEmpty() && (text(c, "name").contains(keyword) || text(c, "actors").contains(keyword)
                    || text(c, "director").contains(keyword));
            if (hit && (type == null || type.equals(text(c, "type")))) {
                found.add(c);
            }
        }
        return found;
    }

    /** One page of a content list: {@code <content items total-page page-index>} with shallow items. */
    private static void list(StringBuilder out, List<Element> found, Map<String, String> p) {
        int size = Math.max(1, number(p.get("page-size"), 10));
        int page = Math.max(1, number(p.get("page-index"), 1));
        int pages = (found.size() + size - 1) / size;
        result(out);
        out.append("<content items=\"").append(found.size()).append("\" total-page=\"").append(pages)
                .append("\" page-index=\"").append(page).append("\">");
        for (Element c : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            write(out, c, false);
        }
        out.append("</content>");
    }

    /** The contents of one topic of a topic content, a page of them, after the page counts. */
    private String topic(StringBuilder out, Map<String, String> p) {
        Element parent = contents.get(p.get("folder-code"));
        Element topic = null;
        for (Element t : parent == null ? new ArrayList<Element>() : children(parent, "topic")) {
            if (text(t, "topicCode").equals(p.get("topic-code"))) {
                topic = t;
            }
        }
        if (topic == null) {
            return error(out, "专题不存在");
        }
        List<Element> found = new ArrayList<>();
        for (String code : topic.getAttribute("contents").split(",")) {
            if (contents.containsKey(code)) {
                found.add(contents.get(code));
            }
        }
        int size = Math.max(1, number(p.get("page-size"), 10));
        int page = Math.max(1, number(p.get("page-index"), 1));
        result(out);
        out.append("<content items=\"").append(found.size()).append("\" total-page=\"").append((found.size() + size - 1) / size)
                .append("\" page-index=\"").append(page).append("\"/><topic>");
        out.append("<topicCode>").append(esc(text(topic, "topicCode"))).append("</topicCode><topicName>")
                .append(esc(text(topic, "topicName"))).append("</topicName>");
        int index = (page - 1) * size;
        for (Element c : found.subList(Math.min(found.size(), index), Math.min(found.size(), page * size))) {
            out.append("<content-item><sort-index>").append(++index).append("</sort-index>");
            for (Node n = c.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && !Arrays.asList("content-item", "media_file", "channel", "topic").contains(n.getNodeName())) {
                    write(out, (Element) n, true);
                }
            }
            out.append("</content-item>");
        }
        return out.append("</topic></message>").toString();
    }

    /**
     * A channel's guide for each day from begin (empty: today) up to end, exclusive; yyyyMMdd. A
     * programme without its own description is described by its name.
     */
    private void schedules(StringBuilder out, String code, String begin, String end) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        Calendar d = Calendar.getInstance();
        if (begin != null && !begin.isEmpty()) {
            d.setTime(day.parse(begin));
        }
        Element guide = null;
        for (Element g : children(first(data, "guides"), "guide")) {
            if (g.getAttribute("channel").equals(code)) {
                guide = g;
            }
        }
        for (int n = 0; guide != null && n < 31 && day.format(d.getTime()).compareTo(end == null ? "" : end) < 0; n++) {
            for (Element s : children(guide, "schedule")) {
                out.append("<schedule><name>").append(esc(s.getAttribute("name"))).append("</name><begin-date>")
                        .append(day.format(d.getTime())).append("</begin-date><begin-time>").append(s.getAttribute("begin-time"))
                        .append("</begin-time><duration>").append(s.getAttribute("duration")).append("</duration><description>")
                        .append(esc(s.hasAttribute("description") ? s.getAttribute("description") : s.getAttribute("name")))
                        .append("</description></schedule>");
            }
            d.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private static void folder(StringBuilder out, Element f) {
        out.append("<folder><code>").append(f.getAttribute("code")).append("</code><name>").append(esc(f.getAttribute("name")))
                .append("</name><parent-folder-code>")
                .append(f.getParentNode() instanceof Element ? ((Element) f.getParentNode()).getAttribute("code") : "")
                .append("</parent-folder-code><type>").append(f.getAttribute("type").isEmpty() ? "folder_c" : f.getAttribute("type"))
                .append("</type>");
        if (f.hasAttribute("url")) {
            out.append("<url>").append(esc(f.getAttribute("url"))).append("</url>");
        }
        out.append("</folder>");
    }

    /** An element and its text children; a list item leaves out episodes, media files, channels and topics. */
    private static void write(StringBuilder out, Element e, boolean deep) {
        out.append('<').append(e.getNodeName()).append('>');
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                if (deep || !Arrays.asList("content-item", "media_file", "channel", "topic").contains(n.getNodeName())) {
                    write(out, (Element) n, true);
                }
                if ("creat-time".equals(n.getNodeName())) { // the detail's creat-time is a list item's create-time
                    out.append("<create-time>").append(esc(n.getTextContent().trim())).append("</create-time>");
                }
            } else if (n.getNodeType() == Node.TEXT_NODE && !n.getNodeValue().trim().isEmpty()) {
                out.append(esc(n.getNodeValue().trim()));
            }
        }
        out.append("</").append(e.getNodeName()).append('>');
    }

    private static void result(StringBuilder out) {
        out.append("<result code=\"1\" message=\"成功\"/>");
    }

    private static String error(StringBuilder out, String message) {
        return out.append("<result code=\"0\" message=\"").append(esc(message)).append("\"/></message>").toString();
    }

    private static List<Element> all(Element parent, String tag) {
        List<Element> l = new ArrayList<>();
        org.w3c.dom.NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            l.add((Element) nodes.item(i));
        }
        return l;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
