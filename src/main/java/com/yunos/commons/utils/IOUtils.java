package com.yunos.commons.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
	/** Reads the stream to its end and closes it. */
	public static byte[] readBytes(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// An empty stream gives an empty array.
			return out.toByteArray();
		} finally {
			// Closed even when a read fails, so the caller must not use the stream afterwards.
			is.close();
		}
	}

	/** The whole stream as UTF-8 text. */
	public static String readString(InputStream is) throws IOException {
		return new String(readBytes(is), "UTF-8");
	}
}
