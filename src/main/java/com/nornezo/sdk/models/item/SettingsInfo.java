/*
 * Wraps the list of configuration entries and prints it in toString.
 */
package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

import java.util.List;

public class SettingsInfo extends BaseBean{
	public List<SettingItem> settings;

	@Override
	public String toString() {
		return "SettingsInfo{" +
				"settings=" + settings +
				'}';
	}
}
