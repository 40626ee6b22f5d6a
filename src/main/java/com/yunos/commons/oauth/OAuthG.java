/*
 * Holds process-wide OAuth state and constants: an app-type enum, a single shared Token guarded by
 * a lock, and a nested class of encoding, version and server-address strings. The token accessors
 * copy on both set and get. Callers never share the stored instance, and later edits to a passed
 * or returned Token do not reach the stored one.
 */
package com.yunos.commons.oauth;

import android.os.Build;

public class OAuthG {

	public static final String CONTENT_TYPE = "application/octet-stream";

	/**
	 * Maps each app type to the lowercase identifier string that toString returns.
	 */
	public enum CZ_APPID{
		
		VIDEO("video"),
		MUSIC("audio"),
		IMAGE("image");
		
		private final String appId;
		
		CZ_APPID(String aAppId) {
			appId = aAppId;
		}

		/**
		 * Compares against the stored identifier exactly; null gives false instead of throwing.
		 */
		public boolean equalsName(String aAppId){
			return aAppId == null?false:appId.equals(aAppId);
		}

		@Override
		public String toString() {
			return appId;
		}
		
	}

	private static Token mToken;
	/**
	 * Guards every read and write of mToken, so getToken never copies a token while setToken is
	 * replacing it.
	 */
	private static final Object mTokenLock = new Object();

	public static Token getToken() {
		synchronized (mTokenLock) {
			final Token aToken;
			if (mToken != null) {
				aToken = new Token(mToken);
			} else {
				aToken = null;
			}
			return aToken;
		}
	}

	/**
	 * Passing null stores a Token with all fields null instead of clearing the slot. After that,
	 * getToken returns a non-null empty token and isTokenAvailable returns false.
	 */
	public static void setToken(Token aToken) {
		synchronized (mTokenLock) {
			mToken = new Token(aToken);
		}
	}

	public static boolean isTokenAvailable() {
		synchronized (mTokenLock) {
			final boolean aTokenAvailable;
			if (mToken != null) {
				aTokenAvailable = mToken.isAvailable();
			} else {
				aTokenAvailable = false;
			}
			return aTokenAvailable;
		}
	}

	public static final class api {

		public static final String ENCODEING = "UTF-8";
		/**
		 * Read from the device's OS release string when the class initializes; Token sends it as
		 * sysVer.
		 */
		public static final String SYS_VERSION = Build.VERSION.RELEASE;
		public static final String API_VERSION = "1";

		public static final String CZ_STORAGE_SERVER = "http://blobs.example/";

		private static final String CZ_STORAGE_SERVER_RD = "http://10.249.201.64/";
		private static final String CZ_STORAGE_SERVER_ONLINE = "http://blobs.example/";
		
		public static final String PHOTO_DIR_QUERY_SERVER = "http://albumdirs.example/";
		public static final String PHOTO_DIR_SERVER_RD = "http://10.202.66.165:80/";
		public static final String PHOTO_DIR_SERVER_ONLINE = "http://albumdirs.example/";
		
		 public static final String PHOTO_STORAGE_QUERY_SERVER_RD = "http://10.202.66.165:80/";
		 public static final String PHOTO_STORAGE_QUERY_SERVER_ONLINE = "http://mediaflow.example/";
		 
		
		public static final String PHOTO_STORAGE_SERVER = "http://mediaflow.example/";

		public static final String OPENAPI_ACCOUNT_SERVER = "https://signin.example/openapi";
	}

}
