package com.nornezo.sdk.models.item;

import java.util.List;

/**
 * One content of a topic page, placed by its sort_index.
 */
public class TopicsDetail extends Content
{
	private String sort_index;

	public String getSort_index()
	{
		return sort_index;
	}

	public List<ImageFile> getImageFiles()
	{
		return getImage_files();
	}

	public Content ToContent()
	{
		// copy() takes only Content's fields, so sort_index is lost.
		return copy();
	}
}
