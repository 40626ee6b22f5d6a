package com.nornezo.sdk.utils;

/**
 * Logging switch of the SDK, set by the application at start.
 */
public class LogUtil
{
	/**
	 * Stays off unless the application sets it to true.
	 */
	public static boolean isDebug = false;
}
