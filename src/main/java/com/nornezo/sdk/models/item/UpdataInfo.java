package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

/**
 * The update reply (JSON, read by Gson): the newest version, the APK url, the change notes and
 * whether the update is forced.
 */
public class UpdataInfo extends BaseBean
{
	private String versionCode;
	private String versionName;
	private String url;
	private String update;
	/**
	 * A primitive, so it reads false when the JSON has no force key.
	 */
	private boolean force;

	public String getVersionCode()
	{
		return versionCode;
	}

	public String getVersionName()
	{
		return versionName;
	}

	public String getUrl()
	{
		return url;
	}

	public String getUpdate()
	{
		return update;
	}

	public boolean getForce()
	{
		return force;
	}
}
