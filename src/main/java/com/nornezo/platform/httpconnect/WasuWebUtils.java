package com.nornezo.platform.httpconnect;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP POST at a time through HttpURLConnection: the reply body as a stream, then its length,
 * status and redirect target from the same connection until release. Redirects are not followed,
 * so the caller sees a 302 and its Location.
 */
public class WasuWebUtils {

	/**
	 * One connection for all callers: each new post drops the previous one, so read its stream and
	 * headers first.
	 */
	private static HttpURLConnection conn;

	private WasuWebUtils() {
	}

	/**
	 * POSTs the params form-encoded (none when null) and returns the reply body, or null when the
	 * server answers with an error status.
	 */
	public static synchronized InputStream doPostReturnAsStream(String url, Map<String, String> params,
			int connectTimeout, int readTimeout) throws IOException {
		// Closes an earlier connection before its replacement is opened.
		release();
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value throws NullPointerException in encode.
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		// An empty body is still sent, with Content-Length 0.
		byte[] data = body.toString().getBytes("UTF-8");
		conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setInstanceFollowRedirects(false);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Sends Content-Length without buffering the body; writing more or fewer than data.length
		// bytes fails.
		conn.setFixedLengthStreamingMode(data.length);
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
		// Statuses 300 to 399 still return a body, since redirects are not followed; on 4xx and
		// 5xx the connection stays open until release.
		if (conn.getResponseCode() >= 400) {
			return null;
		}
		return conn.getInputStream();
	}

	/** The reply's Content-Length, -1 when not given (or no request is open). */
	public static long getContentLength() {
		// Reads the last connection; after release it gives -1.
		return conn == null ? -1 : conn.getContentLengthLong();
	}

	/** The reply's status code, -1 when no request is open or none was read. */
	public static int getResponseCode() {
		try {
			// For an open request this blocks until the reply's status line arrives.
			return conn == null ? -1 : conn.getResponseCode();
		} catch (IOException e) {
			return -1;
		}
	}

	/** The reply's Location header, null when absent. */
	public static String getLocation() {
		return conn == null ? null : conn.getHeaderField("Location");
	}

	public static synchronized void release() {
		if (conn != null) {
			conn.disconnect();
			conn = null;
		}
	}
}
