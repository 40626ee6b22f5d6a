/*
 * Checks the XML and JSON exchanged with the content service. Built requests are parsed back with
 * the JDK DOM parser to read their command attribute and parameter elements, and the parsers are
 * fed replies wrapped by ok() to see what lands in the beans. The login request test recomputes
 * the verification hash with MD5 and decrypts the value using the request timestamp as key. The
 * last test feeds null, empty, exception text and a failed result to every parser and expects
 * empty results, with a CMSError for the failure.
 */
package com.nornezo.cu.qinghai.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nornezo.cu.qinghai.bean.ContentCacheList;
import com.nornezo.cu.qinghai.bean.Verification;
import com.nornezo.sdk.models.item.CMSError;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ContentDetail;
import com.nornezo.sdk.models.item.ContentListBean;
import com.nornezo.sdk.models.item.Folder;
import com.nornezo.sdk.models.item.Hotword;
import com.nornezo.sdk.models.item.Schedule;
import com.nornezo.sdk.models.item.TopicListBean;
import com.nornezo.sdk.models.item.UpdataInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import it.sauronsoftware.SecurityUtil;

@RunWith(RobolectricTestRunner.class)
public class RequestAndParserXmlTest {

    /**
     * Wraps a body in a message element whose result code is 1, the form a successful reply takes.
     */
    private static String ok(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<message>\n  <result code=\"1\" message=\"ok\"/>\n"
                + body + "\n</message>";
    }

    /**
     * A content item with an image and sort-index 2, reused by the list and topic tests; its
     * sort-index puts it after an item with sort-index 1.
     */
    private static final String ITEM = "<content-item><code>C1</code><name>Drama</name><type>电视剧</type>"
            + "<items>30</items><update-items>12</update-items><image-file><type>3</type><url>http://img/1.jpg</url>"
            + "</image-file><sort-index>2</sort-index></content-item>";

    /**
     * Parses a built request as UTF-8 and returns its root element, whose attributes and children
     * the tests read.
     */
    private static Element request(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
    }

    private static String param(Element request, String name) {
        // Takes the first element of that name anywhere below the request; getTextContent
        // unescapes entities, so reading back "A&B <x>" shows the builder escaped it.
        return request.getElementsByTagName(name).item(0).getTextContent();
    }

    @Test
    public void catalogRequestsNameTheirCommandAndParameters() throws Exception {
        Element req = request(RequestAndParserXml.requestRelativeContent("1001455", "美国", "2016", "1",
                "电视剧", "A&B <x>", "2", "15"));
        assertEquals("relative-content", req.getAttribute("command"));
        assertEquals("1001455", param(req, "folder-code"));
        assertEquals("A&B <x>", param(req, "second-item"));
        assertEquals("15", param(req, "page-size"));
        // A null begin date comes out as empty element text.
        req = request(RequestAndParserXml.requestChannel("CH1", null, "20261213"));
        assertEquals("channel", req.getAttribute("command"));
        assertEquals("", param(req, "begin-date"));
        assertEquals("20261213", param(req, "end-date"));
        req = request(RequestAndParserXml.requestTopicContent("F", "T1", "名", "1", "10"));
        assertEquals("T1", param(req, "topic-code"));
        assertEquals("update", request(RequestAndParserXml.requestUpdata()).getAttribute("command"));
    }

    @Test
    public void userRequestCarriesVerificationAndValueEncryptedWithItsTimestamp() throws Exception {
        Verification verification = new Verification();
        verification.setApp_key("KEY");
        verification.setApp_secret("SECRET");
        verification.setTimestamp();
        // The hash is set after the timestamp because it covers the timestamp.
        verification.setHashcode();
        String json = new Gson().toJson(verification);
        String value = RequestAndParserXml.oneLoginValue("13800000000", "1234", verification.getTimestamp());
        Element req = request(RequestAndParserXml.postString("oneLogin", json, value));
        assertEquals("oneLogin", req.getAttribute("command"));

        JsonObject sent = new Gson().fromJson(param(req, "verification"), JsonObject.class);
        assertFalse("the secret stays on the device", sent.has("app_secret"));
        String ts = sent.get("timestamp").getAsString();
        // hashcode is the MD5 of key + secret + timestamp as lowercase hex; %032x keeps leading
        // zeros so there are always 32 digits.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("KEY" + "SECRET" + ts).getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sent.get("hashcode").getAsString());

        // The value decrypts with the timestamp as key into JSON holding phone and code.
        JsonObject login = new Gson().fromJson(SecurityUtil.decrypt(ts, param(req, "value")), JsonObject.class);
        assertEquals("13800000000", login.get("phone").getAsString());
        assertEquals("1234", login.get("code").getAsString());
        // another timestamp is another key: the padding check refuses it, or what comes out is not the value
        String other;
        try {
            other = SecurityUtil.decrypt(ts + "1", param(req, "value"));
        } catch (IllegalArgumentException refused) {
            other = null;
        }
        // String.valueOf(null) is "null", so both a refused key and garbage output pass.
        assertFalse(String.valueOf(other).contains("1234"));
    }

