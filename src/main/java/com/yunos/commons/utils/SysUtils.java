package com.yunos.commons.utils;

import android.os.Build;

public class SysUtils {
	/** True on the SDK emulator, known by its build fingerprint and product. */
	public static boolean isEmulator() {
		// Any device whose fingerprint or product matches these also counts as an emulator.
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.PRODUCT.contains("sdk");
	}
}
