package com.yunos.commons.oauth;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;

public class OAuthUtil {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** length letters and digits, for the nonce. */
	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is one of 62. A length of 0 gives "".
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * RFC 3986 encoding of UTF-8 bytes as OAuth 1.0 signs it: only letters, digits and "-._~"
	 * stay, so a space is "%20" and "*" is "%2A". Null gives "".
	 */
	public static String percentEncode(String s) {
		if (s == null) {
			return "";
		}
		try {
			// URLEncoder gives form encoding: a space as "+", "*" kept and "~" as "%7E". The
			// replaces turn that into RFC 3986; a literal "+" was already "%2B", so only spaces
			// change. For example, "a b*~" gives "a%20b%2A~".
			return URLEncoder.encode(s, OAuthG.api.ENCODEING).replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~");
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static String percentDecode(String s) {
		if (s == null) {
			return "";
		}
		try {
			// Form decoding turns "+" into a space, and it also undoes the "%20" and "%2A" of
			// percentEncode.
			return URLDecoder.decode(s, OAuthG.api.ENCODEING);
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex);
		}
	}
}
