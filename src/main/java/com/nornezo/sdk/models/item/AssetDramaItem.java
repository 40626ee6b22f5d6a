package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

/**
 * One episode of a series: its number and id.
 */
public class AssetDramaItem extends BaseBean
{
	/**
	 * Public fields are filled too, because readField only needs a declared String field.
	 */
	public String episode_no;
	public String episodeid;
}
