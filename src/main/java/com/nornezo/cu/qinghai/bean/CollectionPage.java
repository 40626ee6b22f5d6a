package com.nornezo.cu.qinghai.bean;

/**
 * The page descriptor of a favourites or history list reply (read by Gson).
 */
public class CollectionPage
{
	private int page_index;
	private int page_size;
	private int total;

	@Override
	public String toString()
	{
		return "CollectionPage{page_index=" + page_index + ", page_size=" + page_size + ", total=" + total + '}';
	}
}
