/*
 * Defines a table of login and logout events, each with a user name and an event type. UpdateDbV4
 * adds appId, openId and ticketId to an existing table by ALTER TABLE and logs a failure instead
 * of throwing it.
 */
package com.obdenix.android.db.table;

import android.database.sqlite.SQLiteDatabase;

import com.android.buriedpoint.api.log.Logger2;
import com.obdenix.android.db.annotations.Column;
import com.obdenix.android.db.base.TableMapping;
import com.obdenix.android.db.table.base.BusinessTable;

import java.io.Serializable;

public class UserLoginTable extends BusinessTable implements Serializable
{

	private static final long serialVersionUID = -5351193162367400758L;
	/**
	 * username has no columnSize, unlike the VARCHAR columns of the other tables, which declare
	 * 50.
	 */
	@Column(desc = "用户名或昵称", columnType = "VARCHAR", sortId = 1)
	public static final String username = "username";
	/**
	 * Per its description, 1 records a login and 2 a logout. It is stored as INTEGER and annotated
	 * notNull.
	 */
	@Column(desc = "登录登出类型  1：登录  2：登出", columnType = "INTEGER", sortId = 2, notNull = true)
	public static final String type = "type";

	public static void UpdateDbV4(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(UserLoginTable.class) + " ADD "
					+ "appId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(UserLoginTable.class) + " ADD "
					+ "openId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(UserLoginTable.class) + " ADD "
					+ "ticketId" + " VARCHAR(50);");
			Logger2.log("DB", "UpdateDbV4升级数据库成功！");
		} catch (Exception ex)
		{
			Logger2.log("DB", "UpdateDbV4升级数据库失败！", ex);
		}
	}
}
