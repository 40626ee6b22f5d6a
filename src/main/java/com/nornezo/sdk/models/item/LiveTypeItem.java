/*
 * Holds one live channel category: its id, name and url, plus a map of channel entries keyed by
 * string, all printed field by field in toString.
 */
package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

import java.util.Map;

public class LiveTypeItem extends BaseBean{
	public String livetype_id;
	public String livetype_name;
	public String url;
	public Map<String, LiveListItem> data;

	@Override
	public String toString() {
		return "LiveChannelItem{" +
				"livetype_id='" + livetype_id + '\'' +
				", livetype_name='" + livetype_name + '\'' +
				", url='" + url + '\'' +
				", data=" + data +
				'}';
	}
}
