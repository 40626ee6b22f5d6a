/*
 * Defines a table of folder-click records: the parent and current folder, and the parent and
 * current content that the click led to. Each column is a constant whose @Column annotation
 * carries its SQL type, size and sort number. UpdateDbV4 and UpdateDbV5 add missing columns to an
 * existing table by ALTER TABLE, using the table name from TableMapping. Each catches and logs any
 * failure under the DB tag instead of throwing.
 */
package com.obdenix.android.db.table;

import android.database.sqlite.SQLiteDatabase;

import com.android.buriedpoint.api.log.Logger2;
import com.obdenix.android.db.annotations.Column;
import com.obdenix.android.db.base.TableMapping;
import com.obdenix.android.db.table.base.BusinessTable;

import java.io.Serializable;

public class FolderClickTable extends BusinessTable implements
		Serializable
{

	private static final long serialVersionUID = 8289327644128105895L;

	@Column(desc = "父级栏目代码", columnType = "VARCHAR", columnSize = 50, sortId = 1)
	public static final String parent_folder_code = "parent_folder_code";

	/**
	 * folder_code is the only column annotated notNull; every other column here may hold no value.
	 */
	@Column(desc = "栏目代码", columnType = "VARCHAR", columnSize = 50, sortId = 2, notNull = true)
	public static final String folder_code = "folder_code";

	@Column(desc = "栏目名称", columnType = "VARCHAR", columnSize = 50, sortId = 3)
	public static final String folder_name = "folder_name";

	@Column(desc = "父内容代码", columnType = "VARCHAR", columnSize = 50, sortId = 4)
	public static final String parent_content_code = "parent_content_code";

	@Column(desc = "父内容名称", columnType = "VARCHAR", columnSize = 50, sortId = 5)
	public static final String parent_content_name = "parent_content_name";

	@Column(desc = "内容代码", columnType = "VARCHAR", columnSize = 50, sortId = 6)
	public static final String content_code = "content_code";

	@Column(desc = "内容名称", columnType = "VARCHAR", columnSize = 50, sortId = 7)
	public static final String content_name = "content_name";

	@Column(desc = "内容类型名称", columnType = "VARCHAR", columnSize = 50, sortId = 8)
	public static final String content_type_name = "content_type_name";

	/**
	 * The three columns are given as literal strings. Since the statements share one try block, a
	 * failure in an early statement leaves the later columns unadded, with only a log entry.
	 */
	public static void UpdateDbV4(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(FolderClickTable.class) + " ADD "
					+ "appId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(FolderClickTable.class) + " ADD "
					+ "openId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(FolderClickTable.class) + " ADD "
					+ "ticketId" + " VARCHAR(50);");
			Logger2.log("DB", "UpdateDbV4升级数据库成功！");
		} catch (Exception ex)
		{
			Logger2.log("DB", "UpdateDbV4升级数据库失败！", ex);
		}
	}

	/**
	 * Adds parent_content_code, parent_content_name and content_type_name, each as VARCHAR(50)
	 * like their annotations. This order matters: if the first ADD fails, for instance because
	 * that column exists, the other two are skipped.
	 */
	public static void UpdateDbV5(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(FolderClickTable.class) + " ADD "
					+ parent_content_code + " VARCHAR(50);");

			db.execSQL("ALTER TABLE " + TableMapping.findTableName(FolderClickTable.class) + " ADD "
					+ parent_content_name + " VARCHAR(50);");

			db.execSQL("ALTER TABLE " + TableMapping.findTableName(FolderClickTable.class) + " ADD "
					+ content_type_name + " VARCHAR(50);");
			Logger2.log("DB", "UpdateDbV5升级数据库成功！");
		} catch (Exception ex)
		{
			Logger2.log("DB", "UpdateDbV5升级数据库失败！", ex);
		}
	}
}
