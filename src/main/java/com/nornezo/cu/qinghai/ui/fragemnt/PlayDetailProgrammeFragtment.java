/*
 * Shows a live channel's programme guide for today and the next two days, and lets the user book
 * upcoming programmes with a reminder alarm. onActivityCreated reads the arguments, loads this
 * channel's bookings from the database, then requests the guide; the reply comes back through
 * handleMessage, is split by begin date into mScheduleList, and a tab strip is built from it.
 * Picking a tab copies that day into mData, the list the RecyclerView adapter shares. On today's
 * tab a Runnable posted on the RecyclerView fires when the next programme starts and tells the
 * host activity through IProgramUpdate. Bookings live both in the database and in
 * mLiveProgramList, and the two are changed together.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.LiveProgramDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.receiver.AlarmNotificationReceiver;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.ExtraDialog;
import com.nornezo.cu.qinghai.utils.TimeTools;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Relies on PlayDetailBaseFragment for mContext, the handler used by requestData and the base
 * reFreshData.
 */
public class PlayDetailProgrammeFragtment extends PlayDetailBaseFragment {

    /**
     * Filled by ViewUtils.inject in onCreateView; it also serves as the Handler queue for the
     * programme-switch Runnable.
     */
    @ViewInject(R.id.listview)
    RecyclerView mRecyclerView;
    /**
     * Created once on first display and bound to mData, so later day changes only notify it.
     */
    private BaseRecyclerViewAdapter<Schedule> mAdapter;
    /**
     * Holds one TextView tab per non-empty day; child index equals the tab's index in
     * mScheduleList.
     */
    @ViewInject(R.id.detail_filter)
    LinearLayout detail_filter;
    /**
     * Index into mScheduleList of the tab shown, not a count of days from today; 0 is treated as
     * the live day by getCurPosition and getPlayState.
     */
    private int day = 0;
    /**
     * Host activity, cast in onAttach, told each time today's playing programme moves on.
     */
    private IProgramUpdate iProgramUpdate;
    /**
     * In-memory copy of the channel's upcoming bookings, read by checkBooking on every row bind;
     * it must be non-null before the adapter draws, which iniData ensures.
     */
    private List<LiveProgramDO> mLiveProgramList;
    private DbUtils mDbUtils;
    /**
     * Backing list of the adapter; it is cleared and refilled in place rather than replaced so the
     * adapter keeps seeing the current day.
     */
    private List<Schedule> mData = new ArrayList<Schedule>();
    /**
     * Up to three lists, one per date that has programmes, in date order; empty dates are left
     * out.
     */
    private List<List<Schedule>> mScheduleList = new ArrayList<List<Schedule>>();
    /**
     * The single pending switch or midnight task; it is removed before another is posted so only
     * one runs at a time.
     */
    private Runnable mUpdateProgramRunnable;
    /**
     * Channel whose guide is shown; its tags value is sent as the request code and its name and
     * code key the bookings.
     */
    private Content content;
    /**
     * Passed on to reFreshData; only when true does a refresh fetch the guide again.
     */
    private boolean compul;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout's own layout params are not applied.
        final View view = inflater.inflate(R.layout.layout_play_detail_programme, null);
        ViewUtils.inject(this, view);
        // Used for saving and deleting bookings; queryBookingList fetches the same helper again
        // through getActivity.
        mDbUtils = DataBaseHelper.getInstance(mContext);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing is loaded and the list stays empty; newInstance always sets
        // them.
        if (getArguments() != null) {
            content = (Content) getArguments().getSerializable("content");
            compul = getArguments().getBoolean("compul");
            // Bookings are loaded before the guide request so mLiveProgramList exists when the
            // reply binds rows.
            iniData();
            requestData(content.getTags());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time, with a clear message, when the host activity does not
            // implement IProgramUpdate.
            iProgramUpdate = (IProgramUpdate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IProgramUpdate");
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the pending programme switch so it does not run after the fragment is gone
        // (while the list is still in its window: a detached view no longer reaches the queue).
        if (mUpdateProgramRunnable != null) {
            mRecyclerView.removeCallbacks(mUpdateProgramRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            case 90:
                // A null or empty reply is ignored, leaving the guide already on screen untouched.
                if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {

                } else {
                    String result1 = msg.obj.toString();
                    ArrayList<Schedule> mmData = new ArrayList<Schedule>();
                    // Parses the XML into mmData, which setScheduleData then splits by date.
                    RequestAndParserXml.parserSchedualXml(result1, mmData);
                    setScheduleData(mmData);
                }
                break;
        }
        return result;
    }

    private void iniData() {
        // Refreshes the in-memory booking list; it is called at start and again from the midnight
        // task.
        queryBookingList();
    }

    private void initIndicator() {
        detail_filter.removeAllViews();
        // Formats the date shown under each tab label; the labels are today, tomorrow and the day
        // after, separated by a line break.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Calendar calendar = Calendar.getInstance();
        List<String> mTitle = new ArrayList<String>();
        mTitle.add("今天\r\n" + sdf.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        mTitle.add("明天\r\n" + sdf.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        mTitle.add("后天\r\n" + sdf.format(calendar.getTime()));
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mParams.weight = 1;
        // Creates one tab per entry of mScheduleList, at most three, so mTitle is never read past
        // index 2.
        for (int i = 0; i < mScheduleList.size(); i++) {
            TextView mIndicator = new TextView(mContext);
            // The view id doubles as the tab index; onClick reads it back into day.
            mIndicator.setId(i);
            mIndicator.setText(mTitle.get(i));
            mIndicator.setTextColor(getResources().getColorStateList(R.color.selector_red_gray));
            mIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.VDP_15));
            mIndicator.setGravity(Gravity.CENTER);
            // Only the first tab starts selected because setScheduleData has just reset day to 0.
            mIndicator.setSelected(i == 0);
            detail_filter.addView(mIndicator, mParams);
            mIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    day = v.getId();
                    doScheduleChange();
                }
            });
        }
    }

    private void setScheduleData(ArrayList<Schedule> mData) {
        // The old split is dropped on every reply, so repeated replies never stack days.
        mScheduleList.clear();
        List<Schedule> mDataTmep1 = new ArrayList<Schedule>();
        List<Schedule> mDataTmep2 = new ArrayList<Schedule>();
        List<Schedule> mDataTmep3 = new ArrayList<Schedule>();
        // Begin dates are compared as yyyyMMdd strings of today, tomorrow and the day after.
        long currTime = System.currentTimeMillis();
        String date1 = TimeTools.getDateLong(currTime);
        // The 1000L forces long arithmetic; adding one and two days of milliseconds yields
        // tomorrow's and the next day's yyyyMMdd string.
        String date2 = TimeTools.getDateLong(currTime + 24 * 3600 * 1000L);
        String date3 = TimeTools.getDateLong(currTime + 2 * 24 * 3600 * 1000L);
        for (int i = 0; i < mData.size(); i++) {
            // Programmes dated outside these three days fall through every branch and are
            // discarded.
            String date = mData.get(i).getBegin_date();
            if (date.equals(date1)) {
                mDataTmep1.add(mData.get(i));
            } else if (date.equals(date2)) {
                mDataTmep2.add(mData.get(i));
            } else if (date.equals(date3)) {
                mDataTmep3.add(mData.get(i));
            }
        }
        // Only non-empty days are kept, so the list may hold zero to three days.
        if (!mDataTmep1.isEmpty())
            mScheduleList.add(mDataTmep1);
        if (!mDataTmep2.isEmpty())
            mScheduleList.add(mDataTmep2);
        if (!mDataTmep3.isEmpty())
            mScheduleList.add(mDataTmep3);
        // When no day has programmes, the tabs and list stay as they were.
        if (!mScheduleList.isEmpty()) {
            // Each new guide resets the view to the first kept day before tabs and list are
            // rebuilt.
            day = 0;
            initIndicator();
            doScheduleChange();
        }
    }

    private void doScheduleChange() {
        // Highlights only the tab whose child index matches day.
        for (int i = 0; i < detail_filter.getChildCount(); i++) {
            detail_filter.getChildAt(i).setSelected(i == day);
        }
        mData.clear();
        // Requires day to be a valid index; setScheduleData only adds non-empty lists, so mData is
        // never empty here.
        mData.addAll(mScheduleList.get(day));
        if (mData.size() > 0) {
            initAdapter();
            // Scrolls to the live row on day 0, or to the top on other days, since getCurPosition
            // returns 0 there.
            mRecyclerView.scrollToPosition(getCurPosition());
            // Re-arms the switch task for the newly shown day; it is not re-armed if mData is
            // empty.
            updateNextProgram();
        }
    }

    private void initAdapter() {
        if (mAdapter == null) {
            mRecyclerView.setHasFixedSize(false);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Rows use item_live_detail and clicks go through getItemListener.
            mAdapter = new BaseRecyclerViewAdapter<Schedule>(mData, getItemListener(), R.layout.item_live_detail) {
                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, int position, Schedule model) {
                    ArrayList<Integer> mIds = new ArrayList<Integer>();
                    TextView tv_time = (TextView) viewHolder.get(R.id.tv_time);
                    TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
                    TextView tv_state = (TextView) viewHolder.get(R.id.tv_state);
                    // Begin times are six-digit HHmmss strings; for example "143000" shows as
                    // 14:30.
                    String old = model.getBegin_time();
                    String hours = old.substring(0, 2);
                    String minute = old.substring(2, 4);
                    tv_time.setText(hours + ":" + minute);
                    tv_name.setText(model.getName());
                    // -1 past, 0 live, 1 upcoming, worked out from the row's place relative to the
                    // live index.
                    int state = getPlayState(model);
                    if (state == -1) {
                        tv_state.setText("已播出");
                        tv_time.setTextColor(getResources().getColorStateList(R.color.text_9e9e9e));
                        tv_name.setTextColor(getResources().getColorStateList(R.color.text_9e9e9e));
                        tv_state.setTextColor(getResources().getColorStateList(R.color.text_9e9e9e));
                        tv_state.setBackgroundResource(R.color.transparent);
                    } else if (state == 0) {
                        tv_state.setText("正在播出");
                        tv_time.setTextColor(getResources().getColorStateList(R.color.text_FF9800));
                        tv_name.setTextColor(getResources().getColorStateList(R.color.text_FF9800));
                        tv_state.setTextColor(getResources().getColorStateList(R.color.text_FF9800));
                        tv_state.setBackgroundResource(R.color.transparent);
                    } else {
                        // Upcoming rows show cancel when a matching booking exists, otherwise a
                        // book button.
                        boolean isAppointment = checkBooking(model);
                        if (isAppointment) {
                            tv_state.setText("取消预约");
                            tv_state.setTextColor(getResources().getColorStateList(R.color.text_424242));
                            tv_state.setBackgroundResource(R.drawable.shape_corner);
                        } else {
                            tv_state.setText("预约");
                            tv_state.setTextColor(getResources().getColorStateList(R.color.white));
                            tv_state.setBackgroundResource(R.drawable.shape_corner_filter);
                        }
                        tv_time.setTextColor(getResources().getColorStateList(R.color.text_424242));
                        tv_name.setTextColor(getResources().getColorStateList(R.color.text_424242));
                        // Only upcoming rows add tv_state to the returned list; past and live rows
                        // return an empty list.
                        mIds.add(R.id.tv_state);
                    }
                    return mIds;
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 预约 预约状态改变监听
     *
     * @return
     */
    private BaseRecyclerViewAdapter.OnItemClick<Schedule> getItemListener() {
        // Toggles the booking for the tapped upcoming row.
        return new BaseRecyclerViewAdapter.OnItemClick<Schedule>() {
            @Override
            public void onItemClick(View v, int position, Schedule item) {
                // While login is required, nothing is booked and the user is offered the login
                // panel instead.
                if (Constants.needLogin) {//需要登录
                    showLoginDialog();
                } else {
                    boolean isAppointment = checkBooking(item);
                    if (isAppointment) {
                        // Database record, cached entry and alarm are changed together so the
                        // button and the reminder stay in step.
                        addOrDeleBooking(item, false);
                        cancelAlarm(item);
                    } else {
                        addOrDeleBooking(item, true);
                        startAlarm(item);
                    }
                    // Redraws every row so the tapped button flips between book and cancel.
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    private void updateNextProgram() {
        // Clears any earlier task before deciding whether to post a new one.
        mRecyclerView.removeCallbacks(mUpdateProgramRunnable);
        if (mData.size() == 0)
            return;
        // When today's last item is live there is nothing later to wait for, so bookings are
        // reloaded and the schedule is refreshed when the day ends (at once it only gets the same
        // guide back, and each reply reset the chosen day to today).
        if (getCurPosition() == mData.size() - 1) {
            // Delay runs to the next 00:00:00 local time; millisecond fields are left as they are.
            Calendar midnight = Calendar.getInstance();
            midnight.add(Calendar.DAY_OF_YEAR, 1);
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            mRecyclerView.removeCallbacks(mUpdateProgramRunnable);
            mUpdateProgramRunnable = new Runnable() {
                @Override
                public void run() {
                    iniData();
                    // Passes the stored compul flag, so with false the midnight task only reloads
                    // bookings.
                    reFreshData(content, compul, "");
                }
            };
            mRecyclerView.postDelayed(mUpdateProgramRunnable, midnight.getTimeInMillis() - System.currentTimeMillis());
        } else if (day == 0) {
            final int nextpos = getCurPosition() + 1;
            Calendar now = Calendar.getInstance();
            // Seconds since midnight; at 14:30:00 this is 52200.
            int nowSecond = now.get(Calendar.HOUR_OF_DAY) * 3600
                    + now.get(Calendar.MINUTE) * 60
                    + now.get(Calendar.SECOND);
            // 距下一个节目开播的秒数
            int nextSecond = Integer.parseInt(mData.get(nextpos).getBegin_time().substring(0, 2)) * 3600
                    + Integer.parseInt(mData.get(nextpos).getBegin_time().substring(2, 4)) * 60
                    + Integer.parseInt(mData.get(nextpos).getBegin_time().substring(4, 6))
                    - nowSecond;
            // Example: next begin "150000" gives 54000 - 52200 = 1800 seconds, posted as 1,800,000
            // ms; a past or equal time posts nothing. A day's seconds times 1000 still fits in an
            // int.
            if (nextSecond > 0) {
                mUpdateProgramRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Redraws rows so the live and past markings move on, then reports the new
                        // programme and schedules the one after it.
                        mAdapter.notifyDataSetChanged();
                        iProgramUpdate.updateProgram(mData.get(nextpos));
                        updateNextProgram();
                    }
                };
                mRecyclerView.postDelayed(mUpdateProgramRunnable, nextSecond * 1000);
            }
        }
    }

    private void showLoginDialog() {
        // Two-button dialog built from the login message and button strings.
        ExtraDialog extraDialog = new ExtraDialog.Builder(getActivity(), R.layout.extra_dialog_two_btn)
                .setMessage(R.string.login_message).setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the login panel through PanelManage and closes the dialog.
                        PanelManage.getInstance().PushView(5, null);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Back press and outside taps are disabled, so one of the two buttons must be chosen.
        extraDialog.setCancelable(false);
        extraDialog.setCanceledOnTouchOutside(false);
        extraDialog.show();
    }

    /**
     * 检测节目是否已经被预约
     *
     * @return
     */
    private boolean checkBooking(Schedule model) {
        boolean result = false;
        // A booking matches only when begin time, name, begin date, description and duration all
        // equal the row's values; the first match ends the scan.
        for (LiveProgramDO obj : mLiveProgramList) {
            if (model.getBegin_time().equals(obj.beginTimeString) && model.getName().equals(obj.nameSchedule)
                    && model.getBegin_date().equals(obj.beginDateString) && model.getDescrition().equals(obj.description)
                    && model.getDuration().equals(obj.duration)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 查询当前频道尚未开播的预约节目
     */
    private void queryBookingList() {
        try {
            DbUtils dbUtils = DataBaseHelper.getInstance(getActivity());
            // Loads this channel's bookings that begin later today or on any later date; SQL AND
            // binds tighter than OR, so the date and time test pair up before OR.
            mLiveProgramList = dbUtils.findAll(Selector.from(LiveProgramDO.class).where("nameTVStation", "=", content.getName())
                    .and(WhereBuilder.b("beginDate", "=", TimeTools.getDateLong(System.currentTimeMillis())).
                            and("beginTime", ">", TimeTools.getTimeinInt(System.currentTimeMillis()))
                            .or("beginDate", ">", TimeTools.getDateLong(System.currentTimeMillis()))));
            // Guards against a null result so checkBooking can always iterate.
            if (mLiveProgramList == null)
                mLiveProgramList = new ArrayList<LiveProgramDO>();
        } catch (DbException e) {
            // On a database error the cache is emptied, so every upcoming row shows as not booked.
            mLiveProgramList = new ArrayList<LiveProgramDO>();
            e.printStackTrace();
        }
    }

    /**
     * 添加或删除直播预约
     *
     * @param item
     */
    private void addOrDeleBooking(Schedule item, boolean isAdd) {
        if (isAdd) {
            LiveProgramDO temp = new LiveProgramDO();
            // Date and time are stored both as ints, for range queries, and as strings, for exact
            // matching in checkBooking.
            temp.beginDate = Integer.parseInt(item.getBegin_date());
            temp.beginDateString = item.getBegin_date();
            temp.beginTime = Integer.parseInt(item.getBegin_time());
            temp.beginTimeString = item.getBegin_time();
            temp.duration = item.getDuration();
            temp.nameSchedule = item.getName();
            temp.description = item.getDescrition();
            temp.code = content.getCode();
            temp.nameTVStation = content.getName();
            temp.type = content.getType();
            temp.createTime = content.getCreate_time();
            temp.thumbnail = content.getThumbnail();
            temp.tags = content.getTags();
            temp.originalCountry = content.getOriginal_country();
            temp.folderID=content.getFolder_code();
            try {
                mDbUtils.save(temp);
                // The cache gains the entry only after the save succeeds, keeping it in step with
                // the database.
                mLiveProgramList.add(temp);
            } catch (DbException e) {
                e.printStackTrace();
            }

        } else {
            try {
                // Deletes by date, time, name, channel code and channel name, the same keys used
                // for the cache removal below.
                mDbUtils.delete(LiveProgramDO.class,
                        WhereBuilder.b("beginDate", "=", Integer.parseInt(item.getBegin_date()))
                                .and("beginTime", "=", Integer.parseInt(item.getBegin_time()))
                                .and("nameSchedule", "=", item.getName())
                                .and("code", "=", content.getCode())
                                .and("nameTVStation", "=", content.getName()));
                for (int i = 0; i < mLiveProgramList.size(); i++) {
                    if (mLiveProgramList.get(i).beginDateString.equals(item.getBegin_date()) && mLiveProgramList.get(i).beginTimeString.equals(item.getBegin_time())
                            && mLiveProgramList.get(i).nameSchedule.equals(item.getName()) && mLiveProgramList.get(i).code.equals(content.getCode())
                            && mLiveProgramList.get(i).nameTVStation.equals(content.getName())) {
                        // Removes only the first matching cached entry, then stops.
                        mLiveProgramList.remove(i);
                        break;
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 开启AlarmManager 定时器
     *
     * @param item
     */
    private void startAlarm(Schedule item) {
        Intent intent = new Intent(getActivity(), AlarmNotificationReceiver.class);
        intent.putExtra("content", content);
        intent.putExtra("schedule", item);
        // The same request code comes from createID in cancelAlarm, which lets the cancel find
        // this alarm.
        int id = Tools.createID(item);
        intent.putExtra("notificationID", id);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this request
        // code.
        PendingIntent sender = PendingIntent.getBroadcast(
                getActivity(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        // Builds the start time from yyyyMMdd and HHmmss; the month is reduced by one because
        // Calendar months start at 0, so "03" becomes index 2.
        calendar.set(Integer.parseInt(item.getBegin_date().substring(0, 4)),
                Integer.parseInt(item.getBegin_date().substring(4, 6)) - 1,
                Integer.parseInt(item.getBegin_date().substring(6, 8)),
                Integer.parseInt(item.getBegin_time().substring(0, 2)),
                Integer.parseInt(item.getBegin_time().substring(2, 4)),
                0);
        AlarmManager alarm = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time even if the device sleeps, Constants.bookingTime
        // milliseconds before the programme starts.
        alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() - Constants.bookingTime, sender);
    }

    /**
     * 取消AlarmManager 定时器
     *
     * @param item
     */
    private void cancelAlarm(Schedule item) {
        Intent intent = new Intent(getActivity(), AlarmNotificationReceiver.class);
        // PendingIntent matching ignores extras, so this bare intent with the same request code
        // and receiver targets the alarm set in startAlarm.
        PendingIntent sender = PendingIntent.getBroadcast(getActivity(),
                Tools.createID(item), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
        manager.cancel(sender);
    }

    /**
     * 根据时间获取播放状态 -1已播出  0正在播出  1未播出
     *
     * @param schedule
     * @return
     */
    private int getPlayState(Schedule schedule) {
        int playState = 1;//默认是未播出
        // Days after today have nothing played yet, so every row counts as upcoming.
        if (day > 0) {
            return playState;
        } else {
            int playPos = getCurPosition();
            // Rows before the live index are past, the live index itself is playing, later ones
            // are upcoming.
            int pos = mData.indexOf(schedule);
            if (pos == playPos) {
                playState = 0;
            } else if (pos < playPos) {
                playState = -1;
            }
        }
        return playState;
    }

    /**
     * 获取当前  正在播出 的item索引
     *
     * @return
     */
    private int getCurPosition() {
        // Only day 0 is treated as live; other days report the top row.
        if (day > 0) {
            return 0;
        } else {
            // Colons are removed and "00" seconds appended so the current time lines up with
            // six-digit begin times as plain strings.
            String curTime = TimeTools.getTimeStr(System.currentTimeMillis()).replace(":", "") + "00";
            for (int j = 0; j < mData.size(); j++) {
                String startTime = mData.get(j).getBegin_time();
                // The last row is returned whenever no earlier pair brackets the current time,
                // including before the first programme starts.
                if (j == mData.size() - 1) {
                    return mData.size() - 1;
                }
                String nextTime = mData.get(j + 1).getBegin_time();
                // String comparison works because both sides are fixed-width digits; at "143000"
                // with begins 120000, 140000, 150000 the loop returns 1.
                if (curTime.compareTo(startTime) >= 0 && nextTime.compareTo(curTime) >= 0) {
                    return j;
                }
            }
            return 0;
        }
    }

    @Override
    public void reFreshData(Content content, boolean compul, String parent_live_code) {
        // Stores the new channel and flag so later requests and bookings use them.
        super.reFreshData(content, compul, parent_live_code);
        this.content = content;
        this.compul = compul;
        // Without compul the guide on screen is kept and no request is sent.
        if (compul) {
            requestData(content.getTags());
        }
    }

    /**
     * 获取实例
     *
     * @return
     */
    public static PlayDetailProgrammeFragtment newInstance(Content content, boolean compul) {
        PlayDetailProgrammeFragtment fragment = new PlayDetailProgrammeFragtment();
        Bundle args = new Bundle();
        // Keys match those read back in onActivityCreated.
        args.putSerializable("content", content);
        args.putBoolean("compul", compul);
        fragment.setArguments(args);
        return fragment;
    }

    private void requestData(String code) {
        // Asks for the channel's schedule with an end date three days from now, the range
        // setScheduleData splits.
        String request = RequestAndParserXml.requestChannel(code,
                null, TimeTools.getDateLong(System.currentTimeMillis() + 3 * 24 * 3600 * 1000L));
        // The reply is delivered through the inherited handler as message 90.
        DataTaskUtils task = new DataTaskUtils(handler, request, 90);
        AsyncTaskUtil.startTaskWithString(task);
    }

    /**
     * Implemented by the host activity to follow the programme now playing on today's tab.
     */
    public interface IProgramUpdate {
        /**
         * Receives the programme that has just started, from the switch task in updateNextProgram.
         */
        public void updateProgram(Schedule item);
    }

}
