/*
 * Defines a table of screen-transition records: the previous activity, the current activity and
 * the time spent there. UpdateDbV4 adds appId, openId and ticketId to an existing table through
 * ALTER TABLE on the name that TableMapping finds. Any exception is logged under the DB tag, not
 * thrown.
 */
package com.obdenix.android.db.table;

import android.database.sqlite.SQLiteDatabase;

import com.android.buriedpoint.api.log.Logger2;
import com.obdenix.android.db.annotations.Column;
import com.obdenix.android.db.base.TableMapping;
import com.obdenix.android.db.table.base.BusinessTable;

import java.io.Serializable;

public class ForwardTable extends BusinessTable implements Serializable
{
	private static final long serialVersionUID = 3351618689982633214L;

	@Column(desc = "上级activity", columnType = "VARCHAR", columnSize = 50, sortId = 1)
	public static final String parent_activity = "parent_activity";

	@Column(desc = "当前activity", columnType = "VARCHAR", columnSize = 50, sortId = 2, notNull = true)
	public static final String activity = "activity";

	/**
	 * Holds the stay time in milliseconds as BIGINT, so a 2.5 second stay is stored as 2500. The
	 * annotation marks it notNull with a default of -1.
	 */
	@Column(desc = "停留时间,毫秒", columnType = "BIGINT", sortId = 3, defaultValue = "-1", notNull = true)
	public static final String time = "time";
	
	/**
	 * Runs the three ADD statements in order; the first one that throws ends the method after a
	 * failure log.
	 */
	public static void UpdateDbV4(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ForwardTable.class) + " ADD "
					+ "appId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ForwardTable.class) + " ADD "
					+ "openId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ForwardTable.class) + " ADD "
					+ "ticketId" + " VARCHAR(50);");
			Logger2.log("DB", "UpdateDbV4升级数据库成功！");
		} catch (Exception ex)
		{
			Logger2.log("DB", "UpdateDbV4升级数据库失败！", ex);
		}
	}
}
