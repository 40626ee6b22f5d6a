/*
 * Holds one episode of a series: its index, duration, code and name, plus lists of its image and
 * media files. toXml reads an episode element's children. For each nested image-file or media_file
 * element it builds an ImageFile or MediaFile, hands it the same parser, and collects the results
 * into lists stored on this object. copy makes a second episode object that shares those lists.
 */
package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 分集
 */

public class SeriesItem extends BaseBean
{
	private String index;
	private String duration;
	private String code;/*分集编码*/
	private String item_name;/*分集名称*/
	private List<ImageFile> imageFiles;
	private List<MediaFile> mediaFiles;

	public SeriesItem copy(){
		// Shallow copy: the new object refers to the same list instances, so adding to or removing
		// from a list through one object shows in the other.
		SeriesItem temp=new SeriesItem();
		temp.setIndex(index);
		temp.setDuration(duration);
		temp.setCode(code);
		temp.setItem_name(item_name);
		temp.setImageFiles(imageFiles);
		temp.setMediaFiles(mediaFiles);
		return temp;
	}

	public String getIndex()
	{
		return index;
	}

	public void setIndex(String index)
	{
		this.index = index;
	}

	public String getDuration()
	{
		return duration;
	}

	public void setDuration(String duration)
	{
		this.duration = duration;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getItem_name()
	{
		return item_name;
	}

	public void setItem_name(String item_name)
	{
		this.item_name = item_name;
	}

	public List<ImageFile> getImageFiles()
	{
		return imageFiles;
	}
	public void setImageFiles(List<ImageFile> imageFiles)
	{
		this.imageFiles = imageFiles;
	}
	public List<MediaFile> getMediaFiles()
	{
		return mediaFiles;
	}
	public void setMediaFiles(List<MediaFile> mediaFiles)
	{
		this.mediaFiles = mediaFiles;
	}

	public void toXml(XmlPullParser parser)
	{
		try
		{
			int eventType = parser.getEventType();
			String attr="";
			// New lists are made on each call; if no image or media element is met, the fields
			// keep their earlier values, which may be null.
			ArrayList<ImageFile> imageFiles=new ArrayList<>();
			ArrayList<MediaFile> mediaFiles=new ArrayList<>();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				attr = parser.getName();
				switch (eventType)
				{
					case XmlPullParser.END_TAG:
						// Runs at every end tag that reaches this loop. Storing the same list
						// again changes nothing, and later additions already show through the
						// stored reference.
						if(imageFiles.size()>0){
							setImageFiles(imageFiles);
						}
						if (mediaFiles.size()>0)
						{
							setMediaFiles(mediaFiles);
						}
						// Only the content-item closing tag ends the read. End tags of other
						// children pass through, so unlisted child elements do not stop it as they
						// stop the nested readers.
						if ("content-item".equals(attr))
						{
							return;
						}
						break;
					case XmlPullParser.START_TAG:
						switch (attr)
						{
							case "index":
								this.setIndex(parser.nextText());
								break;
							case "duration":
								this.setDuration(parser.nextText());
								break;
							case "code":
								this.setCode(parser.nextText());
								break;
							case "item-name":
								this.setItem_name(parser.nextText());
								break;
							case "image-file":
								ImageFile imageFile = new ImageFile();
								imageFile.toXml(parser);
								imageFiles.add(imageFile);
								break;
							case "media_file":
								MediaFile mediaFile = new MediaFile();
								// MediaFile returns on the media_file end tag, and the next()
								// below steps past it, so this loop never sees that end tag.
								mediaFile.toXml(parser);
								mediaFiles.add(mediaFile);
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
