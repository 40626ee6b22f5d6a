package com.nornezo.platform.bean;

import android.os.Build;

/**
 * Facts about the system the library runs on.
 */
public class SysInfo {

	/** The system's software release, e.g. "15"; names the folder of downloaded upgrades. */
	public static String sw_rel_ver = Build.VERSION.RELEASE;
}
