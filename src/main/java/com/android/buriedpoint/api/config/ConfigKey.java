/*
 * Three configuration keys, each carrying a string equal to its constant name.
 */
package com.android.buriedpoint.api.config;

public enum ConfigKey
{
	maxFileSize("maxFileSize"), maxFreeTime("maxFreeTime"), maxUploadTime("maxUploadTime");

	private String value;

	public String getValue()
	{
		return this.value;
	}

	private ConfigKey(String value)
	{
		this.value = value;
	}
}
