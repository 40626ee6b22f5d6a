/*
 * Shared HTTP timeouts, all thirty seconds in milliseconds; TIME_OUT is a long.
 */
package com.yunos.commons.net.http;

public class HttpConst {
	
	/** 最长等待时间   三十秒 */
	public static final int CONNECTION_TIME_OUT = 30000;
	public static final int SOCKET_TIME_OUT = 30000;
	public static final long TIME_OUT = 30000L;
}
