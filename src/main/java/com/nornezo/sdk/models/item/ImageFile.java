package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

import org.xmlpull.v1.XmlPullParser;

/**
 * One picture of a content: its type (the kind of picture, e.g. "9" a vertical poster) and url.
 */
public class ImageFile extends BaseBean
{
	private String type;
	private String url;

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * Expects the parser on an &lt;image-file&gt; START_TAG; reads &lt;type&gt; and &lt;url&gt;.
	 */
	public void toXml(XmlPullParser parser)
	{
		// The walk starts on the image-file tag itself; "image_file" matches no field, so only
		// type and url are set.
		readFields(parser);
	}
}
