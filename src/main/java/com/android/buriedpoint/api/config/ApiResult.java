/*
 * Server reply holding an int code and a result string; the JSON constructor throws JSONException
 * when either key is missing or can't be converted.
 */
package com.android.buriedpoint.api.config;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int code;
	private String result;

	public ApiResult()
	{
	}

	public ApiResult(JSONObject jsonResult) throws JSONException
	{
		this.code = jsonResult.getInt("code");
		this.result = jsonResult.getString("result");
	}

	public int getCode()
	{
		return code;
	}

	public String getResult()
	{
		return result;
	}
}
