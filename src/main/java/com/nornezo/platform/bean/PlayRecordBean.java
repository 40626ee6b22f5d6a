/*
 * Plain data holder for one playback record: ids, asset name, link, image, play progress, fenji
 * values, type and video name. Each field has a getter and setter that store and return the value
 * with no checks.
 */
package com.nornezo.platform.bean;

/**
 * 
 * 播放记忆
 *
 */
public class PlayRecordBean {

	private int rec_id;// 记忆编号
	private String asset_name;// 记忆名字
	private String asset_url;// 记忆地址
	private String asset_img;// 合集图片
	/**
	 * This is a primitive int, so a record never given a progress reads 0, never null.
	 */
	private int play_progress;// 播放进度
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

	public int getRec_id() {
		return rec_id;
	}

	public void setRec_id(int rec_id) {
		this.rec_id = rec_id;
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

	public int getPlay_progress() {
		return play_progress;
	}

	public void setPlay_progress(int play_progress) {
		this.play_progress = play_progress;
	}

	@Override
	public String toString() {
		// String fields appear unquoted, and a null one prints as null. The text covers the ids,
		// name, url, image, progress, fenji values and type, but not asset_video_name.
		return "PlayRecordBean [rec_id=" + rec_id + ", asset_name="
				+ asset_name + ", asset_url=" + asset_url + ", asset_img="
				+ asset_img + ", play_progress=" + play_progress+", asset_id="+asset_id+", asset_fenji="+asset_fenji+", fenji_id="+fenji_id+", asset_type="+asset_type+"]";
	}

}
