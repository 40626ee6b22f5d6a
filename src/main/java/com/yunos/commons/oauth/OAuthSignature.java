/*
 * Computes OAuth 1.0 HMAC-SHA1 signatures and attaches them as an oauth_signature parameter to
 * either a Request or an OAuthMessage. Both sign overloads take the same path. They build the base
 * string from the upper-cased method, a normalized URL and the sorted, encoded parameters, then
 * HMAC it with a key made from the consumer and token secrets and Base64-encode the result. The
 * secrets must be set through the setters before sign is called, and every parameter must already
 * be added, because anything added later is not covered.
 */
package com.yunos.commons.oauth;

import android.util.Log;

import com.yunos.commons.exception.HttpRequestException;
import com.yunos.commons.net.http.Request;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.message.BasicNameValuePair;

public class OAuthSignature {

	private String consumerSecret;
	private String tokenSecret;
	
	/**
	 * Logs the Base64 signature at info level before attaching it; failures arrive as
	 * HttpRequestException.
	 */
	public void sign(Request request) throws HttpRequestException {
		final String baseString = getBaseString(request);
		final String signature = new String(Base64.encodeBase64(computeSignature(baseString)));
		Log.i("base64", "lib_base:" + signature);
		request.addParam(new BasicNameValuePair("oauth_signature", signature));
	}
	
	public void sign(OAuthMessage message) throws Exception{
		final String baseString = getBaseString(message);
		final String signature = new String(Base64.encodeBase64(computeSignature(baseString)));
		message.addParameter(new BasicNameValuePair("oauth_signature", signature));
	}

	/**
	 * Joins the three percent-encoded parts with '&', so the already encoded parameter string is
	 * encoded once more as a whole.
	 */
	private String getBaseString(Request request) throws HttpRequestException {
		final List<BasicNameValuePair> params = request.getParams();
		return new StringBuilder().append(OAuthUtil.percentEncode(request.getMthod().name().toUpperCase()))
				.append('&')
				.append(OAuthUtil.percentEncode(normalizeUrl(request.getUrl())))
				.append('&')
				.append(OAuthUtil.percentEncode(normalizeParameters(params))).toString();
	}

	private String getBaseString(OAuthMessage message) throws Exception {
		final List<BasicNameValuePair> params = message.getParameters();
		return new StringBuilder()
				.append(OAuthUtil.percentEncode(message.method.toUpperCase()))
				.append('&').append(OAuthUtil.percentEncode(normalizeUrl(message.url)))
				.append('&').append(OAuthUtil.percentEncode(normalizeParameters(params)))
				.toString();
	}

	/**
	 * Requires an absolute URL, because a missing scheme or authority makes getScheme or
	 * getAuthority return null and the lowercase call then throws. Scheme and authority are
	 * lowercased, and everything from the last colon is cut, so Host:8080 becomes host. An empty
	 * path becomes /, so a bare host and host/ sign the same way.
	 */
	private String normalizeUrl(String url) throws HttpRequestException {
		URI uri = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			throw new HttpRequestException(e);
		}
		String scheme = uri.getScheme().toLowerCase();
		String authority = uri.getAuthority().toLowerCase();
		final int index = authority.lastIndexOf(":");
		if (index >= 0) {
			authority = authority.substring(0, index);
		}
		String path = uri.getRawPath();
		if (path == null || path.length() <= 0) {
			path = "/";
		}
		// query and fragment parameters are ignored
		return new StringBuilder().append(scheme).append("://").append(authority).append(path).toString();
	}

	/**
	 * Drops any existing oauth_signature, so re-signing does not sign the old signature. It then
	 * sorts the rest and writes name=value pairs joined by '&' as UTF-8. Duplicate names are all
	 * kept and ordered by value.
	 */
	private String normalizeParameters(Collection<BasicNameValuePair> parameters) throws HttpRequestException {
		List<ComparableParameter> sortedParameters = new ArrayList<ComparableParameter>(
				parameters.size());
		for (BasicNameValuePair ps : parameters) {
			final String k = ps.getName();
			if(!"oauth_signature".equals(k)){
				sortedParameters.add(new ComparableParameter(ps));
			}
		}
		Collections.sort(sortedParameters);
		final ByteArrayOutputStream byteArrayBuff = new ByteArrayOutputStream();
		try{
			boolean first = true;
			for (ComparableParameter cp : sortedParameters) {
				final BasicNameValuePair nvp = cp.object;
				if (first) {
					first = false;
				} else {
					byteArrayBuff.write('&');
				}
				byteArrayBuff.write(OAuthUtil.percentEncode(nvp.getName()).getBytes(OAuthG.api.ENCODEING));
				byteArrayBuff.write('=');
				byteArrayBuff.write(OAuthUtil.percentEncode(nvp.getValue()).getBytes(OAuthG.api.ENCODEING));
			}
			return new String(byteArrayBuff.toByteArray(),OAuthG.api.ENCODEING);
		}catch(Exception e){
			throw new HttpRequestException(e);
		}
	}

	/**
	 * The HMAC key is the encoded consumer secret, '&', then the encoded token secret, or nothing
	 * when that encoding yields null. A request without a token therefore uses a key ending in
	 * '&'. Encoding and Mac failures are wrapped in HttpRequestException.
	 */
	private byte[] computeSignature(String baseString) throws HttpRequestException {
		final String appSec = OAuthUtil.percentEncode(getConsumerSecret());
		final String tokenSec = OAuthUtil.percentEncode(getTokenSecret());
		final String s = new StringBuilder().append(appSec)
				.append('&')
				.append(tokenSec == null ? "" : tokenSec).toString();
		byte[] keyBytes;
		try {
			keyBytes = s.getBytes("UTF-8");
		} catch (Exception e) {
			throw new HttpRequestException(e);
		}
		final SecretKey key = new SecretKeySpec(keyBytes, "HmacSHA1");
		Mac macIns = null;
		try {
			macIns = Mac.getInstance("HmacSHA1");
			macIns.init(key);
			final byte[] text = baseString.getBytes("UTF-8");
			return macIns.doFinal(text);
		} catch (Exception e) {
			throw new HttpRequestException(e);
		}
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}

	public void setConsumerSecret(String consumerSecret) {
		this.consumerSecret = consumerSecret;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}
	
	/**
	 * Sorts parameters by encoded name, a space, then encoded value. The space is lower than any
	 * letter, digit or '%', so name a with any value comes before name ab, and equal names fall
	 * back to value order.
	 */
	private static class ComparableParameter implements
			Comparable<ComparableParameter> {
		private final String key;
		private final BasicNameValuePair object;

		public ComparableParameter(BasicNameValuePair object)
				throws HttpRequestException {
			final String k = object.getName();
			final String v = object.getValue();
			this.key = new StringBuilder()
					.append(OAuthUtil.percentEncode(k)).append(' ')
					.append(OAuthUtil.percentEncode(v)).toString();
			this.object = object;
		}

		@Override
		public int compareTo(ComparableParameter that) {
			return this.key.compareTo(that.key);
		}
	}
}
