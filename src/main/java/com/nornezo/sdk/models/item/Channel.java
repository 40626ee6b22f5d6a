package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

import org.xmlpull.v1.XmlPullParser;

/**
 * A live stream of a channel content.
 */
public class Channel extends BaseBean
{
	private String code;
	private String name;
	/**
	 * Filled from the play-url child, because readField turns hyphens into underscores.
	 */
	private String play_url;

	public String getCode()
	{
		return code;
	}

	public String getName()
	{
		return name;
	}

	public String getPlay_url()
	{
		return play_url;
	}

	/**
	 * Expects the parser on a &lt;channel&gt; START_TAG; reads code, name and play-url.
	 */
	public void toXml(XmlPullParser parser)
	{
		readFields(parser);
	}
}
