package com.nornezo.cu.qinghai.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.activity.ActivityMain;
import com.nornezo.cu.qinghai.utils.MyLog;
import com.nornezo.sdk.models.item.Content;

/**
 * 推送消息：a pushed message names a programme as JSON with the content's own fields, e.g.
 * {"code":"c3001","name":"昆仑之巅","type":"电影","folder_code":"1001343"}. While 接收推送消息 is on,
 * the programme opens through ActivityMain (handlePush, from onNewIntent) in the chosen player;
 * while it is off, the message is ignored.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void onMessage(Context context, String message) {
		// Checked before parsing, so nothing is read while the switch is off.
		if (!Constants.isSwitchOn_tuisong)
			return;
		Content content;
		try {
			content = new Gson().fromJson(message, Content.class);
		} catch (JsonSyntaxException e) {
			MyLog.i("push message is not a programme: " + message);
			return;
		}
		// Gson gives null for empty input. Code and type are both needed to open the programme.
		if (content == null || TextUtils.isEmpty(content.getCode()) || TextUtils.isEmpty(content.getType()))
			return;
		Bundle bd = new Bundle();
		bd.putSerializable("content", content);
		// The open ActivityMain takes the intent in onNewIntent; the screens above it close.
		Intent intent = new Intent(context, ActivityMain.class);
		intent.putExtras(bd);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
}
