/*
 * Holds an HTTP method, a URL and a mutable parameter list. OAuthSignature reads them to build a
 * base string and then appends the signature to the list.
 */
package com.yunos.commons.oauth;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class OAuthMessage {

	public final String method;

	public final String url;

	private final List<BasicNameValuePair> parameters;

	/**
	 * Copies the given parameters into a new list, so a null collection yields an empty list.
	 */
	public OAuthMessage(String method, String url,
			Collection<BasicNameValuePair> parameters) {
		this.parameters = new ArrayList<BasicNameValuePair>();
		this.method = method;
		this.url = url;
		if (parameters != null) {
			this.parameters.addAll(parameters);
		}
	}

	public String getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller affect later signing.
	 */
	public List<BasicNameValuePair> getParameters() {
		return parameters;
	}

	public void addParameter(BasicNameValuePair ps) {
		parameters.add(ps);
	}
}
