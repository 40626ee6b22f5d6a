/*
 * Splash screen that shows a countdown for about three seconds and may show an ad image whose file
 * path is stored in preferences. A background thread decodes that image and schedules messages,
 * and handleMessage, on the main thread, swaps images, ticks the countdown and finally opens
 * GuideActivity or ActivityMain depending on the stored isFirstIn flag. The back key is swallowed
 * so the splash cannot be skipped, and onDestroy frees the bitmap and drops pending timer
 * messages.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.utils.StatisticsTools;
import com.nornezo.cu.qinghai.utils.StoragePreference;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;

/**
 * 欢迎界面
 * 
 * 
 */
public class WelcomeActivity extends Activity implements Handler.Callback {

	private static final int WELCOME_OVER = 1;
	private static final int WELCOME_START = 2;
	private static final int WELCOME_IMG = 3;
	private static final int WELCOME_COUNT = 4;
	private Handler mhandler = null;
	private Bitmap mBtm = null;
	private TextView tv_tick = null;

	private int mCount = 0;
	private ImageView img_Advertise = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		StatisticsTools.sendPgy(WelcomeActivity.this);
		mhandler = new Handler(this);
		img_Advertise = (ImageView) findViewById(R.id.img_Advertise);
		tv_tick = (TextView) findViewById(R.id.tv_tick);
		thread();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The ImageView is cleared before recycle so it never draws a recycled bitmap.
		if (mBtm != null && !mBtm.isRecycled()) {
			img_Advertise.setImageBitmap(null);
			mBtm.recycle();
			mBtm = null;
		}
		if (mhandler != null) {
			mhandler.removeMessages(WELCOME_OVER);
			mhandler.removeMessages(WELCOME_COUNT);
			mhandler = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the user cannot leave the splash early.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case WELCOME_OVER:

				// Only the exact value "FALSE" goes to the main screen; any other value, including
				// none, opens the guide.
				if ("FALSE".equals(StoragePreference.ShareInstance().get("isFirstIn"))) {
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, ActivityMain.class);
					startActivity(intent);
					this.overridePendingTransition(WelcomeActivity.this, R.anim.fade_in, R.anim.fade_out);
					finish();

				} else {
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, GuideActivity.class);
					startActivity(intent);
					this.overridePendingTransition(WelcomeActivity.this, R.anim.fade_in, R.anim.fade_out);
					finish();
				}

				break;
			case WELCOME_START:
				// The default image is shown first; a second later WELCOME_IMG swaps in the
				// decoded ad if there is one.
				img_Advertise.setImageResource(R.drawable.welcoome_default);
				mhandler.sendEmptyMessageDelayed(WELCOME_IMG, 1000);
				break;
			case WELCOME_IMG:

				if (mBtm != null) {
					img_Advertise.setImageBitmap(mBtm);
				}

				break;
			case WELCOME_COUNT:
				// Recreated if onDestroy has already cleared it, so the scheduling below does not
				// throw.
				if (mhandler == null) {
					mhandler = new Handler(this);
				}

				// Starting at 3, ticks at 1, 2 and 3 seconds show "3", "2", "1", and the tick at 4
				// seconds finds 0 and sends WELCOME_OVER.
				if (mCount <= 0) {
					mhandler.sendEmptyMessage(WELCOME_OVER);

				} else {
					tv_tick.setText("" + mCount);
					mCount--;
					mhandler.sendEmptyMessageDelayed(WELCOME_COUNT, 1000);
				}

				break;

		}
		return false;
	}

	private void thread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String img = StoragePreference.ShareInstance().get("ad_img");
				if (img != null && !img.equals("")) {
					try {
						FileInputStream localStream = new FileInputStream(img);
						// Assigned on this background thread; the main thread reads it only after
						// the messages sent below.
						mBtm = BitmapFactory.decodeStream(localStream);
						if (mBtm != null && !mBtm.isRecycled()) {
							mhandler.sendEmptyMessage(WELCOME_START);
							int during = 3000;
							mCount = 3;
							// With an ad, WELCOME_OVER is also scheduled directly at 3000 ms,
							// alongside the countdown.
							mhandler.sendEmptyMessageDelayed(WELCOME_OVER, during);
							mhandler.sendEmptyMessageDelayed(WELCOME_COUNT, 1000);
						} else {
							// A missing, unreadable or undecodable image falls back to the default
							// splash with the same countdown.
							setDefauls();
						}
					} catch (FileNotFoundException e) {
						setDefauls();
					}
				} else {
					setDefauls();
				}
			}
		}).start();
	}

	private void initData() {
		// When the check matches, both keys are written with "0"; storing ISFIRST_BRIGHTNESS stops
		// the seeding from repeating.
		if (StoragePreference.ShareInstance().get("ISFIRST_BRIGHTNESS") == "") {
			StoragePreference.ShareInstance().put("PLAYER_BRIGHTNESS", "0");
			StoragePreference.ShareInstance().put("ISFIRST_BRIGHTNESS", "0");
		}
	}

	private void setDefauls() {
		mhandler.sendEmptyMessage(WELCOME_START);
		mCount = 3;
		mhandler.sendEmptyMessageDelayed(WELCOME_COUNT, 1000);
	}
	/**
	 * Calls the framework overridePendingTransition through reflection; any failure is only
	 * printed, and the screen switch still happens because startActivity has already been called.
	 */
	private void overridePendingTransition(Activity activity, int inAnimId, int outAnimId) {
		 try {
			 Class activityClass = activity.getClass();
			 Method method = activityClass.getMethod("overridePendingTransition", int.class, int.class);
			 method.invoke(activity, inAnimId, outAnimId);
			} catch (Exception e) {
			 // 这里可以暂时忽略异常，或者记录下日志。
			 e.printStackTrace();
			}
			}
}
