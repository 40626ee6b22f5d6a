/*
 * Holds one catch-up video entry of a live channel: name, image paths, fee type, update time and
 * summary, with a toString that prints every field.
 */
package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

/**
 * 描述：直播回看视频的item
 */
public class VideoListItem extends BaseBean {
	public String name;//视频名称
	public String intropic;//图标绝对路径
	public String pic;//海报绝对路径
	public String vodfee_type;//视频收费类型  0：免费  1：收费
	public String updatetime;//视频更新时间
	public String info;//视频简介

	@Override
	public String toString() {
		return "VideoListItem{" +
				"name='" + name + '\'' +
				", intropic='" + intropic + '\'' +
				", pic='" + pic + '\'' +
				", vodfee_type='" + vodfee_type + '\'' +
				", updatetime='" + updatetime + '\'' +
				", info='" + info + '\'' +
				'}';
	}
}
