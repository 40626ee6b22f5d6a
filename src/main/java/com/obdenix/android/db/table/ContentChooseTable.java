/*
 * Defines a table of choice-item records: each public constant is a column name, and its @Column
 * annotation gives that column's description, SQL type, size, sort number and null rule. The
 * static UpdateDbV2 and UpdateDbV4 methods add columns that an older table does not have yet,
 * using ALTER TABLE on the name that TableMapping finds for this class. Each method runs its
 * statements in order, then logs success under the DB tag. If a statement fails, it catches the
 * exception and logs it there instead of throwing.
 */
package com.obdenix.android.db.table;

import android.database.sqlite.SQLiteDatabase;

import com.android.buriedpoint.api.log.Logger2;
import com.obdenix.android.db.annotations.Column;
import com.obdenix.android.db.base.TableMapping;
import com.obdenix.android.db.table.base.BusinessTable;

import java.io.Serializable;

public class ContentChooseTable extends BusinessTable implements Serializable
{
	private static final long serialVersionUID = 7206234973512827064L;

	@Column(desc = "父级栏目代码", columnType = "VARCHAR", columnSize = 50, sortId = 1)
	public static final String parent_folder_code = "parent_folder_code";

	@Column(desc = "栏目代码", columnType = "VARCHAR", columnSize = 50, sortId = 2)
	public static final String folder_code = "folder_code";

	@Column(desc = "分类代码", columnType = "VARCHAR", columnSize = 50, sortId = 3)
	public static final String type_code = "type_code";

	@Column(desc = "分类名称", columnType = "VARCHAR", columnSize = 50, sortId = 4, notNull = true)
	public static final String type_name = "type_name";

	@Column(desc = "选择项代码", columnType = "VARCHAR", columnSize = 50, sortId = 5)
	public static final String choose_code = "choose_code";

	@Column(desc = "选择项名称", columnType = "VARCHAR", columnSize = 50, sortId = 6, notNull = true)
	public static final String choose_name = "choose_name";

	/**
	 * Adds parent_folder_code as VARCHAR(50), the same size its annotation declares. If the column
	 * already exists, SQLite rejects the statement, and the caller gets only a failure log, not an
	 * exception.
	 */
	public static void UpdateDbV2(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ContentChooseTable.class) + " ADD "
					+ parent_folder_code + " VARCHAR(50);");
			Logger2.log("DB", "UpdateDbV2升级数据库成功！");
		} catch (Exception ex)
		{
			Logger2.log("DB", "UpdateDbV2升级数据库失败！", ex);
		}
	}
	
	
	/**
	 * appId, openId and ticketId are named here by literal strings, not by constants of this
	 * class. All three statements share one try block, so if the first throws, the other two are
	 * never run.
	 */
	public static void UpdateDbV4(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ContentChooseTable.class) + " ADD "
					+ "appId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ContentChooseTable.class) + " ADD "
					+ "openId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ContentChooseTable.class) + " ADD "
					+ "ticketId" + " VARCHAR(50);");
			Logger2.log("DB", "UpdateDbV4升级数据库成功！");
		} catch (Exception ex)
		{
			Logger2.log("DB", "UpdateDbV4升级数据库失败！", ex);
		}
	}
}
