package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

import org.xmlpull.v1.XmlPullParser;

/**
 * One programme of a live channel's guide. Dates are yyyyMMdd, times HHmmss.
 */
public class Schedule extends BaseBean
{
	private String name;
	private String begin_date;
	/**
	 * readField maps begin-date and begin-time onto these names. Values stay text, e.g. "203000"
	 * for 20:30:00.
	 */
	private String begin_time;
	private String duration;
	private String description;

	public String getName()
	{
		return name;
	}

	public String getBegin_date()
	{
		return begin_date;
	}

	public String getBegin_time()
	{
		return begin_time;
	}

	public String getDuration()
	{
		return duration;
	}

	public String getDescrition()
	{
		return description;
	}

	/**
	 * Expects the parser on a &lt;schedule&gt; START_TAG; reads name, begin-date, begin-time,
	 * duration and description.
	 */
	public void toXml(XmlPullParser parser)
	{
		readFields(parser);
	}
}
