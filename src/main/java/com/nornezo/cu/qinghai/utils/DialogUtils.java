/*
 * Builds a non-cancelable loading dialog, with a spinning ring image and a message line, but does
 * not show it. The caller must call show() and later dismiss it.
 */
package com.nornezo.cu.qinghai.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.cu.qinghai.R;

public class DialogUtils {
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.layout_loading_dialog, null);
		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.view_loading_dialog);
		ImageView spaceshipImage = (ImageView) v
				.findViewById(R.id.iv_loading_dialog_ring);
		TextView tipTextView = (TextView) v.findViewById(R.id.txt_loading_msg);// 提示文字

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.anim_laoding);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		// Back presses cannot close the dialog, so code must always dismiss it explicitly.
		loadingDialog.setCancelable(false);// 不可取消
		// The inner view_loading_dialog layout, not the inflated root, becomes the content, sized
		// to fill the window.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}
}
