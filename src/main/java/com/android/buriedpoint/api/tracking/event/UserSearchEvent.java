/*
 * Background task that records a search in the search table, storing only the search text. A null
 * context or an empty text gives one combined error log and no row; otherwise the text becomes the
 * single content column value.
 */
package com.android.buriedpoint.api.tracking.event;

import android.content.ContentValues;
import android.content.Context;

import com.android.buriedpoint.api.util.Logger2;
import com.android.buriedpoint.api.util.StringUtil2;
import com.android.buriedpoint.api.tracking.event.base.EventBase;
import com.obdenix.android.db.DataStore;
import com.obdenix.android.db.table.UserSearchTable;

public class UserSearchEvent extends EventBase{

	private Context context;
	private String content;

	public UserSearchEvent(Context context, String content) {
		super();
		this.context = context;
		this.content = content;
	}

	@Override
	public void run() {
		if (context == null || StringUtil2.isEmpty(content)) {
			Logger2.error("onUserSearch", "context 或者 content 数据为空");
		} else {
			ContentValues values = new ContentValues();
			values.put("content", content);
			DataStore.getInstance(context).insertRecord(UserSearchTable.class, values);
		}
	}

}
