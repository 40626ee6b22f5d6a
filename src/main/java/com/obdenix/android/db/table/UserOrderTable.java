/*
 * Defines a table of order and cancellation events, each with an order id, a source, a
 * subscription type and a product. UpdateDbV4 adds appId, openId and ticketId to an existing table
 * through ALTER TABLE on the name from TableMapping. Any exception is logged under the DB tag
 * instead of thrown.
 */
package com.obdenix.android.db.table;

import android.database.sqlite.SQLiteDatabase;

import com.android.buriedpoint.api.log.Logger2;
import com.obdenix.android.db.annotations.Column;
import com.obdenix.android.db.base.TableMapping;
import com.obdenix.android.db.table.base.BusinessTable;

import java.io.Serializable;

public class UserOrderTable extends BusinessTable implements Serializable
{

	private static final long serialVersionUID = 5536526515009363695L;

	@Column(desc = "订购流水ID", columnType = "VARCHAR", columnSize = 50, sortId = 1, notNull = true)
	public static final String order_id = "order_id";

	/**
	 * Per its description, 1 marks an order and 2 a cancellation.
	 */
	@Column(desc = "订单类型  1:订购  2:退订", columnType = "INTEGER", sortId = 2, notNull = true)
	public static final String order_type = "order_type";

	/**
	 * The constant and the column it names are both spelled srouce, so SQL that reads this column
	 * must use that exact spelling. Per its description, 1 means app and 2 means web page.
	 */
	@Column(desc = "来源 1：app  2:网页", columnType = "INTEGER", sortId = 3, notNull = true)
	public static final String srouce = "srouce";

	@Column(desc = "订购类型ID", columnType = "VARCHAR", columnSize = 50, sortId = 4)
	public static final String type_id = "type_id";

	@Column(desc = "订购类型名称（包月 包年 、、、、、）", columnType = "VARCHAR", columnSize = 50, sortId = 5)
	public static final String type_name = "type_name";

	/**
	 * order_id, order_type, srouce and product_id are annotated notNull; the type and product
	 * names may be left empty.
	 */
	@Column(desc = "产品编码", columnType = "VARCHAR", columnSize = 50, sortId = 6, notNull = true)
	public static final String product_id = "product_id";

	@Column(desc = "产品名称", columnType = "VARCHAR", columnSize = 50, sortId = 7)
	public static final String product_name = "product_name";

	/**
	 * The three statements run in order in one try block, so a column that already exists stops
	 * the ones after it.
	 */
	public static void UpdateDbV4(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(UserOrderTable.class) + " ADD "
					+ "appId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(UserOrderTable.class) + " ADD "
					+ "openId" + " VARCHAR(50);");
			db.execSQL("ALTER TABLE " + TableMapping.findTableName(UserOrderTable.class) + " ADD "
					+ "ticketId" + " VARCHAR(50);");
			Logger2.log("DB", "UpdateDbV4升级数据库成功！");
		} catch (Exception ex)
		{
			Logger2.log("DB", "UpdateDbV4升级数据库失败！", ex);
		}
	}

}
