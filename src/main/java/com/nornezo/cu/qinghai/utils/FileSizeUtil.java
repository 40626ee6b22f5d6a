package com.nornezo.cu.qinghai.utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Disk sizes of downloaded files and folders as readable text.
 */
public class FileSizeUtil {

	private FileSizeUtil() {
	}

	/** The size of a file, or of all files under a folder, e.g. "1.50MB"; "0B" when missing. */
	public static String getAutoFileOrFilesSize(String path) {
		return formatSize(sizeOf(new File(path)));
	}

	/** The summed size of every given file or folder. */
	public static String getAutoFilesSize(List<String> paths) {
		long total = 0;
		// A null list throws, and so does a null entry in new File.
		for (String path : paths) {
			total += sizeOf(new File(path));
		}
		return formatSize(total);
	}

	private static long sizeOf(File file) {
		// A missing path is neither file nor folder: listFiles gives null there, so it counts as
		// 0.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Units are binary: 1536 bytes give "1.50KB", 1572864 give "1.50MB".
		if (size == 0) {
			return "0B";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}
}
