/*
 * Parses a detail reply into this object. toXml(String) scans the top-level tags, turns a result
 * whose first attribute is not "1" into a CMSError, and hands the first content-item to the
 * inherited Content.toXml(parser). That loop calls readChild on each child start tag. This class
 * overrides readChild to route media_file, nested content-item, channel and topic elements into
 * their lists, and falls back to Content's image-file handling and then to filling a field by
 * name. The lists are never cleared, so parsing twice into one instance appends to them.
 */
package com.nornezo.sdk.models.item;

import android.text.TextUtils;

import com.nornezo.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The detail of one content: the list fields plus its folders (comma-joined codes), texts, media
 * files, episodes (series items), live channels and topics.
 */
public class ContentDetail extends Content
{
	private String folder_codes;
	private String publish_time;
	private String creat_time;
	private String pictureUrl;
	private String staticUrl;
	/**
	 * Hides Content's url. readField searches the runtime class first, so a url child fills this
	 * field and Content's own url stays null; the overriding getUrl returns this one.
	 */
	private String url;
	private List<MediaFile> mediaFiles = new ArrayList<>();
	private List<SeriesItem> seriesItems = new ArrayList<>();
	private List<Channel> channels = new ArrayList<>();
	private List<Topic> topic = new ArrayList<>();

	public String getFolder_codes()
	{
		return folder_codes;
	}

	public String getPublish_time()
	{
		return publish_time;
	}

	public String getCreat_time()
	{
		return creat_time;
	}

	public String getPictureUrl()
	{
		return pictureUrl;
	}

	public String getStaticUrl()
	{
		return staticUrl;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public List<ImageFile> getImageFiles()
	{
		return getImage_files();
	}

	public List<MediaFile> getMediaFiles()
	{
		return mediaFiles;
	}

	public List<SeriesItem> getSeriesItems()
	{
		return seriesItems;
	}

	public List<Channel> getChannels()
	{
		return channels;
	}

	public List<Topic> getTopic()
	{
		return topic;
	}

	/**
	 * Parses a whole reply: its first &lt;content-item&gt; is this detail. Returns null on success,
	 * or a CMSError as Folder.toXml(String) does.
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
				// Attributes are read by position, so the reply must put the code first and the
				// message second. A non-numeric code throws NumberFormatException, which the catch
				// below turns into -1.
				if ("result".equals(parser.getName()) && !"1".equals(parser.getAttributeValue(0)))
				{
					return new CMSError(Integer.valueOf(parser.getAttributeValue(0)), parser.getAttributeValue(1));
				}
				if ("content-item".equals(parser.getName()))
				{
					// Only the first top-level content-item is the detail, and returning here
					// ignores any tags after it.
					toXml(parser);
					return null;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return new CMSError(-1, "xml个数出错");
		}
		// A reply with neither a failing result nor a content-item also returns null, with every
		// field left empty.
		return null;
	}

	@Override
	protected boolean readChild(XmlPullParser parser)
	{
		switch (parser.getName())
		{
			case "media_file":
				MediaFile mediaFile = new MediaFile();
				mediaFile.toXml(parser);
				mediaFiles.add(mediaFile);
				return true;
			// A nested content-item is an episode and must be caught here. Otherwise readField
			// would find no content_item field, the walk would step into the element, its children
			// would overwrite this detail's fields, and its end tag would end the detail early.
			case "content-item":
				SeriesItem seriesItem = new SeriesItem();
				seriesItem.toXml(parser);
				seriesItems.add(seriesItem);
				return true;
			case "channel":
				Channel channel = new Channel();
				channel.toXml(parser);
				channels.add(channel);
				return true;
			case "topic":
				Topic item = new Topic();
				item.toXml(parser);
				topic.add(item);
				return true;
		}
		// image-file is handled by Content. A false return makes the caller fill a field by tag
		// name.
		return super.readChild(parser);
	}
}