    @Test
    public void contentListReadsPagingAndItems() throws Exception {
        ContentListBean bean = new ContentListBean();
        // toXml returns null on success; the last test shows it returns a CMSError otherwise.
        assertNull(bean.toXml(ok("<content items=\"41\" total-page=\"3\" page-index=\"2\">" + ITEM
                + "<content-item><code>C2</code><name>Live</name><type>直播</type><tags>CH2</tags></content-item>"
                + "</content>")));
        assertEquals(41, bean.getItems());
        assertEquals(3, bean.getTotal_page());
        assertEquals(2, bean.getContentList().size());
        Content first = bean.getContentList().get(0);
        assertEquals("C1", first.getCode());
        // update-items is kept as the string "12".
        assertEquals("12", first.getUpdate_items());
        assertEquals("http://img/1.jpg", first.getImage_files().get(0).getUrl());
        assertEquals("CH2", bean.getContentList().get(1).getTags());

        // the folder page keeps its list in the file cache, serialized
        ContentCacheList cache = new ContentCacheList();
        cache.setContentlist(bean.getContentList());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The round trip works only if ContentCacheList and everything in its list are
        // Serializable.
        new ObjectOutputStream(bytes).writeObject(cache);
        ContentCacheList back = (ContentCacheList) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Drama", back.getContentlist().get(0).getName());
    }

    @Test
    public void detailOfASeriesHoldsEpisodesAndTheirMedia() {
        ContentDetail detail = new ContentDetail();
        // Nested content-item elements become series items, while code, folder-codes and
        // description belong to the outer detail, even when they come after the nested items.
        assertNull(detail.toXml(ok("<content-item><code>S1</code><name>剧</name><type>电视剧</type>"
                + "<folder-codes>10014551,1001340</folder-codes><viewpoints>好看</viewpoints>"
                + "<image-file><type>9</type><url>http://img/v.jpg</url></image-file>"
                + "<content-item><index>1</index><code>E1</code><item-name>第1集</item-name>"
                + "<media_file><type>1</type><url>http://media/e1.m3u8</url></media_file></content-item>"
                + "<content-item><index>2</index><code>E2</code><item-name>第2集</item-name></content-item>"
                + "<description>about</description></content-item>")));
        assertEquals("S1", detail.getCode());
        assertEquals("10014551,1001340", detail.getFolder_codes());
        assertEquals("about", detail.getDescription());
        assertEquals("9", detail.getImageFiles().get(0).getType());
        assertEquals(2, detail.getSeriesItems().size());
        assertEquals("E2", detail.getSeriesItems().get(1).getCode());
        // Only E1 carries a media_file, so its list is the one read.
        assertEquals("http://media/e1.m3u8", detail.getSeriesItems().get(0).getMediaFiles().get(0).getUrl());
    }

    @Test
    public void detailOfMovieLiveAndTopicHoldTheirParts() {
        ContentDetail movie = new ContentDetail();
        // For a movie, media_file directly under the item fills getMediaFiles.
        movie.toXml(ok("<content-item><code>M1</code><type>电影</type><media_file><index>1</index>"
                + "<url>http://media/m1.m3u8</url><size>300</size></media_file><director>D</director></content-item>"));
        assertEquals("http://media/m1.m3u8", movie.getMediaFiles().get(0).getUrl());
        assertEquals("D", movie.getDirector());

        ContentDetail live = new ContentDetail();
        live.toXml(ok("<content-item><code>L1</code><type>直播</type><channel><code>CH1</code>"
                + "<play-url>http://live/ch1.m3u8</play-url></channel></content-item>"));
        assertEquals("http://live/ch1.m3u8", live.getChannels().get(0).getPlay_url());

        ContentDetail topic = new ContentDetail();
        // A topic item holds two topic elements plus staticUrl and activity.
        topic.toXml(ok("<content-item><code>T</code><type>专题</type><activity>1</activity>"
                + "<staticUrl>http://web/a.html</staticUrl><topic><topicCode>T1</topicCode><topicName>一</topicName>"
                + "</topic><topic><topicCode>T2</topicCode><topicName>二</topicName></topic></content-item>"));
        assertEquals(2, topic.getTopic().size());
        assertEquals("T2", topic.getTopic().get(1).getTopicCode());
        assertEquals("http://web/a.html", topic.getStaticUrl());
        assertEquals("1", topic.getActivity());
    }

