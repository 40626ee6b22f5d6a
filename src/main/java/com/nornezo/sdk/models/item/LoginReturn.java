package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

/**
 * The signed-in user as stored (Gson JSON under "UserInfo").
 */
public class LoginReturn extends BaseBean
{
	private String phone;
	/**
	 * Gson maps fields by name, so renaming phone or openId stops stored UserInfo JSON from
	 * filling them.
	 */
	private String openId;

	public String getPhone()
	{
		return phone;
	}

	public String getOpenId()
	{
		return openId;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public void setOpenId(String openId)
	{
		this.openId = openId;
	}
}
