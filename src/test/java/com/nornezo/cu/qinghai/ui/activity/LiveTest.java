package com.nornezo.cu.qinghai.ui.activity;

import static com.nornezo.cu.qinghai.ui.fragemnt.OrderFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.LiveProgramDO;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailLiveFragtment;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDetailProgrammeFragtment;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;
import com.nornezo.cu.qinghai.utils.TimeTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stub.server.StandInServer;

/** Live TV: the live tab, playing a channel, its 3-day guide with bookings, their alarms and the bookings screen. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp") // the whole day's guide on screen
public class LiveTest {
    /** 青海卫视's daily guide in the stand-in's data: starts (HHmmss) and names. */
    private static final String[][] GUIDE = {{"000000", "午夜剧场"}, {"060000", "早间新闻"}, {"080000", "雪域长歌"},
            {"120000", "午间新闻"}, {"130000", "欢乐大舞台"}, {"180000", "青海新闻联播"}, {"190000", "黄金剧场"},
            {"230000", "晚间新闻"}};

    private AppDriver app;

    @Before
    public void start() throws Exception {
        // whatever the hour, the phone's clock reads 03:00: its time zone is set so (the app and
        // the stand-in server share it), and later programmes of today can be booked
        // (to the minute: the programmes then start on whole seconds, as the app reckons them)
        long offset = Math.floorMod(3 * 3600_000L - System.currentTimeMillis(), 24 * 3600_000L) / 60_000 * 60_000;
        // Offsets over 12 hours are taken one day back, keeping the zone within ±12 h: 12:39
        // becomes -11:21, the same local time.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 12 * 3600_000L ? offset - 24 * 3600_000L : offset), "03:00"));
        StandInServer.start();
        // The condition id > 0 is used to match every stored booking, so no earlier test's booking
        // survives.
        DataBaseHelper.getInstance(null).delete(LiveProgramDO.class, WhereBuilder.b("id", ">", 0));
        // No lead time unless a test sets one.
        Constants.bookingTime = 0;
    }

    /** The live tab lists the channels with what is on now; a tap plays the channel live, and a sibling switches to it. */
    @Test
    public void liveTabShowsWhatIsOnAndPlaysAChannel() throws Exception {
        app = StartTest.closeStartDialogs(new AppDriver().start(ActivityMain.class)).click("tab_tv_live");
        waitFor(() -> !rowsShown().isEmpty() && !text(rowsShown().get(0), R.id.tv_name1).isEmpty());
        View row = rowsShown().get(0);
        assertEquals("青海卫视", text(row, R.id.tv_title1));
        assertEquals(GUIDE[onNow()][1], text(row, R.id.tv_name1));

        row.performClick();
        app.settle();
        // Which player screen opens depends on Constants.PLAYER.
        assertEquals(Constants.PLAYER == 0 ? IJKPlayActivity.class : PlayActivity.class, app.current().getClass());
        View live = fragment(PlayDetailLiveFragtment.class).getView();
        waitFor(() -> text(live, R.id.tv_name).equals(GUIDE[onNow()][1]));
        assertEquals("青海卫视", text(live, R.id.tv_title));

        List<View> siblings = new ArrayList<>();
        waitFor(() -> {
            app.settle();
            siblings.clear();
            collect(live, R.id.layout1, siblings);
            // Waits for both sibling channels to be shown with their programme names loaded.
            return siblings.size() == 2 && !text(siblings.get(0), R.id.tv_name1).isEmpty();
        });
        assertEquals("青海都市", text(siblings.get(0), R.id.tv_title1));
        String onAir = text(siblings.get(0), R.id.tv_name1);
        siblings.get(0).performClick();
        app.settle();
        assertEquals("青海都市", text(live, R.id.tv_title));
        assertEquals(onAir, text(live, R.id.tv_name));
        waitFor(() -> {
            app.settle();
            siblings.clear();
            collect(live, R.id.layout1, siblings);
            // After the switch, the channel just left is listed first among the siblings.
            return text(siblings.get(0), R.id.tv_title1).equals("青海卫视");
        });
    }

    /**
     * The guide: today's programmes before the one on air are over and later ones bookable, and
     * tomorrow's all bookable. Booking today's next one stores it and sets its alarm the lead time
     * before; the alarm makes the receiver tell the user; unbooking cancels it.
     */
    @Test
    public void bookingSetsAnAlarmThatNotifies() throws Exception {
        playQinghaiTv();
        Constants.needLogin = false;
        Constants.phone = "13097002010";
        // A 5-minute lead, so the alarm is expected 300 s before the programme starts.
        Constants.bookingTime = 5 * 60 * 1000;
        View guide = fragment(PlayDetailProgrammeFragtment.class).getView();
        waitFor(() -> rowCount(guide) == GUIDE.length);
        int now = onNow();
        for (int i = 0; i < GUIDE.length; i++) {
            assertEquals(i < now ? "已播出" : i == now ? "正在播出" : "预约", text(row(guide, i), R.id.tv_state));
        }

        // With the clock just before 03:00, the programme on air is index 0 and next is the 06:00
        // one, so its alarm falls at 05:55.
        int next = now + 1;
        row(guide, next).findViewById(R.id.tv_state).performClick();
        app.settle(); // the list rebinds at its next layout
        assertEquals("取消预约", text(row(guide, next), R.id.tv_state));

        Calendar start = Calendar.getInstance();
        List<LiveProgramDO> booked = DataBaseHelper.getInstance(null).findAll(Selector.from(LiveProgramDO.class));
        assertEquals(1, booked.size());
        assertEquals(GUIDE[next][1], booked.get(0).nameSchedule);
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(start.getTime()), booked.get(0).beginDateString);
        start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(GUIDE[next][0].substring(0, 2)));
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.current().getSystemService(Activity.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Compared in whole seconds: the programme start minus 300 s.
        assertEquals(start.getTimeInMillis() / 1000 - 5 * 60, alarm.triggerAtTime / 1000);

        // Sending the alarm's PendingIntent stands for the alarm going off and reaches the
        // receiver that posts the notice.
        alarm.operation.send();
        app.settle();
        List<Notification> notices = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Activity.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notices.size());
        assertTrue(shadowOf(notices.get(0)).getContentText().toString().endsWith("青海卫视《" + GUIDE[next][1] + "》即将开始"));

        row(guide, next).findViewById(R.id.tv_state).performClick();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, DataBaseHelper.getInstance(null).findAll(Selector.from(LiveProgramDO.class)).size());

        ((ViewGroup) guide.findViewById(R.id.detail_filter)).getChildAt(1).performClick();
        // tomorrow's guide replaces today's at the list's next layout, its first programme bookable
        waitFor(() -> "预约".equals(text(row(guide, 0), R.id.tv_state)));
    }

    /** Today's bookings are re-armed when the app starts, listed on the bookings screen and cancelled there. */
    @Test
    public void todaysBookingsAreRearmedListedAndCancelled() throws Exception {
        DbUtils db = DataBaseHelper.getInstance(null);
        LiveProgramDO program = new LiveProgramDO();
        program.beginDateString = TimeTools.getDateLong(System.currentTimeMillis());
        program.beginDate = Integer.parseInt(program.beginDateString);
        // 23:59 today, later than the 03:00 clock, so the booking still lies ahead and is re-armed
        // at start.
        program.beginTimeString = "235900";
        program.beginTime = 235900;
        program.duration = "60";
        program.nameSchedule = "午夜剧场";
        program.nameTVStation = "青海卫视";
        program.code = "c5001";
        program.tags = "qhws";
        db.save(program);

        app = new AppDriver().start(ActivityMain.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.current().getSystemService(Activity.ALARM_SERVICE));
        // This is the only booking, so exactly one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());

        app.start(BookingActivity.class);
        View row = app.find("root_layout");
        assertEquals("午夜剧场", text(row, R.id.tv_name));
        assertEquals("23:59", text(row, R.id.tv_time));
        assertEquals("青海卫视", text(row, R.id.tv_channel));
        assertEquals("取消预约", text(row, R.id.tv_state));
        app.click("tv_state");
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, db.findAll(Selector.from(LiveProgramDO.class)).size());
    }

    private void playQinghaiTv() throws Exception {
        app = StartTest.closeStartDialogs(new AppDriver().start(ActivityMain.class)).click("tab_tv_live");
        waitFor(() -> !rowsShown().isEmpty());
        rowsShown().get(0).performClick();
        app.settle();
    }

    /** The guide entry on air now: the last that has started (the day's first starts at 00:00). */
    private static int onNow() {
        // Zero-padded HHmmss strings compare in time order, so compareTo finds the last programme
        // started.
        String now = new SimpleDateFormat("HHmmss", Locale.US).format(System.currentTimeMillis());
        int on = 0;
        for (int i = 0; i < GUIDE.length; i++) {
            if (GUIDE[i][0].compareTo(now) <= 0) {
                on = i;
            }
        }
        return on;
    }

    private Fragment fragment(Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private List<View> rowsShown() {
        app.settle();
        List<View> rows = new ArrayList<>();
        collect(app.current().getWindow().getDecorView(), R.id.layout1, rows);
        return rows;
    }

    /** The guide's row at this position, scrolled into view. */
    private View row(View guide, int position) {
        RecyclerView list = (RecyclerView) guide.findViewById(R.id.listview);
        list.scrollToPosition(position);
        // the scroll takes effect at the next layout pass, on a frame of the main thread's clock
        for (int i = 0; i < 20 && list.getLayoutManager().findViewByPosition(position) == null; i++) {
            try {
                app.waitSeconds(0.1);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // May still be null after 20 tries, about 2 s, if the row never came into view.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static int rowCount(View guide) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) guide.findViewById(R.id.listview)).getAdapter();
        // The adapter is null until the guide's data arrives, which counts as no rows.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static void collect(View v, int id, List<View> into) {
        // Hidden views and everything under them are skipped, so rows of tabs not on screen are
        // not collected.
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, into);
            }
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
