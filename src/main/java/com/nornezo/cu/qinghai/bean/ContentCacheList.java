package com.nornezo.cu.qinghai.bean;

import com.nornezo.sdk.models.item.Content;

import java.io.Serializable;
import java.util.List;

/**
 * A folder's contents as kept in the file cache (MyApplication.setFileCache).
 */
public class ContentCacheList implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<Content> contentlist;

	public List<Content> getContentlist()
	{
		return contentlist;
	}

	public void setContentlist(List<Content> contentlist)
	{
		this.contentlist = contentlist;
	}
}
