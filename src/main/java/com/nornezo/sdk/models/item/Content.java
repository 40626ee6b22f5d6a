package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * One content of a list (series, movie, variety, live channel, short video, topic...). type is
 * its kind as shown ("电视剧", "直播"...); items and update_items count a series' episodes;
 * activity "1" marks an activity page, opened at url.
 */
public class Content extends BaseBean
{
	private String code;
	private String name;
	private String type;
	private String thumbnail;
	private String tags;
	private String items;
	private String update_items;
	private String create_time;
	private String produced_year;
	private String actors;
	private String director;
	private String description;
	private String original_country;
	private String viewpoints;
	private String activity;
	private String url;
	private String folder_code;
	/**
	 * Not a String, so readField never fills it; only readChild adds to it.
	 */
	private List<ImageFile> image_files = new ArrayList<>();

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

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public String getTags()
	{
		return tags;
	}

	public String getItems()
	{
		return items;
	}

	public String getUpdate_items()
	{
		return update_items;
	}

	public String getCreate_time()
	{
		return create_time;
	}

	public String getProduced_year()
	{
		return produced_year;
	}

	public String getActors()
	{
		return actors;
	}

	public String getDirector()
	{
		return director;
	}

	public String getDescription()
	{
		return description;
	}

	public String getOriginal_country()
	{
		return original_country;
	}

	public String getViewpoints()
	{
		return viewpoints;
	}

	public String getActivity()
	{
		return activity;
	}

	public String getUrl()
	{
		return url;
	}

	public String getFolder_code()
	{
		return folder_code;
	}

	public void setFolder_code(String folder_code)
	{
		this.folder_code = folder_code;
	}

	public List<ImageFile> getImage_files()
	{
		return image_files;
	}

	/**
	 * Shallow copy as a plain Content: the copy shares the image list.
	 */
	public Content copy()
	{
		Content temp = new Content();
		try
		{
			// Copies only fields declared in Content itself, so a subclass's own fields, like
			// TopicsDetail's sort_index, are not carried over.
			for (Field field : Content.class.getDeclaredFields())
			{
				if (!Modifier.isStatic(field.getModifiers()))
				{
					// Private fields are reachable without setAccessible because the calling code
					// is Content itself.
					field.set(temp, field.get(this));
				}
			}
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Expects the parser on a &lt;content-item&gt; START_TAG and reads until its end tag: each
	 * &lt;image-file&gt; is added to the images, any other child fills the field of its name.
	 */
	public void toXml(XmlPullParser parser)
	{
		try
		{
			// Steps off the content-item START_TAG first, so its own name is never tried as a
			// field.
			parser.next();
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
			{
				// The END_TAGs of children are stepped over; only the content-item END_TAG
				// returns.
				if (parser.getEventType() == XmlPullParser.END_TAG && "content-item".equals(parser.getName()))
				{
					return;
				}
				// readChild goes first, so a subclass can claim a tag before it is read as a plain
				// field.
				if (parser.getEventType() == XmlPullParser.START_TAG && !readChild(parser))
				{
					readField(parser);
				}
				parser.next();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads a child that is a record of its own; false when the child is a plain field.
	 */
	protected boolean readChild(XmlPullParser parser)
	{
		// ImageFile.toXml returns on the image-file END_TAG, which the next() in toXml then steps
		// past.
		if ("image-file".equals(parser.getName()))
		{
			ImageFile imageFile = new ImageFile();
			imageFile.toXml(parser);
			image_files.add(imageFile);
			return true;
		}
		return false;
	}
}
