package com.nornezo.platform.file;

import java.io.File;

/**
 * Folders on the device's storage.
 */
public class WasuFileManagerImpl {

	/** Makes the folder name under parentPath (and any missing parents); true when it exists. */
	public boolean createDirectory(String name, String parentPath) {
		File dir = new File(parentPath, name);
		// An existing folder counts as success; a plain file of that name gives false because
		// mkdirs fails.
		return dir.isDirectory() || dir.mkdirs();
	}
}
