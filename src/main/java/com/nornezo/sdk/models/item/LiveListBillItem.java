/*
 * Pairs a channel's current program-guide entry with its next one.
 */
package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

public class LiveListBillItem extends BaseBean {
	public LiveBillInfo next;
	public LiveBillInfo now;
}
