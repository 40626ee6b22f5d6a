/*
 * Holds a topic's code and name, filled from the topicCode and topicName children of a topic
 * element through a pull parser.
 */
package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

import org.xmlpull.v1.XmlPullParser;

public class Topic extends BaseBean
{
	private String topicCode;
	private String topicName;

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

	public void toXml(XmlPullParser parser)
    {
        try
        {
            // Starts from the parser's current event, which is expected to be on or inside the
            // topic element.
            int eventType = parser.getEventType();
            String attr = "";
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                attr = parser.getName();
                switch (eventType)
                {

                    case XmlPullParser.START_TAG:
                        switch (attr)
                        {
                            case "topicCode":
                                setTopicCode(parser.nextText());
                                break;
                            case "topicName":
                                setTopicName(parser.nextText());
                                break;
                        }
                        break;
                    // Only the topic closing tag ends the read; other end tags are passed over, so
                    // unlisted children do not stop it. Without a topic closing tag, the loop runs
                    // to the end of the document.
                    case XmlPullParser.END_TAG:
                        if (attr.equals("topic"))
                        {
                            return;
                        }
                        break;
                }
                parser.next();
                eventType = parser.getEventType();
            }
        } catch (Exception e)
        {
            // A parse failure ends the read quietly and keeps any fields already set.
            e.printStackTrace();
        }
    }
}
