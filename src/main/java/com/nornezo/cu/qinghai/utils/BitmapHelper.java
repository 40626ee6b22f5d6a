package com.nornezo.cu.qinghai.utils;

import android.graphics.Bitmap;

import com.nornezo.cu.qinghai.sys.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the start-screen advert picture and keeps it as a file.
 */
public class BitmapHelper {

	private static final String PIC_NAME = "welcome_ad.png";

	private BitmapHelper() {
	}

	/** The body of a GET of the URL, or null when the reply is not 200. */
	public static InputStream getImageStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// Any status other than 200 gives null, 204 and 206 included; the connection is dropped
		// here because the caller gets no stream to close.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		// The connection stays open while this stream is read; the caller must close it.
		return conn.getInputStream();
	}

	/** Writes the bitmap as PNG into the app's files folder and returns the file's path. */
	public static String convertBitmapToPic(Bitmap bitmap) throws IOException {
		File file = new File(MyApplication.context.getFilesDir(), PIC_NAME);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality of 100 is ignored; each call overwrites the same
			// welcome_ad.png.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
