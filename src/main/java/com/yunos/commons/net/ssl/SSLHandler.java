package com.yunos.commons.net.ssl;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/** TLS set-up of the library's HTTPS clients; certificates are always verified. */
public class SSLHandler {
	/**
	 * Set only after the default factory was replaced. It is read and written under the class lock
	 * that handleHttpsCertification takes.
	 */
	private static boolean sHandled;

	/** Makes HttpsURLConnection speak TLS (older systems default to SSLv3); done once. */
	public static synchronized void handleHttpsCertification() {
		if (sHandled) {
			return;
		}
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			// Null key managers, trust managers and random take the platform defaults, so server
			// certificates are checked against the system's CAs.
			ctx.init(null, null, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
			// Set only on success, so a failed attempt is tried again on the next call.
			sHandled = true;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The https socket factory: with no certPath the system's trusted CAs; else trusting only the
	 * X.509 certificate in that file (a server with its own certificate).
	 */
	public static SSLSocketFactory newSSLSocketFactory(String certPath) {
		if (certPath == null) {
			return SSLSocketFactory.getSocketFactory();
		}
		try {
			KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
			// load(null, null) creates an empty store, so the file's certificate is its only
			// entry.
			trust.load(null, null);
			InputStream is = new FileInputStream(certPath);
			try {
				trust.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(is));
			} finally {
				// Closed even when the certificate can't be parsed.
				is.close();
			}
			return new SSLSocketFactory(trust);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
