package com.nornezo.cu.qinghai.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * String helpers: order signatures, code lists and playlist lines.
 */
public class StringUtils {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private StringUtils() {
	}

	/** Lower-case hex MD5 of the text's UTF-8 bytes. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
			StringBuilder sb = new StringBuilder();
			// Two hex digits per byte, so the result is always 32 characters.
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	/** Splits on the literal symbol, e.g. ("A01,B02", ",") gives {"A01", "B02"}. */
	public static String[] splitStringBySymbol(String text, String symbol) {
		// Quoting keeps symbols such as "|" or "." literal; trailing empty parts are dropped, so
		// "A01,," gives {"A01"}.
		return text.split(Pattern.quote(symbol));
	}

	/**
	 * The local name of a playlist segment: the text between "@" and ".ts", e.g.
	 * "/hls/c1@3.ts" gives "3", the index under which the download stores that segment.
	 */
	public static String getFlipName(String line) {
		int start = line.lastIndexOf("@");
		int end = line.lastIndexOf(".ts");
		// Without "@" start is -1 and the name runs from the start: "3.ts" gives "3"; no ".ts" or
		// nothing in between gives "".
		return start + 1 < end ? line.substring(start + 1, end) : "";
	}

	public static InputStream string2inputStream(String text) {
		return new ByteArrayInputStream(text.getBytes(UTF_8));
	}
}
