/*
 * Holds one content-folder record and fills it from a CMS XML reply. toXml(String) turns the text
 * into a stream and walks the pull events. It stops with an error when a result tag carries a code
 * other than "1", and hands the parser to toXml(XmlPullParser) at each folder start tag. That
 * method copies the text of the folder's child elements into the fields through the setters. A
 * later folder element in the same reply overwrites values set by an earlier one, since both write
 * into this same object.
 */
package com.nornezo.sdk.models.item;

import android.text.TextUtils;

import com.nornezo.sdk.models.BaseBean;
import com.nornezo.sdk.utils.StringUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 栏目信息
 */

public class Folder extends BaseBean
{
	private String code;
	private String name;
	private String parent_folder_code;
	private String icon_url;
	private String with_content;
	private String site_code;
	private String type;//栏目类型: folder:子栏目folder_c:内容栏目futrue:预留栏目 topic:专题video:单视频 series:连续剧 link:超链接channel:频道precise:精确
	private String sort_index;//sort_index 排序
	private String url;//类型为链接时的url地址
	private String description;
	/**
	 * Defaults to "1" and keeps that value unless the reply contains a visible element.
	 */
	public String visible="1";

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getParent_folder_code()
	{
		return parent_folder_code;
	}

	public void setParent_folder_code(String parent_folder_code)
	{
		this.parent_folder_code = parent_folder_code;
	}

	public String getIcon_url()
	{
		return icon_url;
	}

	public void setIcon_url(String icon_url)
	{
		this.icon_url = icon_url;
	}

	public String getWith_content()
	{
		return with_content;
	}

	public void setWith_content(String with_content)
	{
		this.with_content = with_content;
	}

	public String getSite_code()
	{
		return site_code;
	}

	public void setSite_code(String site_code)
	{
		this.site_code = site_code;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getSort_index()
	{
		return sort_index;
	}

	public void setSort_index(String sort_index)
	{
		this.sort_index = sort_index;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setVisible(String visible)
	{
		this.visible=visible;
	}

	public String getVisible()
	{
		return visible;
	}

	public CMSError toXml(String data)
	{
		// Stays null on success; each failure path below stores a CMSError with code -1, or with
		// the server's code from the result tag.
		CMSError error = null;
		if (TextUtils.isEmpty(data))
		{
			error = new CMSError(-1,"xml为空数据");
		} else
		{
			// A null stream is treated as bad input, and no parsing is attempted.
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
									// Attributes are read by position, so the result tag must
									// carry its code first and its message second; only "1" lets
									// parsing go on.
									String res_code = parser.getAttributeValue(0);
									if (!"1".equals(res_code))
									{
										error = new CMSError(Integer.valueOf(res_code),parser.getAttributeValue(1));
										return error;
									}
								}
								if (tag.equals("folder"))
								{
									// Control comes back with the parser on the folder's end tag,
									// or at the end of the document, and the next() below moves
									// past it.
									toXml(parser);
								}
								break;
							case XmlPullParser.TEXT:
								break;
							case XmlPullParser.END_TAG:
								break;
						}
						try
						{
							// A failure while advancing ends the loop with code -1; fields already
							// set stay set.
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
				}
			}
		}
		return error;
	}

	public void toXml(XmlPullParser parser)
	{
		try
		{
			// Expects the parser on the folder start tag, whose name matches no case and is
			// skipped.
			int eventType = parser.getEventType();
			String attr="";
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				attr = parser.getName();
				switch (eventType)
				{
					// The first END_TAG reached here ends the read. Known children are consumed
					// through their end tags by nextText, so this is normally the folder's closing
					// tag. An unlisted child with text, such as <x>a</x>, shows its own end tag
					// here first and stops the read, leaving any later fields unset.
					case XmlPullParser.END_TAG:
						return;
					case XmlPullParser.START_TAG:
						switch (attr)
						{
							case "code":
								// nextText returns the element's text and leaves the parser on
								// that element's end tag, which the next() at the bottom of the
								// loop steps over.
								setCode(parser.nextText());
								break;
							case "name":
								setName(parser.nextText());
								break;
							case "parent-folder-code":
								setParent_folder_code(parser.nextText());
								break;
							case "icon-url":
								setIcon_url(parser.nextText());
								break;
							case "with-content":
								setWith_content(parser.nextText());
								break;
							case "site-code":
								setSite_code(parser.nextText());
								break;
							case "type":
								setType(parser.nextText());
								break;
							case "sort-index":
								setSort_index(parser.nextText());
								break;
							case "url":
								setUrl(parser.nextText());
								break;
							case "description":
								setDescription(parser.nextText());
								break;
							case "visible":
								setVisible(parser.nextText());
								break;
						}
						break;
				}
				parser.next();
				eventType = parser.getEventType();
			}
		} catch (Exception e)
		{
			// Any exception, for example nextText on an element that has child elements, ends the
			// read quietly with whatever fields were already set.
			e.printStackTrace();
		}
	}
}
