package com.yunos.commons.utils;

public class StrUtil {
	/** A valid string is non-null and not empty. */
	public static boolean isValidStr(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * Same rule as isValidStr, for any CharSequence.
	 */
	public static boolean isValidCharSequence(CharSequence cs) {
		return cs != null && cs.length() > 0;
	}
}
