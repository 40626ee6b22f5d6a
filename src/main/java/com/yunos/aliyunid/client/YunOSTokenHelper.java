/*
 * Obtains an account token for an app key from the TYID account manager, trying its cached copy
 * first and then requesting a fresh one. getAccountToken checks that a manager and a logged-in id
 * exist, reads the peeked bundle, and otherwise falls back to getToken; parseTYIDManagerFuture
 * turns that future into a Token. Both paths copy the same three bundle keys into Token and accept
 * it only when oauth_token is non-empty. Every failure ends in null rather than an exception.
 */
package com.yunos.aliyunid.client;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.commons.oauth.Token;

/**
 * YunOS token helper class
 * 
 */
public class YunOSTokenHelper {
	/**
	 * Get account token in yunos
	 * 
	 * @param context
	 *            context
	 * @param APPKEY
	 *            APPKEY
	 * @return Token
	 *         <p>
	 *         com.yunos.commons.oauth.Token
	 *         </p>
	 */
	public static Token getAccountToken(Context context, String APPKEY) {
		try {
			TYIDManager tyidMgr = TYIDManager.get(context);
			if (tyidMgr == null) {
				return null;
			}
			Token token = null;
			if (tyidMgr.getTYID() == null) {
				return null;
			}
			// read from cache
			Bundle bundle = tyidMgr.peekToken("cnaliyun", APPKEY);
			if (bundle != null) {
				int ret = bundle.getInt("code");
				// A cached bundle with a nonzero code or an empty oauth_token falls through to the
				// remote request.
				if (ret == 0) {
					token = new Token();
					token.kp = bundle.getString("primaryKey");
					token.access_token = bundle.getString("oauth_token");
					token.loginId = bundle.getString("aliyunid");
					token.appKey = APPKEY;
					if (TextUtils.isEmpty(token.access_token)) {
						token = null;
					} else {
						return token;
					}
				}
			}
			// request from remote server
			TYIDManagerFuture<Bundle> tyidFuture = tyidMgr.getToken(
					"cnaliyun", APPKEY, null, null);

			return parseTYIDManagerFuture(tyidFuture, APPKEY);
		} catch (TYIDException e) {
			e.printStackTrace();
			return null;
		}

	}

	private static Token parseTYIDManagerFuture(TYIDManagerFuture<Bundle> tyidFuture,
			String APPKEY) {
		Token token = new Token();
		if (tyidFuture == null) {
			token = null;
		} else {
			try {
				int ret = ((Bundle) tyidFuture.getResult()).getInt("code");
				if (ret == 40115) {
					return null;
				}
				if (ret == 0) {
					Bundle getTokenResult = (Bundle) tyidFuture.getResult();
					getTokenResult.getString("token");
					token.kp = getTokenResult.getString("primaryKey");
					token.access_token = getTokenResult.getString("oauth_token");
					token.loginId = getTokenResult.getString("aliyunid");
					token.appKey = APPKEY;
					if (TextUtils.isEmpty(token.access_token)) {
						token = null;
					} else {
						return token;
					}
				}
			} catch (Exception e) {
				// Any failure while reading the result, including a null bundle, yields null.
				return null;
			}
		}
		return null;
	}

}
