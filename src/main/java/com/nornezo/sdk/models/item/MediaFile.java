/*
 * Holds one playable source of an episode, such as its stream address, bit rate, size and price,
 * all kept as strings. toXml walks the child elements of one source element and copies the text of
 * each known tag into its field. SeriesItem creates one of these for each media_file element it
 * meets and adds it to its list.
 */
package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

import org.xmlpull.v1.XmlPullParser;

public class MediaFile extends BaseBean
{
	private String index;  //序号
	private String type;  //播放源类型，1：标清，2：高清
	private String bit_rate;  //码率kbps
	private String relative_ppvids;  //播放源关联的ppvid（有,号分开）
	private String standard_price;  //资费
	private String play_length;  //播放长度（秒）
	private String url;  //播放地址
	private String downurl;  //播放源下载地址
	private String size;  //播放源文件大小

	public String getIndex()
	{
		return index;
	}
	public void setIndex(String index)
	{
		this.index = index;
	}
	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public String getBit_rate()
	{
		return bit_rate;
	}
	public void setBit_rate(String bit_rate)
	{
		this.bit_rate = bit_rate;
	}
	public String getRelative_ppvids()
	{
		return relative_ppvids;
	}
	public void setRelative_ppvids(String relative_ppvids)
	{
		this.relative_ppvids = relative_ppvids;
	}
	public String getStandard_price()
	{
		return standard_price;
	}
	public void setStandard_price(String standard_price)
	{
		this.standard_price = standard_price;
	}
	public String getPlay_length()
	{
		return play_length;
	}
	public void setPlay_length(String play_length)
	{
		this.play_length = play_length;
	}
	public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public String getDownurl()
	{
		return downurl;
	}
	public void setDownurl(String downurl)
	{
		this.downurl = downurl;
	}
	public String getSize()
	{
		return size;
	}
	public void setSize(String size)
	{
		this.size = size;
	}

	public void toXml(XmlPullParser parser)
	{
		try
		{
			// Expects the parser on the source's own start tag; hyphenated tag names such as
			// bit-rate map to the underscored fields.
			int eventType = parser.getEventType();
			String attr="";
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				attr = parser.getName();
				switch (eventType)
				{
					// Returns on the first end tag not consumed by nextText. When only the listed
					// leaf tags are inside, that is the source's closing tag, so the caller's
					// next() moves on to the following sibling. An unlisted child with text stops
					// the read at that child's end tag instead.
					case XmlPullParser.END_TAG:
						return;
					case XmlPullParser.START_TAG:
						switch (attr)
						{
							case "index":
								this.setIndex(parser.nextText());
								break;
							case "type":
								this.setType(parser.nextText());
								break;
							case "bit-rate":
								this.setBit_rate(parser.nextText());
								break;
							case "relative-ppvids":
								this.setRelative_ppvids(parser.nextText());
								break;
							case "standard-price":
								this.setStandard_price(parser.nextText());
								break;
							case "play-length":
								this.setPlay_length(parser.nextText());
								break;
							case "url":
								this.setUrl(parser.nextText());
								break;
							case "downurl":
								this.setDownurl(parser.nextText());
								break;
							case "size":
								this.setSize(parser.nextText());
								break;
						}
						break;
				}
				parser.next();
				eventType = parser.getEventType();
			}
		} catch (Exception e)
		{
			// A parse failure ends the read; fields set before it are kept.
			e.printStackTrace();
		}
	}
}
