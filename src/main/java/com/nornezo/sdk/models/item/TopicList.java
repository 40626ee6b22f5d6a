/*
 * Holds a topic's code and name and its list of detail entries, parsed from a CMS XML reply.
 * toXml(String) checks the result code and, at a content-item start tag, passes the parser to
 * toXml(XmlPullParser). That method builds a TopicsDetail for each content-item element and stores
 * the collected list through setTopicsDetails. The setter sorts the list in ascending order of
 * each entry's numeric sort_index before keeping it.
 */
package com.nornezo.sdk.models.item;

import android.text.TextUtils;

import com.nornezo.sdk.models.BaseBean;
import com.nornezo.sdk.utils.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 栏目，不包含连续剧和分集
 */

public class TopicList extends BaseBean
{
	private String topicCode;
	private String topicName;
	private List<TopicsDetail> topicsDetails;

	public String getTopicCode()
	{
		return topicCode;
	}

	public void setTopicCode(String topicCode)
	{
		this.topicCode = topicCode;
	}

	public String getTopicName()
	{
		return topicName;
	}

	public void setTopicName(String topicName)
	{
		this.topicName = topicName;
	}

	public List<TopicsDetail> getTopicsDetails()
	{
		return topicsDetails;
	}

	// Sorts the details by sort_index in place; on any failure the list is stored as it is
	public void setTopicsDetails(List<TopicsDetail> topicsDetails)
	{
		try
		{
			TopicsDetail temp1,temp2;
			// Swaps two entries whenever the earlier one has the larger sort_index. Example with
			// indices 3,1,2: at i=0 the 3 and the 1 swap, giving 1,3,2; at i=1 the 3 and the 2
			// swap, giving 1,2,3. A null or non-numeric sort_index throws, and any swaps already
			// made stay in place.
			for (int i=0;i<topicsDetails.size();i++){
				for(int j=i;j<topicsDetails.size();j++){
					if(Integer.parseInt(topicsDetails.get(i).getSort_index())>Integer.parseInt(topicsDetails.get(j).getSort_index())){
						temp1=topicsDetails.get(i);
						temp2=topicsDetails.get(j);
						// Removing at i and then inserting at i keeps the list's size, so index j
						// still points at the same slot for the second replacement.
						topicsDetails.remove(i);
						topicsDetails.add(i,temp2);
						topicsDetails.remove(j);
						topicsDetails.add(j,temp1);
					}
				}
			}
		} catch (Exception e)
		{

		}finally {
			this.topicsDetails = topicsDetails;
		}
	}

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
					String tag = null;
					while (event != XmlPullParser.END_DOCUMENT)
					{
						switch (event)
						{
							case XmlPullParser.START_TAG:
								tag = parser.getName();
								if (tag.equals("result"))
								{
									// The code is attribute 0 and the message is attribute 1; only
									// "1" lets parsing continue.
									String res_code = parser.getAttributeValue(0);
									if (!"1".equals(res_code))
									{
										error = new CMSError(Integer.valueOf(res_code),parser.getAttributeValue(1));
										return error;
									}
								}
								if (tag.equals("content-item"))
								{
									// The called reader runs until the end of the document, so
									// this one call takes in every later content-item.
									toXml(parser);
								}
								break;
							case XmlPullParser.END_TAG:
								break;
						}
						try
						{
							event = parser.next();
						} catch (Exception e)
						{
							e.printStackTrace();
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

	public void toXml(XmlPullParser parser)
	{
		try
		{
			// One list receives all the details. Once it holds at least one entry, it is stored
			// again at each end tag, and each store sorts it again.
			int eventType = parser.getEventType();
			String attr="";
			ArrayList<TopicsDetail> topicsDetails=new ArrayList<>();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				attr = parser.getName();
				switch (eventType)
				{
					// End tags never cause a return here; the loop ends only at the end of the
					// document or on an exception.
					case XmlPullParser.END_TAG:
						if(topicsDetails.size()>0){
							setTopicsDetails(topicsDetails);
						}
						break;
					case XmlPullParser.START_TAG:
						switch (attr)
						{
							case "topicCode":
								setTopicCode(parser.nextText());
								break;
							case "topicName":
								setTopicName(parser.nextText());
								break;
							case "content-item":
								TopicsDetail topicsDetail = new TopicsDetail();
								topicsDetail.toXml(parser);
								topicsDetails.add(topicsDetail);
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
