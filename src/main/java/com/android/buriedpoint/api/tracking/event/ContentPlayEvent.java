/*
 * Background task that validates a content playback event and saves it to the content play table.
 * The run method requires a context, a content code and a tag id. It collects the names of
 * whichever are missing, logs them under the onContentChoose tag and skips the insert. When all
 * three are present it writes all twelve string fields, so the optional ones may be stored as null
 * or empty.
 */
package com.android.buriedpoint.api.tracking.event;

import android.content.ContentValues;
import android.content.Context;

import com.android.buriedpoint.api.util.Logger2;
import com.android.buriedpoint.api.util.StringUtil2;
import com.android.buriedpoint.api.tracking.event.base.EventBase;
import com.obdenix.android.db.DataStore;
import com.obdenix.android.db.table.ContentPlayTable;

public class ContentPlayEvent extends EventBase {

	private Context context;
	private String typeCode;
	private String typeName;
	private String chooseCode;
	private String chooseName;
	private String parentFolderCode;
	private String folderCode;
	private String parentContentCode;
	private String parentContentName;
	private String contentCode;
	private String contentName;
	private String contentTypeName;
	private String tagId;

	public ContentPlayEvent(Context context, String typeCode, String typeName,
			String chooseCode, String chooseName, String parentFolderCode,
			String folderCode, String parentContentCode,
			String parentContentName, String contentCode, String contentName,
			String contentTypeName, String tagId) {
		super();
		this.context = context;
		this.typeCode = typeCode;
		this.typeName = typeName;
		this.chooseCode = chooseCode;
		this.chooseName = chooseName;
		this.parentFolderCode = parentFolderCode;
		this.folderCode = folderCode;
		this.parentContentCode = parentContentCode;
		this.parentContentName = parentContentName;
		this.contentCode = contentCode;
		this.contentName = contentName;
		this.contentTypeName = contentTypeName;
		this.tagId = tagId;
	}

	@Override
	public void run() {
		// Accumulates missing field names; a missing content code alone yields "content_code、",
		// and any non-empty result blocks the insert.
		String str = "";
		if (context == null) {
			str += "context、";
		}
		if (StringUtil2.isEmpty(contentCode)) {
			str += "content_code、";
		}
		if (StringUtil2.isEmpty(tagId)) {
			str += "tag_id、";
		}
		if (!str.equals("")) {
			Logger2.error("onContentChoose", "接口 调用数据为空(" + str + ")");
		}else{
			ContentValues values = new ContentValues();
			values.put("type_code", typeCode);
			values.put("type_name", typeName);
			values.put("choose_code", chooseCode);
			values.put("choose_name", chooseName);
			values.put("parent_folder_code", parentFolderCode);
			values.put("folder_code", folderCode);
			values.put("parent_content_code", parentContentCode);
			values.put("parent_content_name", parentContentName);
			values.put("content_code", contentCode);
			values.put("content_name", contentName);
			values.put("content_type_name", contentTypeName);
			values.put("tag_id", tagId);
			// The DataStore instance is looked up with the event's context on the worker thread,
			// at insert time.
			DataStore.getInstance(context).insertRecord(ContentPlayTable.class, values);
		}
	}

}
