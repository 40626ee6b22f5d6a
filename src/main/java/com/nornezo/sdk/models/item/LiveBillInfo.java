/*
 * One program-guide entry: its start time and its program name.
 */
package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

public class LiveBillInfo extends BaseBean{
	public String starttime;
	public String name;
}
