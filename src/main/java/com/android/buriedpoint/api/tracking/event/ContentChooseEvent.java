/*
 * Background task that checks a content choice event and stores it as one row of the content
 * choice table. The run method gathers the names of the missing required values (context, type
 * name and choice name) into one string. If any is missing it logs them and writes nothing;
 * otherwise it copies all six fields into column values and inserts them.
 */
package com.android.buriedpoint.api.tracking.event;

import android.content.ContentValues;
import android.content.Context;

import com.android.buriedpoint.api.util.Logger2;
import com.android.buriedpoint.api.util.StringUtil2;
import com.android.buriedpoint.api.tracking.event.base.EventBase;
import com.obdenix.android.db.DataStore;
import com.obdenix.android.db.table.ContentChooseTable;

public class ContentChooseEvent extends EventBase {

	private Context context;
	private String parentFolderCode;
	private String folderCode;
	private String typeCode;
	private String typeName;
	private String chooseCode;
	private String chooseName;

	public ContentChooseEvent(Context context, String parentFolderCode,
			String folderCode, String typeCode, String typeName,
			String chooseCode, String chooseName) {
		super();
		this.context = context;
		this.parentFolderCode = parentFolderCode;
		this.folderCode = folderCode;
		this.typeCode = typeCode;
		this.typeName = typeName;
		this.chooseCode = chooseCode;
		this.chooseName = chooseName;
	}

	@Override
	public void run() {
		// Each missing field appends its name and a separator, so an empty string afterwards means
		// every check passed; for example, a null context and an empty choose name give
		// "context、choose_name、".
		String str = "";
		if (context == null) {
			str += "context、";
		}
		if (StringUtil2.isEmpty(typeName)) {
			str += "type_name、";
		}
		if (StringUtil2.isEmpty(chooseName)) {
			str += "choose_name、";
		}
		if (!str.equals("")) {
			Logger2.error("onContentChoose", "接口 调用数据为空(" + str + ")");
		} else {
			ContentValues values = new ContentValues();
			values.put("parent_folder_code", parentFolderCode);
			values.put("folder_code", folderCode);
			values.put("type_code", typeCode);
			values.put("type_name", typeName);
			values.put("choose_code", chooseCode);
			values.put("choose_name", chooseName);
			DataStore.getInstance(context).insertRecord(ContentChooseTable.class, values);
		}
	}
}
