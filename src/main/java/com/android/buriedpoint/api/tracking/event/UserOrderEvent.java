/*
 * Background task that validates a user order and stores it in the order table. The run method
 * collects the name of each invalid value: a null context, an empty order id or product id, and an
 * order type or source outside 1 to 2. Any collected name causes a log entry and no insert;
 * otherwise all seven fields become column values.
 */
package com.android.buriedpoint.api.tracking.event;

import android.content.ContentValues;
import android.content.Context;

import com.android.buriedpoint.api.util.Logger2;
import com.android.buriedpoint.api.util.StringUtil2;
import com.android.buriedpoint.api.tracking.event.base.EventBase;
import com.obdenix.android.db.DataStore;
import com.obdenix.android.db.table.UserOrderTable;

/**
 * 
 * 用户订单统计
 *
 */
public class UserOrderEvent extends EventBase {

	private Context context;
	private String orderId;
	private int orderType;
	private int source;
	private String typeId;
	private String typeName;
	private String productId;
	private String productName;
	
	
	public UserOrderEvent(Context context, String orderId, int orderType,
			int source, String typeId, String typeName, String productId,
			String productName) {
		super();
		this.context = context;
		this.orderId = orderId;
		this.orderType = orderType;
		this.source = source;
		this.typeId = typeId;
		this.typeName = typeName;
		this.productId = productId;
		this.productName = productName;
	}


	@Override
	public void run() {
		String str = "";
		if (context == null) {
			str += "context、";
		}
		if (StringUtil2.isEmpty(orderId)) {
			str += "order_id、";
		}
		// Only 1 and 2 pass; for example, an orderType of 0 or 3 adds "order_type、" and blocks the
		// row.
		if (orderType < 1 || orderType > 2) {
			str += "order_type、";
		}
		if (source < 1 || source > 2) {
			str += "srouce、";
		}
		
		if (StringUtil2.isEmpty(productId)) {
			str += "product_id、";
		}
		if (!str.equals("")) {
			Logger2.error("onUserOrder", "接口 调用数据为空(" + str + ")");
		} else {
			// The type id, type name and product name are stored as given, without checks.
			ContentValues values = new ContentValues();
			values.put("order_id", orderId);
			values.put("order_type", orderType);
			values.put("srouce", source);
			values.put("type_id", typeId);
			values.put("type_name", typeName);
			values.put("product_id", productId);
			values.put("product_name", productName);
			DataStore.getInstance(context).insertRecord(UserOrderTable.class, values);
		}
	}

}
