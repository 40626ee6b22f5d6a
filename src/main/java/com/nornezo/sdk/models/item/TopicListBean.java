/*
 * Holds one page of a topic listing: paging counts from the content element and a TopicList built
 * from the topic element. toXml walks a CMS XML reply and stops with an error on a result code
 * other than "1". It reads the paging counts by attribute position and hands the parser to a new
 * TopicList at the topic start tag.
 */
package com.nornezo.sdk.models.item;

import android.text.TextUtils;

import com.nornezo.sdk.models.BaseBean;
import com.nornezo.sdk.utils.StringUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TopicListBean extends BaseBean
{
	/**
	 * The three counts stay 0 unless the content element reports more than zero items.
	 */
	private int page_index = 0;
	private int total_page = 0;
	private int items = 0;
	private TopicList topicList;


	public int getPage_index()
	{
		return page_index;
	}

	public void setPage_index(int page_index)
	{
		this.page_index = page_index;
	}

	public int getTotal_page()
	{
		return total_page;
	}

	public void setTotal_page(int total_page)
	{
		this.total_page = total_page;
	}

	public int getItems()
	{
		return items;
	}

	public void setItems(int items)
	{
		this.items = items;
	}

	public TopicList getTopicList()
	{
		return topicList;
	}

	public void setTopicList(TopicList topicList)
	{
		this.topicList = topicList;
	}

	/**
	 * Returns null on success, or a CMSError for empty input, an unreadable stream, unparsable
	 * data or a result code other than "1".
	 */
	public CMSError toXml(String data)
	{
		CMSError error = null;
		if (TextUtils.isEmpty(data))
		{
			error = new CMSError(-1,"xml为空数据");
		} else
		{
			InputStream inputStream = StringUtil.string2inputStream(data);
			if (null == inputStream)
			{
				error = new CMSError(-1,"xml个数出错");
			} else
			{
				try
				{
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = factory.newPullParser();
					parser.setInput(inputStream,"UTF-8");
					int event = parser.getEventType();
					String tag;
					while (event != XmlPullParser.END_DOCUMENT)
					{
						switch (event)
						{
							case XmlPullParser.START_TAG:
								tag = parser.getName();
								if (tag.equals("result"))
								{
									// As in the other replies, the code comes from attribute 0 and
									// the message from attribute 1.
									String res_code = parser.getAttributeValue(0);
									if (!"1".equals(res_code))
									{
										error = new CMSError(Integer.valueOf(res_code),parser.getAttributeValue(1));
										return error;
									}
								}
								if (tag.equals("content"))
								{
									// Attributes are taken by position: item count, then total
									// pages, then page index. For the values "25", "3", "1", the
									// fields become items 25, total_page 3 and page_index 1. A
									// count of "0" leaves all three at 0, and a non-numeric value
									// throws, so the outer catch reports code -1.
									String items = parser.getAttributeValue(0);
									if (Integer.valueOf(items) > 0)
									{
										setItems(Integer.valueOf(items));
										setTotal_page(Integer.valueOf(parser.getAttributeValue(1)));
										setPage_index(Integer.valueOf(parser.getAttributeValue(2)));
									}
								}
								if (tag.equals("topic"))
								{
									TopicList topicList = new TopicList();
									// TopicList reads to the end of the document, so the whole
									// rest of the reply goes into this one topic list.
									topicList.toXml(parser);
									setTopicList(topicList);
								}
								break;
							case XmlPullParser.END_TAG:

								if (parser.getName().equals("message"))
								{

								}

								break;
						}
						try
						{
							event = parser.next();
						} catch (Exception e)
						{
							e.printStackTrace();
							error = new CMSError(-1,"xml解析出错");
							break;
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					error = new CMSError(-1,"xml解析出错");
				}
			}
		}
		return error;
	}
}
