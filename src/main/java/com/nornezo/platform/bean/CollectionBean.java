/*
 * Plain data holder for one saved favorite: an int id plus string fields for the asset's name,
 * link, image, ids, fenji values, type and video name. Each field is read and written through a
 * matching getter and setter, with no checks or conversion.
 */
package com.nornezo.platform.bean;

/**
 * 
 * 收藏
 *
 */
public class CollectionBean {

	/**
	 * This is a primitive int, so an unset id reads as 0 rather than null.
	 */
	private int coll_id;// 收藏编号
	private String asset_name;// 收藏名称
	private String asset_url;// 收藏地址
	private String asset_img;// 图片地址
	private String asset_id;
	private String asset_fenji;
	private String fenji_id;
	
	/**
	 * asset_type and asset_video_name are stored as given; nothing here checks or restricts their
	 * values.
	 */
	private String asset_type;
	private String asset_video_name;
	
	
	public String getAsset_video_name() {
		return asset_video_name;
	}

	public void setAsset_video_name(String asset_video_name) {
		this.asset_video_name = asset_video_name;
	}

	public String getAsset_type() {
		return asset_type;
	}

	public void setAsset_type(String asset_type) {
		this.asset_type = asset_type;
	}

	public String getFenji_id() {
		return fenji_id;
	}

	public void setFenji_id(String fenji_id) {
		this.fenji_id = fenji_id;
	}

	
	public String getAsset_fenji() {
		return asset_fenji;
	}

	public void setAsset_fenji(String asset_fenji) {
		this.asset_fenji = asset_fenji;
	}

	public String getAsset_id() {
		return asset_id;
	}

	public void setAsset_id(String asset_id) {
		this.asset_id = asset_id;
	}

	public int getColl_id() {
		return coll_id;
	}

	public void setColl_id(int coll_id) {
		this.coll_id = coll_id;
	}

	public String getAsset_name() {
		return asset_name;
	}

	public void setAsset_name(String asset_name) {
		this.asset_name = asset_name;
	}

	public String getAsset_url() {
		return asset_url;
	}

	public void setAsset_url(String asset_url) {
		this.asset_url = asset_url;
	}

	public String getAsset_img() {
		return asset_img;
	}

	public void setAsset_img(String asset_img) {
		this.asset_img = asset_img;
	}

	@Override
	public String toString() {
		// Lists all nine fields and wraps string values in single quotes, so a null field prints
		// as 'null'.
		return "CollectionBean{" +
				"coll_id=" + coll_id +
				", asset_name='" + asset_name + '\'' +
				", asset_url='" + asset_url + '\'' +
				", asset_img='" + asset_img + '\'' +
				", asset_id='" + asset_id + '\'' +
				", asset_fenji='" + asset_fenji + '\'' +
				", fenji_id='" + fenji_id + '\'' +
				", asset_type='" + asset_type + '\'' +
				", asset_video_name='" + asset_video_name + '\'' +
				'}';
	}
}
