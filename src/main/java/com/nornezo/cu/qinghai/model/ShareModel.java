/*
 * Holds the four strings a share sends, each set and read through its own getter and setter; the
 * fields stay null until set, and nothing checks them.
 */
package com.nornezo.cu.qinghai.model;

/**
 * What a share sends: title, text, image and link.
 */
public class ShareModel
{
	private String title;
	private String text;
	private String imageUrl;
	private String url;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
