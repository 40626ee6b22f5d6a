/*
 * Downloads a URL's body to a local path with a GET Request, replacing any existing file and
 * creating missing parent directories. Progress goes to an optional listener in three call shapes:
 * a message with the reported length, the running byte count after each chunk, then no arguments
 * at the end.
 */
package com.yunos.commons.net.http;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDownload {
	
	public static boolean download(String downUrl, String savePath) {
		return download(downUrl, savePath, null);
	}
	
	/**
	 * Returns whether the whole body was saved; a download that fails after the file was created
	 * leaves no file at savePath.
	 */
	public static boolean download(String downUrl, String savePath, FileDowningListener downingListener) {
		Request request = null;
		try {
			request = new Request(Request.HttpMethod.Get, downUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		BufferedInputStream bufIs = null;
		FileOutputStream fos = null;
		boolean bSucc = false;
		try {
			Response response = request.execute();
			bufIs = response.getBufferedInputStream();
			
			File apkFile = new File(savePath);
			if (apkFile.exists()) {
				apkFile.delete();
			}
			
			File parentFile = apkFile.getParentFile();
			if (!parentFile.exists()) parentFile.mkdirs();
			
			apkFile.createNewFile();
			
			fos = new FileOutputStream(apkFile);
			int contentLength = (int)response.getContentLength();
			int len = 0;
			int curLen = 0;
			if (downingListener != null) downingListener.downing("正在下载安装程序", contentLength);
			// Reads come in chunks of up to 10000 bytes; a read may return fewer, so only len
			// bytes are written each time.
			byte[] buffer = new byte[10000];
			// The loop stops on end of stream, not on the reported content length.
			while ((len = bufIs.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				// Running total, for example three full reads report 10000, 20000, then 30000.
				curLen += len;
				if (downingListener != null) {
					downingListener.downing(curLen);
				}
			}
			fos.flush();
			if (downingListener != null) downingListener.downing();
			buffer = null;
			bSucc = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (bufIs != null) bufIs.close();
				if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// fos is set only once the file is opened, so a failure inside execute skips this delete
		// and leaves any older file at savePath untouched.
		if (!bSucc && fos != null) {
			new File(savePath).delete();
		}
		return bSucc;
	}
	
	public static interface FileDowningListener {
		void downing(Object... msgs);
	}
}
