/*
 * Background task that stores a user registration in the registration table. It requires a context
 * and a non-empty phone. If either is missing it logs their names and stops; otherwise it writes
 * the phone and the user id.
 */
package com.android.buriedpoint.api.tracking.event;

import android.content.ContentValues;
import android.content.Context;

import com.android.buriedpoint.api.util.Logger2;
import com.android.buriedpoint.api.util.StringUtil2;
import com.android.buriedpoint.api.tracking.event.base.EventBase;
import com.obdenix.android.db.DataStore;
import com.obdenix.android.db.table.UserRegisteredTable;

public class UserRegisterEvent extends EventBase {

	private String phone;
	private String userId;
	private Context context;
	
	public UserRegisterEvent(Context context, String phone, String userId) {
		super();
		this.context = context;
		this.phone = phone;
		this.userId = userId;
	}

	@Override
	public void run() {
		String str = "";
		if (context == null) {
			str += "context、";
		}
		if (StringUtil2.isEmpty(phone)) {
			str += "phone、";
		}
		if (!str.equals("")) {
			Logger2.error("onUserRegistered", "接口 调用数据为空(" + str + ")");
		} else {
			ContentValues values = new ContentValues();
			values.put("phone", phone);
			// The user id is never checked, so it may be stored as null or empty.
			values.put("user_id", userId);
			DataStore.getInstance(context).insertRecord(UserRegisteredTable.class, values);
		}
	}

}
