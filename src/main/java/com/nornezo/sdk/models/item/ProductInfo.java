/*
 * Holds a product offer's id, price, name, description, image and availability status, with a
 * toString that lists every field.
 */
package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

public class ProductInfo extends BaseBean {
	public String product_id;//产品Id=Info=products
	public String price;//资费 = Info = price
	public String product_name;//product_name
	public String product_desc;//默认="” 详见 description
	public String product_img;//null/默认= “” 详见icon_url
	/**
	 * Because this is an int, it reads 0 when never assigned, and 0 is the code the comment gives
	 * for an unavailable product.
	 */
	public int status;//1:产品可用0:产品不可用= “” 详见-1：资费中未找到s该产品2：产品的描述文件未下载成功

	@Override
	public String toString() {
		return "ProductInfo{" +
				"product_id='" + product_id + '\'' +
				", price='" + price + '\'' +
				", product_name='" + product_name + '\'' +
				", product_desc='" + product_desc + '\'' +
				", product_img='" + product_img + '\'' +
				", status=" + status +
				'}';
	}
}
