package com.nornezo.cu.qinghai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornezo.cu.qinghai.sys.MyApplication;

/**
 * The app's settings store: every value is kept as text in one SharedPreferences file.
 */
public class StoragePreference {

	private static final String NAME = "storage_preference";
	private static StoragePreference instance;
	private final SharedPreferences pref;

	private StoragePreference(Context context) {
		pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** The shared store of the running application (MyApplication.context must be set). */
	public static synchronized StoragePreference ShareInstance() {
		if (instance == null) {
			// Bound to MyApplication.context on the first call; a null context there throws.
			instance = new StoragePreference(MyApplication.context);
		}
		return instance;
	}

	/** Stores the value's text, e.g. 0.5f is kept as "0.5". */
	public void put(String key, Object value) {
		// A null value is stored as the text "null", which get returns unchanged.
		pref.edit().putString(key, String.valueOf(value)).commit();
	}

	/** The stored text, or "" when the key was never stored. */
	public String get(String key) {
		// Numbers come back as text; callers parse them.
		return pref.getString(key, "");
	}
}
