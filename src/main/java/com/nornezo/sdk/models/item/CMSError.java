package com.nornezo.sdk.models.item;

/**
 * A failed catalog reply: the result code and message, or -1 for an empty or unreadable reply.
 */
public class CMSError
{
	private int code;
	private String message;

	/**
	 * code is the reply's result value, or -1 for empty or unparsable XML.
	 */
	public CMSError(int code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public int getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}
}
