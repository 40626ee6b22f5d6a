/*
 * Pairs a play address with its bit rate, both strings, and prints them in toString.
 */
package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

public class PlayUrlInfo extends BaseBean {
	public String bitrate;//码率
	public String playurl;//播放地址

	@Override
	public String toString() {
		return "PlayUrlInfo{" +
				"bitrate='" + bitrate + '\'' +
				", playurl='" + playurl + '\'' +
				'}';
	}
}
