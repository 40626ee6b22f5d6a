/*
 * Public-field holder for one product's type, status, price, order and unsubscribe methods, names,
 * description and tips; ints default to 0, strings to null.
 */
package com.nornezo.cu.qinghai.bean;

public class ProductInfo {

	public int productType;
	public int unsubscribe;
	public String orderMethod;
	public String productTypeName;
	public String productId;
	public int status;
	public String price;
	public String unsubMethod;
	public String remark;
	public String productName;
	public String productDesc;
	public String noOrderTips;
}
