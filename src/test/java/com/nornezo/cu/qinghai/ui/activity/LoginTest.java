package com.nornezo.cu.qinghai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.eventbus.CollectionEvent;
import com.nornezo.cu.qinghai.eventbus.PlayHistoryEvent;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.utils.StoragePreference;
import com.nornezo.sdk.models.item.LoginReturn;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/**
 * Sign-in by SMS code from the "me" tab against the stand-in server, its refusals, logout, the
 * agreement page, the web page's login bridge and the developer-mode taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class LoginTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        StandInServer.start();
        // needLogin true is the logged-out state the tests begin from.
        Constants.needLogin = true;
        Constants.phone = "";
        Constants.openId = "";
        Constants.isDevelopment = false;
        StoragePreference.ShareInstance().put("UserInfo", ""); // the store outlives a test
    }

    @After
    public void tearDown() {
        while (app.current() != null) {
            app.current().finish();
            app.settle();
        }
    }

    /**
     * Polls up to 100 times, 0.1 s apart, then checks once more and fails with the screen dump
     * appended, so a timeout shows what was displayed.
     */
    static void until(AppDriver app, BooleanSupplier ok, String what) throws InterruptedException {
        for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) {
            app.waitSeconds(0.1);
        }
        assertTrue(what + "\n" + app.screen(), ok.getAsBoolean());
    }

    static String text(AppDriver app, String idName) {
        // Fails with ClassCastException if the view found under idName isn't a TextView.
        return ((TextView) app.find(idName)).getText().toString();
    }

    /** The code the stand-in SMS gateway last delivered to this phone. */
    static String smsCode(String phone) {
        List<String> sent = StandInServer.smsSent();
        // Walks from the newest entry back, so the latest code for the phone wins; null when
        // nothing was sent to it.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).startsWith(phone + ":")) {
                // The first replace drops trailing non-digits and the second everything up to the
                // last non-digit, leaving the final run of digits: "13097001234: code 482913."
                // becomes "482913".
                return sent.get(i).replaceAll("\\D+$", "").replaceAll(".*\\D", "");
            }
        }
        return null;
    }

    /** From the login screen: asks for a code, waits for the SMS, and logs in with the given code. */
    static void login(AppDriver app, String phone, String code) throws InterruptedException {
        // The count taken before the click makes the wait below pass only on a new SMS, not one
        // already recorded.
        int before = StandInServer.smsSent().size();
        app.text("et_phone", phone);
        app.click("tv_code");
        until(app, () -> StandInServer.smsSent().size() > before, "SMS sent");
        // A null code means the one just delivered to this phone.
        app.text("et_code", code == null ? smsCode(phone) : code);
        app.click("btn_login");
    }

    /** A favourite and a history row made as the player makes them, and the player's events. */
    private void addAsPlayer(String name) throws InterruptedException {
        UserListsTest.addAsPlayer(app, "addCollection", "c3001", "c3001", name, "电影", null, 50, 100);
        UserListsTest.addAsPlayer(app, "addHistory", "c3001", "c3001", name, "电影", null, 50, 100);
        EventBus.getDefault().post(new CollectionEvent(true));
        EventBus.getDefault().post(new PlayHistoryEvent(true));
    }

    @Test
    public void smsLoginShowsThePhoneAndPreviewsAndLogoutReturnsToTheLoginEntry() throws Exception {
        StartTest.closeStartDialogs(app.start(ActivityMain.class));
        app.click("tab_tv_user");
        assertEquals("点击登录", text(app, "tv_user"));
        app.click("img_user");
        assertTrue(app.current() instanceof LoginActivity);

        login(app, "13097001234", null);
        until(app, () -> app.current() instanceof ActivityMain, "back on the main screen");
        assertFalse(Constants.needLogin);
        // The stored UserInfo is the LoginReturn as JSON; parsing it with Gson checks that the
        // phone was saved, not just shown.
        LoginReturn stored = new Gson().fromJson(StoragePreference.ShareInstance().get("UserInfo"), LoginReturn.class);
        assertEquals("13097001234", stored.getPhone());
        assertEquals("欢迎你,13097001234", text(app, "tv_user"));

        addAsPlayer("雪域长歌");
        // Leaving the me tab and coming back makes it show again with the new rows.
        app.click("tab_tv_main");
        app.click("tab_tv_user");
        // the history and the favourites preview
        until(app, () -> app.screen().split("item_title: 雪域长歌", -1).length == 3, "previews");

        app.click("tv_logout");
        assertTrue(Constants.needLogin);
        // Logout empties the stored UserInfo as well as the in-memory flag.
        assertEquals("", StoragePreference.ShareInstance().get("UserInfo"));
        assertEquals("点击登录", text(app, "tv_user"));
        assertFalse(app.screen().contains("雪域长歌"));
    }

    @Test
    public void theCodeRequestCountsDownAndWrongCodesAndNumbersAreRefused() throws Exception {
        app.start(LoginActivity.class);
        int before = StandInServer.smsSent().size();
        // Seven digits fail the local check with a toast.
        app.text("et_phone", "1309700");
        app.click("tv_code");
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());

        app.text("et_phone", "13012345678"); // 北京
        app.click("tv_code");
        // The region refusal is awaited with until rather than checked at once, and neither
        // refused number caused an SMS.
        until(app, () -> "请确认输入的是青海联通号码".equals(ShadowToast.getTextOfLatestToast()), "region refused");
        assertEquals(before, StandInServer.smsSent().size());

        login(app, "15509711234", "000000".equals(smsCode("15509711234")) ? "111111" : "000000");
        until(app, () -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()), "wrong code");
        assertTrue(Constants.needLogin);
        assertTrue(app.current() instanceof LoginActivity);

        // the countdown of a new request, and the new code then logs in
        int sent = StandInServer.smsSent().size();
        app.click("tv_code");
        until(app, () -> StandInServer.smsSent().size() > sent, "new SMS");
        // Right after a request the label reads between 50S and 59S; the label itself is the
        // failure message.
        assertTrue(text(app, "tv_code"), text(app, "tv_code").matches("5\\dS"));
        // Advancing the main looper's clock by 60 s runs the countdown out without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", text(app, "tv_code"));
        // The code from this latest request logs in, unlike the wrong one earlier.
        app.text("et_code", smsCode("15509711234"));
        app.click("btn_login");
        until(app, () -> !Constants.needLogin, "logged in");
        assertEquals("15509711234", Constants.phone);
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() throws Exception {
        app.start(LoginActivity.class);
        app.click("tv_agreement");
        assertTrue(app.current() instanceof AgreementActivity);
        WebView web = (WebView) app.find("webv");
        assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
        // The asset itself is read too, so an empty or wrong file fails even though the URL
        // matches.
        assertTrue(new String(RuntimeEnvironment.getApplication().getAssets().open("agreement.html").readAllBytes(),
                "UTF-8").contains("用户协议"));
    }

    @Test
    public void webPageLogsInThroughItsBridgeAndShares() throws Exception {
        // The name extra becomes the title shown in tv_tite and url is the page's address.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BannerWebActivity.class);
        i.putExtra("name", "活动");
        i.putExtra("url", "http://www.example/activity.html");
        app.start(i);
        assertEquals("活动", text(app, "tv_tite"));
        WebView web = (WebView) app.find("webv");
        assertEquals("wasu_android", web.getSettings().getUserAgentString());
        // The page's bridge is the object registered as the JavaScript interface under this name;
        // its methods are reached by reflection.
        Object bridge = shadowOf(web).getJavascriptInterface("wasu_iphone");
        Method getopenId = bridge.getClass().getMethod("getopenId", String.class, String.class);
        // setAccessible lets the public method be invoked even if the bridge's class isn't public.
        getopenId.setAccessible(true);
        // a page of another host, reached by a link, signs no one in; the campaign's own page does
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/page.html", null);
        onBridgeThread(getopenId, bridge, "open-x", "13900000000");
        // String.valueOf keeps the check working if nothing is stored.
        assertFalse(String.valueOf(StoragePreference.ShareInstance().get("UserInfo")).contains("open-x"));
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.example/activity.html", null);
        onBridgeThread(getopenId, bridge, "open-1", "18609701234");
        assertFalse(Constants.needLogin);
        assertEquals("18609701234", Constants.phone);
        assertTrue(StoragePreference.ShareInstance().get("UserInfo").contains("open-1"));

        // a page opened when signed in carries the user as cookies
        app.current().finish();
        app.settle();
        app.start(i);
        String cookies = android.webkit.CookieManager.getInstance().getCookie("http://www.example/activity.html");
        assertTrue(cookies, cookies.contains("phone=18609701234") && cookies.contains("openId=open-1"));

        // The new activity has a new WebView, so its bridge is fetched again.
        bridge = shadowOf((WebView) app.find("webv")).getJavascriptInterface("wasu_iphone");
        Method share = bridge.getClass().getMethod("specialShare", String.class, String.class, String.class);
        share.setAccessible(true);
        onBridgeThread(share, bridge, "专题", "http://www.example/topic.html", "http://img.example/t.png");
        // Either the topic title or the 微信 label on screen is taken as the share having been
        // shown.
        assertTrue(app.screen(), app.screen().contains("专题") || app.screen().contains("微信"));
    }

    /** The page calls the bridge as a WebView does: on a thread of its own, not the main one. */
    private void onBridgeThread(Method method, Object bridge, Object... args) throws Exception {
        // A one-slot array lets the lambda hand back its failure, since captured locals must be
        // effectively final.
        Throwable[] failed = new Throwable[1];
        Thread page = new Thread(() -> {
            try {
                method.invoke(bridge, args);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        page.start();
        // join waits for the call, and settle then runs whatever it posted to the main thread
        // before the caller checks results.
        page.join();
        app.settle();
        if (failed[0] != null) {
            // A failure inside the call, such as an InvocationTargetException, fails the test
            // instead of dying with the thread.
            throw new AssertionError(failed[0]);
        }
    }

    @Test
    public void meTabRowsOpenTheirScreens() throws Exception {
        PlayActivityTest.signIn(PlayActivityTest.newUser());
        StartTest.closeStartDialogs(app.start(ActivityMain.class));
        // The signed-in new user gets a subscription notice, which is dismissed before the me tab
        // is opened.
        PlayActivityTest.until(app, () -> PlayActivityTest.shows(app, "positiveButton"), "subscription notice");
        app.click("positiveButton"); // 我知道了
        app.click("tab_tv_user");
        // (the order row shows only outside the order campaign, which ActivityMain checks by date)
        String[] rows = {"layout_down", "layout_history", "layout_fav", "layout_boooing",
                "layout_set", "layout_about"};
        // screens[i] is the activity that rows[i] should open; the row id is the failure message.
        Class<?>[] screens = {DownLoadActivity.class, HistoryActivity.class,
                CollectionActivity.class, BookingActivity.class, SettingActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            app.click(rows[i]);
            assertEquals(rows[i], screens[i], app.current().getClass());
            // Each opened screen is finished to return to the me tab for the next row.
            app.current().finish();
            app.settle();
        }
    }

    @Test
    public void eightTapsOnTheVersionTurnOnDeveloperMode() throws Exception {
        StartTest.closeStartDialogs(app.start(ActivityMain.class));
        app.click("tab_tv_user");
        for (int n = 0; n < 7; n++) {
            app.click("tv_ver");
        }
        // The main looper is run 3 s ahead so anything the taps scheduled has happened before the
        // flag is read; seven taps leave developer mode off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(Constants.isDevelopment);
        for (int n = 0; n < 8; n++) {
            app.click("tv_ver");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Constants.isDevelopment);
    }
}
