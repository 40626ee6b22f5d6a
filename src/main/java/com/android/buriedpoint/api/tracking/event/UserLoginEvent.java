/*
 * Background task that writes a login record holding the user name and the login type to the login
 * table, with no checks on either value. The insert runs before the type check, so a type 2 login
 * is stored before the saved user is cleared.
 */
package com.android.buriedpoint.api.tracking.event;

import android.content.ContentValues;
import android.content.Context;

import com.android.buriedpoint.api.tracking.event.base.EventBase;
import com.obdenix.android.db.DataStore;
import com.obdenix.android.db.table.UserLoginTable;

import shared.local.data.AppConfig;

/**
 * 
 * 用户登录事件
 *
 */
public class UserLoginEvent extends EventBase {
	
	private Context context;
	private String username;
	private int loginType;
	
	public UserLoginEvent(Context context, String username, int loginType) {
		super();
		this.context = context;
		this.username = username;
		this.loginType = loginType;
	}

	@Override
	public void run() {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("type", loginType);
		DataStore.getInstance(context).insertRecord(UserLoginTable.class, values);
		// 类型 2 时清除本地保存的用户
		if (loginType == 2) {
			AppConfig.clearUser();
		}
	}

}
