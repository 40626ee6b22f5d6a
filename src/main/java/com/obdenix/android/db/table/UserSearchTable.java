/*
 * Defines a table of search records holding the searched text. UpdateDbV4 adds appId, openId and
 * ticketId to an existing table by ALTER TABLE on the name from TableMapping, and logs a failure
 * rather than throwing it.
 */
package com.obdenix.android.db.table;

import android.database.sqlite.SQLiteDatabase;

import com.android.buriedpoint.api.log.Logger2;
import com.obdenix.android.db.annotations.Column;
import com.obdenix.android.db.base.TableMapping;
import com.obdenix.android.db.table.base.BusinessTable;

import java.io.Serializable;

public class UserSearchTable extends BusinessTable implements Serializable
{
	private static final long serialVersionUID = 545535368234219322L;
	/**
	 * content is TEXT with no declared size, unlike the VARCHAR(50) columns of the other tables,
	 * and is annotated notNull.
	 */
	@Column(desc = "内容", columnType = "TEXT", sortId = 1, notNull = true)
	public static final String content = "content";

	public static void UpdateDbV4(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(UserSearchTable.class) + " ADD "
					+ "appId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(UserSearchTable.class) + " ADD "
					+ "openId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(UserSearchTable.class) + " ADD "
					+ "ticketId" + " VARCHAR(50);");
			Logger2.log("DB", "UpdateDbV4升级数据库成功！");
		} catch (Exception ex)
		{
			Logger2.log("DB", "UpdateDbV4升级数据库失败！", ex);
		}
	}
}
