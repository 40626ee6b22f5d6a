/*
 * Holds OAuth 2.0 credentials and builds URL-encoded query strings that carry them along with the
 * API version, the OS version, the static uuid and a per-call request id. The static uuid must be
 * set before any query string is built, since URLEncoder.encode throws on null. Each query-string
 * call advances the request-id counter, which lives in static fields shared by all instances.
 */
package com.yunos.commons.oauth;

import java.net.URLEncoder;

public class Token {
	public String loginId;
	public String kp;
	public String access_token;
	public String appKey;
	public String appSecret;

	public static String uuid;

	/**
	 * The last uuid-plus-milliseconds prefix and how many times it has repeated, which keep ids
	 * distinct within one millisecond.
	 */
	private static String lastRequestId = null;
	private static long requestIdSuffix = 0;

	/**
	 * With uuid U, two calls in the same millisecond T return UT0 then UT1; a call at a later
	 * millisecond resets the suffix to 0.
	 */
	private static String getRequestId() {
		final String reqId = new StringBuilder().append(uuid)
				.append(System.currentTimeMillis()).toString();
		if (lastRequestId == null) {
			lastRequestId = reqId;
		} else if (reqId.equals(lastRequestId)) {
			requestIdSuffix += 1;
		} else {
			lastRequestId = reqId;
			requestIdSuffix = 0;
		}
		return new StringBuilder().append(reqId).append(requestIdSuffix)
				.toString();
	}
	
	public Token(){
		
	}

	/**
	 * Copies each non-null field into a new String; a null source gives a token with every field
	 * null.
	 */
	public Token(Token token){
		if(token != null){
			if(token.loginId != null){
				this.loginId = new String(token.loginId);
			}
			if(token.kp != null){
				this.kp = new String(token.kp);
			}
			if(token.access_token != null){
				this.access_token = new String(token.access_token);
			}
			if(token.appKey != null){
				this.appKey = new String(token.appKey);
			}
			if(token.appSecret != null){
				this.appSecret = new String(token.appSecret);
			}
		}
	}

	/**
	 * Returns null unless kp and access_token are set, and appKey must also be non-null or
	 * URLEncoder throws. Keys come in the fixed order oauth, oauth_key, oauth_access_token, kp,
	 * apiVer, sysVer, from, requestId.
	 */
	public String getOauthString() throws Exception {
		String str = null;
		if (this.kp != null && this.access_token != null) {
			final String apiVersion = OAuthG.api.API_VERSION;
			final String sysVersion = OAuthG.api.SYS_VERSION;

			final String lParam = "&apiVer=" + URLEncoder.encode(apiVersion, "UTF-8")
					+ "&sysVer=" + URLEncoder.encode(sysVersion, "UTF-8")
					+ "&from=" + URLEncoder.encode(uuid, "UTF-8")
					+ "&requestId="
					+ URLEncoder.encode(getRequestId(), "UTF-8");

			str = "oauth=" + URLEncoder.encode("2.0", "UTF-8") + "&"
					+ "oauth_key=" + URLEncoder.encode(this.appKey, "UTF-8")
					+ "&"
					+ "oauth_access_token="
					+ URLEncoder.encode(this.access_token, "UTF-8") + "&"
					+ "kp=" + URLEncoder.encode(this.kp, "UTF-8")
					+ lParam;
		}

		return str;

	}

	/**
	 * Gives the same output as the instance method for the given token; a null token throws
	 * NullPointerException.
	 */
	public static String getOauthString(Token token) throws Exception {
		String str = null;
		if (token.kp != null && token.access_token != null) {
			final String apiVersion = OAuthG.api.API_VERSION;
			final String sysVersion = OAuthG.api.SYS_VERSION;

			final String lParam = "&apiVer=" + URLEncoder.encode(apiVersion, "UTF-8")
					+ "&sysVer=" + URLEncoder.encode(sysVersion, "UTF-8")
					+ "&from=" + URLEncoder.encode(uuid, "UTF-8")
					+ "&requestId="
					+ URLEncoder.encode(getRequestId(), "UTF-8");

			str = "oauth=" + URLEncoder.encode("2.0", "UTF-8") + "&"
					+ "oauth_key=" + URLEncoder.encode(token.appKey, "UTF-8")
					+ "&"
					+ "oauth_access_token="
					+ URLEncoder.encode(token.access_token, "UTF-8") + "&"
					+ "kp=" + URLEncoder.encode(token.kp, "UTF-8")
					+ lParam;
		}

		return str;
	}

	/**
	 * Differs from getOauthString only in spelling the request-id key as requestID.
	 */
	public String getImageOauthString() throws Exception {

		String str = null;
		if (this.kp != null && this.access_token != null) {
			final String apiVersion = OAuthG.api.API_VERSION;
			final String sysVersion = OAuthG.api.SYS_VERSION;

			final String lParam = "&apiVer=" + URLEncoder.encode(apiVersion, "UTF-8")
					+ "&sysVer=" + URLEncoder.encode(sysVersion, "UTF-8")
					+ "&from=" + URLEncoder.encode(uuid, "UTF-8")
					+ "&requestID=" + URLEncoder.encode(getRequestId(), "UTF-8");

			str = "oauth=" + URLEncoder.encode("2.0", "UTF-8") + "&"
					+ "oauth_key=" + URLEncoder.encode(this.appKey, "UTF-8")
					+ "&"
					+ "oauth_access_token="
					+ URLEncoder.encode(this.access_token, "UTF-8") + "&"
					+ "kp=" + URLEncoder.encode(this.kp, "UTF-8")
					+ lParam;
		}

		return str;

	}
	/**
	 * Requires kp and access_token to be non-empty, while the query-string builders only check for
	 * null, so an empty kp still produces a string.
	 */
	public boolean isAvailable() {
		return kp != null && kp.length() != 0 && access_token != null && access_token.length() != 0;
	}
}
