package stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.buriedpoint.api.config.ApiResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.nornezo.cu.qinghai.bean.CollectionJsonObj;
import com.nornezo.cu.qinghai.bean.CollectionListItem;
import com.nornezo.cu.qinghai.bean.Verification;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.sdk.models.item.ContentDetail;
import com.nornezo.sdk.models.item.ContentListBean;
import com.obdenix.android.tracking.BuriedPointForwarder;

import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.sauronsoftware.SecurityUtil;

/**
 * The app's own request code (RequestAndParserXml, DataTaskUtils, the analytics client) and reply
 * parsers against the stand-in server, reached at the app's URLs through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {
    @Before
    public void startServer() {
        StandInServer.start();
    }

    @Test
    public void catalogGivesAFolderPageByPopularityAndASeriesDetail() throws Exception {
        ContentListBean list = new ContentListBean();
        assertNull(list.toXml(send(RequestAndParserXml.requestRelativeContent("1001331", "", "", "1", "电视剧", "", "1", "2"), 0)));
        assertEquals(3, list.getItems());
        assertEquals(2, list.getTotal_page());
        assertEquals(2, list.getContentList().size());
        assertEquals("雪域长歌", list.getContentList().get(0).getName());

        ContentDetail detail = new ContentDetail();
        assertNull(detail.toXml(send(RequestAndParserXml.requestContent("c2001", "-1", "1001331", "-1"), 0)));
        assertEquals(4, detail.getSeriesItems().size());
        assertEquals("http://vod.example/hls/c2001e1/index.m3u8",
                detail.getSeriesItems().get(0).getMediaFiles().get(0).getUrl());
    }

    @Test
    public void loginRefusesAWrongSmsCodeThenAcceptsTheSentOne() throws Exception {
        String phone = "13097001234";
        assertEquals("1000", user(5000, "sendSmsCode", "", t -> RequestAndParserXml.userSetValue(phone, 2, t))
                .getString("code"));
        List<String> sms = StandInServer.smsSent();
        String code = sms.get(sms.size() - 1).substring(sms.get(sms.size() - 1).length() - 6);
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);

        assertEquals("1001", user(5001, "oneLogin", "", t -> RequestAndParserXml.oneLoginValue(phone, wrong, t))
                .getString("code"));
        JSONObject ok = user(5001, "oneLogin", "", t -> RequestAndParserXml.oneLoginValue(phone, code, t));
        assertEquals("1000", ok.getString("code"));
        assertTrue(new JSONObject(ok.getString("result")).getString("openId").length() > 0);
    }

    @Test
    public void favouriteIsAddedFoundListedAndDeleted() throws Exception {
        CollectionJsonObj fav = new CollectionJsonObj();
        fav.setContent_id("c3001");
        fav.setParent_content_id("c3001");
        fav.setContent_name("昆仑之巅");
        String openId = "fav-user";
        String id = user(5002, "addCollection", openId, t -> RequestAndParserXml.addCollectionValue(fav, t))
                .getString("result");
        JSONObject found = user(5005, "identificationCollection", openId,
                t -> RequestAndParserXml.identificationCollection(new String[] {"c3001", "c3001"}, t));
        assertEquals(id, new Gson().fromJson(found.getString("result"), CollectionJsonObj.class).getCollection_id());
        assertEquals(1, favourites(openId).getList().size());
        assertEquals(0, favourites("other-user").getList().size());

        assertEquals("1000", user(5004, "deleteCollection", openId,
                t -> SecurityUtil.encrypt(t, "{ids:[" + id + "]}")).getString("code"));
        assertEquals(0, favourites(openId).getList().size());
    }

    @Test
    public void collectorAnswersItsSettingAndKeepsUploadedRows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ApiResult config = BuriedPointForwarder.request(app, "queryConfig", new JSONObject().put("key", "maxUploadTime"));
        assertEquals(100, config.getCode());
        assertEquals(5, new JSONObject(config.getResult()).getInt("maxUploadTime"));

        JSONArray rows = new JSONArray().put(new JSONObject().put("id", 1).put("content_code", "c3001"));
        assertEquals(100, BuriedPointForwarder.upload(app, "contentPlay", rows).getCode());
        List<JsonElement> kept = StandInServer.collectedRows("contentPlay");
        assertEquals("c3001", kept.get(kept.size() - 1).getAsJsonObject().get("content_code").getAsString());
    }

    private static CollectionListItem favourites(String openId) throws Exception {
        JSONObject reply = user(5003, "collectionList", openId, t -> RequestAndParserXml.collectionListValue(1, 50, t));
        return new Gson().fromJson(reply.getString("result"), CollectionListItem.class);
    }

    /** A user-centre call as the screens make it: Verification JSON and the value keyed by its timestamp. */
    private static JSONObject user(int type, String cmd, String openId, Function<String, String> value) throws Exception {
        Verification v = new Verification();
        v.setApp_key("YOUR_APP_KEY");
        v.setApp_secret("YOUR_APP_SECRET");
        v.setTimestamp();
        v.setOpenId(openId);
        v.setSrouce(2);
        v.setUser_id(0);
        v.setHashcode();
        String request = RequestAndParserXml.postString(cmd, new Gson().toJson(v), value.apply(v.getTimestamp()));
        return new JSONObject(send(request, type));
    }

    /** The reply DataTaskUtils hands to its handler for a request of the given type. */
    private static String send(String request, int type) throws Exception {
        final String[] got = new String[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = String.valueOf(msg.obj);
            }
        };
        new DataTaskUtils(handler, request, type).execute();
        for (long end = System.currentTimeMillis() + 10000; got[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got[0];
    }
}
