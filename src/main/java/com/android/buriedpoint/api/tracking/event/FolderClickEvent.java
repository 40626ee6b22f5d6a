/*
 * Background task that records a click on a folder, or on content inside it, in the folder click
 * table. Unlike the events that collect every missing name, run checks its required values one at
 * a time: a null context is reported first, then an empty folder code, each with its own message.
 * Only one message is logged per run. With both values present it writes the eight string fields
 * as column values and leaves the content fields unchecked.
 */
package com.android.buriedpoint.api.tracking.event;

import android.content.ContentValues;
import android.content.Context;

import com.android.buriedpoint.api.util.Logger2;
import com.android.buriedpoint.api.util.StringUtil2;
import com.android.buriedpoint.api.tracking.event.base.EventBase;
import com.obdenix.android.db.DataStore;
import com.obdenix.android.db.table.FolderClickTable;

public class FolderClickEvent extends EventBase {

	private Context context;
	private String parentFolderCode;
	private String folderCode;
	private String folderName;
	private String parentContentCode;
	private String parentContentName;
	private String contentCode;
	private String contentName;
	private String contentTypeName;
	
	
	
	public FolderClickEvent(Context context, String parentFolderCode,
			String folderCode, String folderName, String parentContentCode,
			String parentContentName, String contentCode, String contentName,
			String contentTypeName) {
		super();
		this.context = context;
		this.parentFolderCode = parentFolderCode;
		this.folderCode = folderCode;
		this.folderName = folderName;
		this.parentContentCode = parentContentCode;
		this.parentContentName = parentContentName;
		this.contentCode = contentCode;
		this.contentName = contentName;
		this.contentTypeName = contentTypeName;
	}

	@Override
	public void run() {
		if (context == null) {
			Logger2.error("onFolderContentClick", "context对象为空(栏目及相关内容点击事件)");
		} else if (StringUtil2.isEmpty(folderCode)) {
			Logger2.error("onFolderContentClick", "folder_code数据为空(栏目及相关内容点击事件)");
		} else {
			ContentValues values = new ContentValues();
			values.put("parent_folder_code", parentFolderCode);
			values.put("folder_code", folderCode);
			values.put("folder_name", folderName);
			values.put("parent_content_code", parentContentCode);
			values.put("parent_content_name", parentContentName);
			values.put("content_code", contentCode);
			values.put("content_name", contentName);
			values.put("content_type_name", contentTypeName);
			DataStore.getInstance(context).insertRecord(FolderClickTable.class, values);
		}
	}

}
