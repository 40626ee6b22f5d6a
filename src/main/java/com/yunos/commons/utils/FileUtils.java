package com.yunos.commons.utils;

import java.io.File;

public class FileUtils {
	/** Total bytes of the files under dir, counted through every sub-directory. */
	public static long getDirectorySize(File dir) {
		long size = 0;
		// This is null when dir is not a directory or can't be read, and then it counts as 0
		// bytes.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getDirectorySize(f) : f.length();
			}
		}
		return size;
	}

	/** Deletes dir with all it holds. */
	public static void removeDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					removeDir(f);
				} else {
					f.delete();
				}
			}
		}
		// Deleted last, because a directory can only be deleted once empty. Failed deletes are not
		// reported, so part of the tree may remain.
		dir.delete();
	}
}
