/*
 * Public-field holder for one subscription record: most of the same product fields as ProductInfo
 * plus network id and subscribe, effective, expire, suspend and resume times, all kept as strings.
 */
package com.nornezo.cu.qinghai.bean;

public class SubInfo {

	public String effectiveTime;
	public String networkId;
	public String subscribeTime;
	public int productType;
	public String resumeTime;
	public String remark;
	public String price;
	public String orderMethod;

	public String expireTime;
	public String suspendTime;
	public String orderTips;
	public int unsubscribe;
	public String unsubMethod;
	public String productTypeName;
	public String productId;
	public int status;
	public String productName;
	public String productDesc;
}
