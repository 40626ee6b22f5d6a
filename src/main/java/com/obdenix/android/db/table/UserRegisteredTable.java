/*
 * Defines a table of registration records that declares no annotated columns in this class.
 * UpdateDbV4 adds appId, openId and ticketId to an existing table by ALTER TABLE, logging any
 * failure under the DB tag instead of throwing.
 */
package com.obdenix.android.db.table;

import android.database.sqlite.SQLiteDatabase;

import com.android.buriedpoint.api.log.Logger2;
import com.obdenix.android.db.base.TableMapping;
import com.obdenix.android.db.table.base.BusinessTable;

import java.io.Serializable;

public class UserRegisteredTable extends BusinessTable implements Serializable
{

	private static final long serialVersionUID = 6650394536497188044L;

	public UserRegisteredTable()
	{
	}

	/**
	 * Runs the three ADD statements in order; if one throws, the rest are skipped and only the
	 * exception is logged.
	 */
	public static void UpdateDbV4(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(UserRegisteredTable.class) + " ADD "
					+ "appId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(UserRegisteredTable.class) + " ADD "
					+ "openId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(UserRegisteredTable.class) + " ADD "
					+ "ticketId" + " VARCHAR(50);");
			Logger2.log("DB", "UpdateDbV4升级数据库成功！");
		} catch (Exception ex)
		{
			Logger2.log("DB", "UpdateDbV4升级数据库失败！", ex);
		}
	}
}
