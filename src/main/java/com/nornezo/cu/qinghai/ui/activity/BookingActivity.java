/*
 * Lists the programmes booked locally for today and lets the user watch or cancel them. onCreate
 * fetches the database helper, sets up the views, then initData reads rows for the current date
 * and either hides the list or builds a fresh adapter. The adapter styles each row by its play
 * state and shows a date header only where the date changes from the previous row. Tapping the
 * state label of an upcoming booking deletes its database row, cancels its alarm and drops it from
 * mLiveProgramList; tapping an aired or airing entry, or any row body, pushes a player panel and
 * finishes this screen.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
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
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.EmptyView;
import com.nornezo.cu.qinghai.ui.components.SwipeRefreshLayout;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;
import com.nornezo.cu.qinghai.utils.TimeTools;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.sdk.models.item.Content;

import java.util.ArrayList;
import java.util.List;

public class BookingActivity extends RootActivity {
	@ViewInject(R.id.top_img_back)
	ImageView top_img_back;
	@ViewInject(R.id.tv_tite)
	TextView tv_tite;
	@ViewInject(R.id.top_img_search)
	ImageView top_img_search;
	@ViewInject(R.id.top_tv)
	TextView top_tv;
	@ViewInject(R.id.recyclerView)
	RecyclerView mRecyclerView;
	@ViewInject(R.id.swipe_container)
	SwipeRefreshLayout mRefreshlayout;
	@ViewInject(R.id.empty_view)
	EmptyView empty_view;
	/**
	 * Rows for the current day: rebuilt by initData, read by bindDataToView for the previous-row
	 * date check, and shortened when a booking is cancelled.
	 */
	private List<LiveProgramDO> mLiveProgramList;
	private DbUtils mDbUtils;
	private BaseRecyclerViewAdapter<LiveProgramDO> mAdapter;

	@Override
	public int getPanelID() {
		return 18;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_booking);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ViewUtils.inject(this);
		// Must be assigned before initData below, which queries through it.
		mDbUtils = DataBaseHelper.getInstance(this);
		initView();
		initData();
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	private void initView() {
		tv_tite.setText("节目预约");
		top_img_search.setVisibility(View.GONE);
		top_img_search.setImageResource(R.drawable.ico_dele);
		top_img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		
		// Tapping the empty view re-runs initData, which re-reads the database and builds a new
		// adapter if any rows now exist.
		empty_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				initData();
			}
		});

		mRefreshlayout.setColor(android.R.color.holo_blue_dark, android.R.color.holo_blue_dark,
				android.R.color.holo_blue_light, android.R.color.holo_blue_bright);
		// Pull gestures are disabled, so rows are only loaded through initData.
		mRefreshlayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
		mRefreshlayout.setLoadNoFull(false);
		mRefreshlayout.setRefreshing(false);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Returning isRefreshing consumes touches while a refresh indicator is showing, blocking
		// scrolls and taps then; otherwise touches reach the list.
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mRefreshlayout.isRefreshing();
			}
		});
	}

	private void initData() {
		try {
			// Only rows whose beginDate equals the current date as produced by
			// TimeTools.getDateLong are loaded, so bookings for other days are not listed.
			mLiveProgramList = mDbUtils.findAll(Selector.from(LiveProgramDO.class).where("beginDate", "=", TimeTools.getDateLong(System.currentTimeMillis())));
			// A null result is replaced by an empty list so the size check below never
			// dereferences null.
			if (mLiveProgramList == null) {
				mLiveProgramList = new ArrayList<LiveProgramDO>();
			}
		} catch (DbException e) {
			// On a database error the screen behaves as if nothing were booked; the exception is
			// only logged.
			mLiveProgramList = new ArrayList<LiveProgramDO>();
			e.printStackTrace();
		}
		// With no rows the whole refresh layout, list included, is hidden and no adapter is built
		// on this path.
		if (mLiveProgramList.size() == 0) {
			mRefreshlayout.setVisibility(View.GONE);
		} else {
			mRefreshlayout.setVisibility(View.VISIBLE);
			initAdapter();
		}

	}

	private void initAdapter() {

		mAdapter = new BaseRecyclerViewAdapter<LiveProgramDO>(mLiveProgramList, getItemListener(),
				R.layout.item_booking) {

			@Override
			public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position, LiveProgramDO model) {
				TextView tv_day = (TextView) viewHolder.get(R.id.tv_day);
				TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
				TextView tv_time = (TextView) viewHolder.get(R.id.tv_time);
				TextView tv_channel = (TextView) viewHolder.get(R.id.tv_channel);
				TextView tv_state = (TextView) viewHolder.get(R.id.tv_state);
				tv_name.setText(model.nameSchedule);
				// beginTimeString is split into hours and minutes, e.g. "2030" becomes "20:30"; it
				// needs at least four characters or substring throws.
				tv_time.setText(model.beginTimeString.substring(0, 2) + ":" + model.beginTimeString.substring(2, 4));
				tv_channel.setText(model.nameTVStation);
				// Tools.getPlayState yields -1 for aired rows (greyed, already-played label,
				// transparent background), 0 for airing rows (text_FF9800 colour, filled label)
				// and anything else for upcoming rows, which show a cancel-booking label.
				int state = Tools.getPlayState(model);

				if (state == -1) {
					tv_state.setText("已播放");
					tv_name.setTextColor(getResources().getColorStateList(R.color.text_9e9e9e));
					tv_time.setTextColor(getResources().getColorStateList(R.color.text_9e9e9e));
					tv_channel.setTextColor(getResources().getColorStateList(R.color.text_9e9e9e));
					tv_state.setBackgroundResource(R.color.transparent);
				} else if (state == 0) {
					tv_state.setText("播放中");
					tv_name.setTextColor(getResources().getColorStateList(R.color.text_FF9800));
					tv_time.setTextColor(getResources().getColorStateList(R.color.text_FF9800));
					tv_channel.setTextColor(getResources().getColorStateList(R.color.text_FF9800));
					tv_state.setBackgroundResource(R.drawable.shape_corner_filter);
				} else {
					tv_state.setText("取消预约");
					tv_name.setTextColor(getResources().getColorStateList(R.color.text_9e9e9e));
					tv_time.setTextColor(getResources().getColorStateList(R.color.text_9e9e9e));
					tv_channel.setTextColor(getResources().getColorStateList(R.color.text_9e9e9e));
					tv_state.setBackgroundResource(R.drawable.shape_corner);
				}

				// The first row always shows its date header; later rows show it only when
				// checkDay finds a different date on the previous row, so dates A, A, B give
				// headers on rows 0 and 2.
				if (position == 0) {
					tv_day.setVisibility(View.VISIBLE);
					tv_day.setText(getDay(model));
				} else {
					if (checkDay(mLiveProgramList.get(position - 1), model)) {
						tv_day.setVisibility(View.GONE);
					} else {
						tv_day.setVisibility(View.VISIBLE);
						tv_day.setText(getDay(model));
					}
				}

				// These ids match the cases the item listener switches on; clicks on any other id
				// fall to its default branch.
				ArrayList<Integer> mIds = new ArrayList<Integer>();
				mIds.add(R.id.tv_state);
				mIds.add(R.id.root_layout);
				return mIds;
			}
		};
		mRecyclerView.setAdapter(mAdapter);
	}

	private BaseRecyclerViewAdapter.OnItemClick<LiveProgramDO> getItemListener() {
		return new BaseRecyclerViewAdapter.OnItemClick<LiveProgramDO>() {

			@Override
			public void onItemClick(View v, int position, LiveProgramDO item) {
				switch (v.getId()) {
				case R.id.tv_state:
					int State = Tools.getPlayState(item);
					// For an aired or airing programme the label acts like a row tap and opens
					// playback instead of cancelling.
					if (State == -1 || State == 0) {
						Bundle bd = new Bundle();
						Content content = Tools.changeToContent(item);
						// The same fixed parent code and the item converted to a Content are
						// passed on both playback paths.
						bd.putString("parent_live_code", "1001424");
						bd.putSerializable("content", content);
						// Constants.PLAYER selects the player panel: 0 pushes panel 22, any other
						// value pushes panel 4.
						if(Constants.PLAYER==0){
							PanelManage.getInstance().PushView(22, bd);
						}else {
							PanelManage.getInstance().PushView(4, bd);
						}
						finish();
					} else {
						// Cancelling an upcoming booking removes the stored row and its alarm,
						// then removes the item from the list before notifying, so the redraw no
						// longer shows it.
						deleBooking(item);
						cancelAlarm(item);
						mLiveProgramList.remove(item);
						mAdapter.notifyDataSetChanged();

					}
					break;
				case R.id.root_layout:
					Bundle bd = new Bundle();
					Content content = Tools.changeToContent(item);
					bd.putString("parent_live_code", "1001424");
					bd.putSerializable("content", content);
					if(Constants.PLAYER==0){
						PanelManage.getInstance().PushView(22, bd);
					}else {
						PanelManage.getInstance().PushView(4, bd);
					}
					finish();
					break;
				default:
					break;
				}

			}
		};
	}

	private void deleBooking(LiveProgramDO program) {

		try {
			// All five columns must match together, so only rows equal in date, time, schedule
			// name, code and station are deleted; a failure is only logged and the caller still
			// removes the item from the list.
			mDbUtils.delete(
					LiveProgramDO.class,
					WhereBuilder.b("beginDate", "=", program.beginDate).and("beginTime", "=", program.beginTime).and("nameSchedule", "=", program.nameSchedule)
							.and("code", "=", program.code).and("nameTVStation", "=", program.nameTVStation));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void cancelAlarm(LiveProgramDO program) {
		// AlarmManager.cancel only affects an alarm whose PendingIntent has the same request code
		// and an equal intent, so this relies on the alarm having been set for this receiver class
		// with Tools.createID(program) as the request code.
		Intent intent = new Intent(getActivity(), AlarmNotificationReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(getActivity(), Tools.createID(program), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager manager = (AlarmManager) getActivity().getSystemService(Activity.ALARM_SERVICE);
		manager.cancel(sender);
	}

	private boolean checkDay(LiveProgramDO program1, LiveProgramDO program2) {

		// True when both rows share beginDate, in which case the later row hides its date header.
		return program1.beginDate == program2.beginDate;
	}

	private String getDay(LiveProgramDO program) {
		// Rows dated today are labelled as today; any other row has the first eight characters of
		// beginDateString split 4-2-2 and joined with dashes, which throws if the string is
		// shorter.
		String cur = TimeTools.getDateLong(System.currentTimeMillis());
		if (program.beginDateString.equals(cur))
			return "今天";
		else
			return program.beginDateString.substring(0, 4) + "-" + program.beginDateString.substring(4, 6) + "-" + program.beginDateString.substring(6, 8);

	}

}
