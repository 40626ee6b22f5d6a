package com.nornezo.sdk.models.item;

import android.text.TextUtils;

import com.nornezo.sdk.models.BaseBean;
import com.nornezo.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A page of contents. items is the total the catalog holds, not the size of this page.
 */
public class ContentListBean extends BaseBean
{
	private int page_index = 0;
	private int total_page = 0;
	private int items = 0;
	private List<Content> contentList = new ArrayList<>();

	public int getPage_index()
	{
		return page_index;
	}

	public int getTotal_page()
	{
		return total_page;
	}

	public int getItems()
	{
		return items;
	}

	public List<Content> getContentList()
	{
		return contentList;
	}

	/**
	 * Reads &lt;content items total-page page-index&gt; (attributes by position, as
	 * TopicListBean) and each &lt;content-item&gt;. Returns null on success, or a CMSError; the
	 * list then holds only what came before the fault.
	 */
	public CMSError toXml(String data)
	{
		if (TextUtils.isEmpty(data))
		{
			return new CMSError(-1, "xml为空数据");
		}
		try
		{
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(StringUtil.string2inputStream(data), "UTF-8");
			while (parser.next() != XmlPullParser.END_DOCUMENT)
			{
				if (parser.getEventType() != XmlPullParser.START_TAG)
				{
					continue;
				}
				// Tags are matched at any depth, so content-items under any parent are collected.
				switch (parser.getName())
				{
					case "result":
						if (!"1".equals(parser.getAttributeValue(0)))
						{
							// A non-numeric code makes Integer.valueOf throw, and the catch below
							// turns that into -1.
							return new CMSError(Integer.valueOf(parser.getAttributeValue(0)), parser.getAttributeValue(1));
						}
						break;
					case "content":
						// Attributes are read by position: 0 is items, 1 total-page, 2 page-index.
						items = Integer.valueOf(parser.getAttributeValue(0));
						// When items is 0, the page attributes are not read and both stay 0.
						if (items > 0)
						{
							total_page = Integer.valueOf(parser.getAttributeValue(1));
							page_index = Integer.valueOf(parser.getAttributeValue(2));
						}
						break;
					case "content-item":
						Content content = new Content();
						// Content.toXml returns on the content-item END_TAG, so this loop carries
						// on after that item.
						content.toXml(parser);
						contentList.add(content);
						break;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return new CMSError(-1, "xml个数出错");
		}
		return null;
	}
}
