/*
 * Developer settings screen that chooses which player Constants.PLAYER selects. Tapping tv_player
 * opens a two-option dialog preselected from the current value, and the two options behave as an
 * exclusive pair through their selected state. OK writes 0 or 1 into the static field and relabels
 * tv_player; Exit leaves the field unchanged. Other screens, such as the collection list, read the
 * field when they next open content, and nothing here saves it.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.sys.Constants;

/**
 * ClassName: DevelopmentActivity <br>
 * Function: 开发者模式. <br>
 */
public class DevelopmentActivity extends RootActivity implements View.OnClickListener {

	@ViewInject(R.id.top_img_back)
	ImageView top_img_back;
	@ViewInject(R.id.top_img_search)
	ImageView top_img_search;
	@ViewInject(R.id.tv_tite)
	TextView tv_tite;
	@ViewInject(R.id.tv_player)
	TextView tv_player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_development);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ViewUtils.inject(this);
		initView();
	};

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 23;
	}

	private void initView() {
		tv_tite.setText("开发者模式");
		top_img_search.setVisibility(View.GONE);
		top_img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		tv_player.setOnClickListener(this);
		// The label mirrors the current value: 0 shows the first player, and any other value shows
		// the second.
		if (Constants.PLAYER == 0) {
			tv_player.setText("IJK播放器");
		} else {
			tv_player.setText("傅博通播放器");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_player:
			View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_booking,null);
			// A new dialog is inflated from dialog_booking on every tap, and it reuses that
			// layout's two option texts and two buttons.
			final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
			dialog.show();
			final TextView tvOptionFirst = (TextView) dialogView.findViewById(R.id.tv_text1);
			final TextView tvOptionSecond = (TextView) dialogView.findViewById(R.id.tv_text2);
			tvOptionFirst.setText("IJK");
			tvOptionSecond.setText("傅博通");
			TextView btnOk = (TextView) dialogView.findViewById(R.id.btn_ok);
			TextView btnExit = (TextView) dialogView.findViewById(R.id.btn_exit);
			// The initial selection follows Constants.PLAYER, so a value other than 0 preselects
			// the second option.
			if (Constants.PLAYER == 0) {
				tvOptionFirst.setSelected(true);
				tvOptionSecond.setSelected(false);
			} else {
				tvOptionFirst.setSelected(false);
				tvOptionSecond.setSelected(true);
			}
			tvOptionFirst.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tvOptionFirst.setSelected(true);
					tvOptionSecond.setSelected(false);
				}
			});
			tvOptionSecond.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tvOptionFirst.setSelected(false);
					tvOptionSecond.setSelected(true);
				}
			});
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The choice is read from the selected state only when OK is pressed: the
					// first option gives 0 and anything else gives 1. Taps on the options alone
					// change nothing.
					if (tvOptionFirst.isSelected()) {
						Constants.PLAYER = 0;
						tv_player.setText("IJK播放器");
					} else {
						Constants.PLAYER = 1;
						tv_player.setText("傅博通播放器");
					}
					dialog.dismiss();
				}
			});
			btnExit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;

		default:
			break;
		}
	}

}
