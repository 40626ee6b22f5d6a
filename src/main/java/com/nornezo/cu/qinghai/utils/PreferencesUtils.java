package com.nornezo.cu.qinghai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornezo.cu.qinghai.sys.MyApplication;

/**
 * Values kept in named SharedPreferences files of the running application.
 */
public class PreferencesUtils {

	private PreferencesUtils() {
	}

	private static SharedPreferences file(String name) {
		// MyApplication.context must be set; Android keeps each named file's instance, so repeated
		// lookups are cheap.
		return MyApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void saveValue(String name, String key, String value) {
		// commit writes on the calling thread; its false result is ignored.
		file(name).edit().putString(key, value).commit();
	}

	public static String getString(String name, String key, String defValue) {
		return file(name).getString(key, defValue);
	}

	/** Removes every value of the named file. */
	public static void clear(String name) {
		file(name).edit().clear().commit();
	}
}