    @Test
    public void topicListPutsDetailsInSortOrder() {
        TopicListBean bean = new TopicListBean();
        // content is self-closed with topic beside it; the details come out by sort-index, so C0
        // (1) precedes C1 (2) though C1 comes first in the document.
        assertNull(bean.toXml(ok("<content items=\"2\" total-page=\"1\" page-index=\"1\"/><topic>"
                + "<topicCode>T1</topicCode><topicName>一</topicName>" + ITEM
                + "<content-item><code>C0</code><sort-index>1</sort-index></content-item></topic>")));
        assertEquals(2, bean.getItems());
        assertEquals("T1", bean.getTopicList().getTopicCode());
        assertEquals("C0", bean.getTopicList().getTopicsDetails().get(0).getCode());
        // ToContent gives exactly Content, not a subclass.
        Content content = bean.getTopicList().getTopicsDetails().get(1).ToContent();
        assertEquals("C1", content.getCode());
        assertEquals(Content.class, content.getClass());
    }

    @Test
    public void schedulesFoldersAndHotWordsAreListed() {
        ArrayList<Schedule> schedules = new ArrayList<>();
        // The second schedule has only a name and begin time and is still listed.
        RequestAndParserXml.parserSchedualXml(ok("<schedule><name>新闻</name><begin-date>20261212</begin-date>"
                + "<begin-time>190000</begin-time><duration>1800</duration><description>d</description></schedule>"
                + "<schedule><name>天气</name><begin-time>193000</begin-time></schedule>"), schedules);
        assertEquals(2, schedules.size());
        assertEquals("190000", schedules.get(0).getBegin_time());
        assertEquals("d", schedules.get(0).getDescrition());
        assertEquals("天气", schedules.get(1).getName());

        ArrayList<Folder> folders = new ArrayList<>();
        RequestAndParserXml.parserFolderXml(ok("<folder><code>F1</code><name>电影</name></folder>"
                + "<folder><code>F2</code><name>隐藏</name><visible>0</visible></folder>"), folders);
        assertEquals(2, folders.size());
        // A folder without visible reads as "1"; an explicit "0" is kept.
        assertEquals("1", folders.get(0).getVisible());
        assertEquals("0", folders.get(1).getVisible());

        ArrayList<Hotword> words = new ArrayList<>();
        RequestAndParserXml.parserHotWord(ok("<hotword><name>猎场</name></hotword><hotword><name>新闻</name></hotword>"), words);
        assertEquals("新闻", words.get(1).getName());
    }

    @Test
    public void updateReplyBecomesUpdataInfo() {
        UpdataInfo info = (UpdataInfo) RequestAndParserXml.JsonToBean("{\"code\":0,\"versionCode\":7,"
                + "\"versionName\":\"5.0.0.7\",\"url\":\"http://update/app.apk\",\"update\":\"新版\",\"force\":true}",
                UpdataInfo.class);
        // The number 7 in the JSON arrives as the string "7".
        assertEquals("7", info.getVersionCode());
        assertEquals("http://update/app.apk", info.getUrl());
        assertTrue(info.getForce());
        // A reply that is not JSON gives null rather than an exception.
        assertNull(RequestAndParserXml.JsonToBean("java.net.ConnectException: refused", UpdataInfo.class));
    }

    @Test
    public void errorTextEmptyOrFailedRepliesGiveEmptyResults() {
        // A 404 result whose folder, schedule and hotword elements must all be ignored.
        String failed = "<message><result code=\"404\" message=\"no such folder\"/><folder><code>F</code></folder>"
                + "<schedule><name>x</name></schedule><hotword><name>x</name></hotword></message>";
        for (String reply : new String[] {null, "", "java.net.ConnectException: Connection refused", failed}) {
            ArrayList<Folder> folders = new ArrayList<>();
            ArrayList<Schedule> schedules = new ArrayList<>();
            ArrayList<Hotword> words = new ArrayList<>();
            RequestAndParserXml.parserFolderXml(reply, folders);
            RequestAndParserXml.parserSchedualXml(reply, schedules);
            RequestAndParserXml.parserHotWord(reply, words);
            assertTrue(folders.isEmpty() && schedules.isEmpty() && words.isEmpty());
            ContentListBean list = new ContentListBean();
            // Each of the four replies gives a non-null CMSError and leaves the list empty, not
            // null.
            assertNotNull(list.toXml(reply));
            assertTrue(list.getContentList().isEmpty());
            assertNotNull(new ContentDetail().toXml(reply));
        }
        CMSError error = new ContentListBean().toXml(failed);
        // Code and message come from the result element's attributes.
        assertEquals(404, error.getCode());
        assertEquals("no such folder", error.getMessage());
    }
}
