/*
 * Adds the OAuth 1.0 protocol parameters to a Request, signs it through OAuthSignature with the
 * app secret and an optional token secret, and executes it. The constructor runs
 * SSLHandler.handleHttpsCertification for each new instance, before any request is made.
 */
package com.yunos.commons.oauth;

import com.yunos.commons.net.http.Request;
import com.yunos.commons.net.http.Response;
import com.yunos.commons.net.ssl.SSLHandler;

import org.apache.http.message.BasicNameValuePair;

public class OAuthRequest {

	private String appKey;
	private String appSecret;

	public OAuthRequest(String appKey, String appSecret) throws Exception {
		this.appKey = appKey;
		this.appSecret = appSecret;
		SSLHandler.handleHttpsCertification();
	}

	/**
	 * Passes a null token secret to the signer.
	 */
	public Response execute(Request request) throws Exception{
		return execute(request, null);
	}
	
	/**
	 * Signing runs after every parameter is added, because the signature covers them. The
	 * timestamp is in whole seconds, and the nonce is the nanosecond clock followed by
	 * OAuthUtil.randomString(3).
	 */
	public Response execute(Request request, String tokenSecret) throws Exception {

		request.addParam(new BasicNameValuePair("oauth_consumer_key", appKey));
		request.addParam(new BasicNameValuePair("oauth_signature_method","HMAC-SHA1"));
		request.addParam(new BasicNameValuePair("oauth_version", "1.0"));
		request.addParam(new BasicNameValuePair("oauth_timestamp",String.valueOf(System.currentTimeMillis() / 1000)));
		request.addParam(new BasicNameValuePair("oauth_nonce",
				new StringBuilder().append(System.nanoTime()).append(OAuthUtil.randomString(3)).toString()));

		OAuthSignature mSignature = new OAuthSignature();
		mSignature.setConsumerSecret(appSecret);
		mSignature.setTokenSecret(tokenSecret);
		mSignature.sign(request);
		
		return request.execute();
	}
}
