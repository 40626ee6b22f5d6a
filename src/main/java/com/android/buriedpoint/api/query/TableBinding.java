/*
 * Binds one table mapping class to an upload task, using the given table name as the upload URL
 * both through setUploadUrl in the constructor and through the getUploadUrl override.
 */
package com.android.buriedpoint.api.query;

import android.content.Context;

import com.android.buriedpoint.api.storage.upload.UploadTask;
import com.obdenix.android.db.base.TableMapping;

public class TableBinding extends UploadTask {
	private Class<? extends TableMapping> tableClass;
	private String tableName;
	public TableBinding(Context context, Class<? extends TableMapping> cls, String tableName) {
		super(context);
		this.tableClass = cls;
		this.tableName = tableName;
		setUploadUrl(tableName);
	}

	@Override
	protected Class<? extends TableMapping> getTableClass() {
		return tableClass;
	}

	@Override
	protected String getUploadUrl() {
		return this.tableName;
	}

}
