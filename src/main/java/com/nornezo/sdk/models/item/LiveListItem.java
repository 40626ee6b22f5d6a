package com.nornezo.sdk.models.item;

import com.google.gson.annotations.SerializedName;
import com.nornezo.sdk.models.BaseBean;

/**
 * 描述：直播频道对象
 */
public class LiveListItem extends BaseBean{
	/**
	 * Public fields filled by field name; desc is mapped from the JSON key "abstract".
	 */
	public String id;//频道id
	public String name;//频道名称
	public String pic;//海报完整地址
	public String logo;//台标完整地址
	public LiveListBillItem livebill;//详见LiveBillInfo
	public String url;
	public String fee;//直播源收费类型  	0：免费  1：收费  -1 报错
	@SerializedName("abstract")
	public String desc="";//频道描述
}
