/*
 * Holds two URIs, one for authentication and one for checking whether authentication is needed.
 * They are set through the two-argument constructor or the setters, and both stay null after the
 * no-argument constructor.
 */
package org.teleal.cling.model.meta;

import java.net.URI;

public class ExtensionInfoDetails {

	private URI authURL;
	private URI checkNeedAuthURL;

	public ExtensionInfoDetails() {}

	public ExtensionInfoDetails(URI authURL, URI checkNeedAuthURL) {
		this.authURL = authURL;
		this.checkNeedAuthURL = checkNeedAuthURL;
	}

	public URI getAuthURL() {
		return authURL;
	}

	public void setAuthURL(URI authURL) {
		this.authURL = authURL;
	}

	public URI getCheckNeedAuthURL() {
		return checkNeedAuthURL;
	}

	public void setCheckNeedAuthURL(URI checkNeedAuthURL) {
		this.checkNeedAuthURL = checkNeedAuthURL;
	}
}
