package com.nornezo.cu.qinghai.bean;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The credentials sent (as Gson JSON) with every user-centre request. The secret itself is not
 * sent: hashcode is the lower-case hex MD5 of app_key + app_secret + timestamp, and timestamp
 * (milliseconds) is also the key the request's value is encrypted with.
 */
public class Verification
{
	private String app_key;
	private transient String app_secret;
	private String timestamp;
	private String openId;
	private int source;
	private int user_id;
	private String hashcode;

	public void setApp_key(String app_key)
	{
		this.app_key = app_key;
	}

	public void setApp_secret(String app_secret)
	{
		this.app_secret = app_secret;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp()
	{
		this.timestamp = String.valueOf(System.currentTimeMillis());
	}

	public void setOpenId(String openId)
	{
		this.openId = openId;
	}

	public void setSrouce(int source)
	{
		this.source = source;
	}

	public void setUser_id(int user_id)
	{
		this.user_id = user_id;
	}

	/**
	 * Must follow setApp_key, setApp_secret and setTimestamp.
	 */
	public void setHashcode()
	{
		try
		{
			byte[] md5 = MessageDigest.getInstance("MD5")
					.digest((app_key + app_secret + timestamp).getBytes(StandardCharsets.UTF_8));
			hashcode = String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
