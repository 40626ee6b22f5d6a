/*
 * Defines a table of playback records, where each annotated constant names a column along with its
 * type, size, sort number and null rule. UpdateDbV2 through UpdateDbV5 each add a group of columns
 * to an existing table with ALTER TABLE ... ADD. Every statement looks up the table name again
 * through TableMapping. In each method the statements run in order and share one try block, and
 * the outcome is logged under the DB tag. An exception is caught and logged, never passed back to
 * the caller. The methods do not call one another, so the caller chooses which ones run and in
 * what order.
 */
package com.obdenix.android.db.table;

import android.database.sqlite.SQLiteDatabase;

import com.android.buriedpoint.api.log.Logger2;
import com.obdenix.android.db.annotations.Column;
import com.obdenix.android.db.base.TableMapping;
import com.obdenix.android.db.table.base.BusinessTable;

import java.io.Serializable;

public class ContentPlayTable extends BusinessTable implements Serializable
{
	private static final long serialVersionUID = 4028173136543375492L;

	/**
	 * tag_id is declared first but has sortId 12, after the eleven columns numbered 1 to 11 below.
	 * Field order and annotation order therefore differ.
	 */
	@Column(desc = "流媒体标记ID", columnType = "VARCHAR", columnSize = 50, sortId = 12, notNull = true)
	public static final String tag_id = "tag_id";

	@Column(desc = "分类代码", columnType = "VARCHAR", columnSize = 50, sortId = 1)
	public static final String type_code = "type_code";

	@Column(desc = "分类名称", columnType = "VARCHAR", columnSize = 50, sortId = 2)
	public static final String type_name = "type_name";

	@Column(desc = "选择项代码", columnType = "VARCHAR", columnSize = 50, sortId = 3)
	public static final String choose_code = "choose_code";

	@Column(desc = "选择项名称", columnType = "VARCHAR", columnSize = 50, sortId = 4)
	public static final String choose_name = "choose_name";

	@Column(desc = "父级栏目代码", columnType = "VARCHAR", columnSize = 50, sortId = 5)
	public static final String parent_folder_code = "parent_folder_code";

	@Column(desc = "栏目代码", columnType = "VARCHAR", columnSize = 50, sortId = 6, notNull = true)
	public static final String folder_code = "folder_code";

	@Column(desc = "父内容代码", columnType = "VARCHAR", columnSize = 50, sortId = 7)
	public static final String parent_content_code = "parent_content_code";

	@Column(desc = "父内容名称", columnType = "VARCHAR", columnSize = 50, sortId = 8)
	public static final String parent_content_name = "parent_content_name";
	
	@Column(desc = "内容代码", columnType = "VARCHAR", columnSize = 50, sortId = 9, notNull = true)
	public static final String content_code = "content_code";

	/**
	 * content_name is the only column here sized 100, and UpdateDbV3 adds it as VARCHAR(100) to
	 * match.
	 */
	@Column(desc = "内容名称", columnType = "VARCHAR", columnSize = 100, sortId = 10)
	public static final String content_name = "content_name";

	@Column(desc = "内容类型名称", columnType = "VARCHAR", columnSize = 50, sortId = 11)
	public static final String content_type_name = "content_type_name";

	public static void UpdateDbV2(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ContentPlayTable.class) + " ADD "
					+ parent_folder_code + " VARCHAR(50);");
			Logger2.log("DB", "UpdateDbV2升级数据库成功！");
		} catch (Exception ex)
		{
			Logger2.log("DB", "UpdateDbV2升级数据库失败！", ex);
		}
	}

	/**
	 * Adds type_name, choose_name and content_name without NOT NULL, which agrees with their
	 * annotations. Rows that already exist get NULL in each added column.
	 */
	public static void UpdateDbV3(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ContentPlayTable.class) + " ADD "
					+ type_name + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ContentPlayTable.class) + " ADD "
					+ choose_name + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ContentPlayTable.class) + " ADD "
					+ content_name + " VARCHAR(100);");
			Logger2.log("DB", "UpdateDbV3升级数据库成功！");
		} catch (Exception ex)
		{
			Logger2.log("DB", "UpdateDbV3升级数据库失败！", ex);
		}
	}

	/**
	 * Adds the same three literally named columns as the V4 step of the other tables, and stops at
	 * the first statement that throws.
	 */
	public static void UpdateDbV4(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ContentPlayTable.class) + " ADD "
					+ "appId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ContentPlayTable.class) + " ADD "
					+ "openId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ContentPlayTable.class) + " ADD "
					+ "ticketId" + " VARCHAR(50);");
			Logger2.log("DB", "UpdateDbV4升级数据库成功！");
		} catch (Exception ex)
		{
			Logger2.log("DB", "UpdateDbV4升级数据库失败！", ex);
		}
	}

	/**
	 * Adds the parent-content and content-type columns as VARCHAR(50). For example, if
	 * parent_content_code already exists, the first statement throws, parent_content_name and
	 * content_type_name are not added, and only the failure message is logged.
	 */
	public static void UpdateDbV5(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ContentPlayTable.class) + " ADD "
					+ parent_content_code + " VARCHAR(50);");

			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ContentPlayTable.class) + " ADD "
					+ parent_content_name + " VARCHAR(50);");

			db.execSQL("ALTER TABLE " + TableMapping.findTableName(ContentPlayTable.class) + " ADD "
					+ content_type_name + " VARCHAR(50);");
			Logger2.log("DB", "UpdateDbV5升级数据库成功！");
		} catch (Exception ex)
		{
			Logger2.log("DB", "UpdateDbV5升级数据库失败！", ex);
		}
	}

}
