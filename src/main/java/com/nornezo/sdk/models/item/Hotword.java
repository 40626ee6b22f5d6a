/*
 * Holds one hot search keyword and reads it from an XML element through a pull parser.
 */
package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

import org.xmlpull.v1.XmlPullParser;

/**
 * 描述： 热点 （关键字）
 */
public class Hotword extends BaseBean{
	private String name;//字符串，热点关键字

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Hotword{" +
				"name='" + name + '\'' +
				'}';
	}

	public void toXml(XmlPullParser parser){
		try
		{
			// Expects the parser on the keyword's start tag. Only a name child is copied, and the
			// first END_TAG not consumed by nextText ends the read; this is normally the element's
			// own closing tag.
			int eventType = parser.getEventType();
			String attr="";
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				attr = parser.getName();
				switch (eventType)
				{
					case XmlPullParser.END_TAG:
						return;
					case XmlPullParser.START_TAG:
						switch (attr)
						{
							case "name":
								setName(parser.nextText());
								break;
						}
						break;
				}
				parser.next();
				eventType = parser.getEventType();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
