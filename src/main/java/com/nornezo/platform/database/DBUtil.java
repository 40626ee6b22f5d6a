package com.nornezo.platform.database;

import android.content.Context;
import android.database.Cursor;

import com.nornezo.platform.bean.Column;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the column table of the DBAdapter database; the table's name is the "tb_column"
 * entry of the same properties file DBAdapter is set up from.
 */
public class DBUtil {

	private final DBAdapter adapter;
	private final String columnTable;

	public DBUtil(Context context) {
		adapter = DBAdapter.getInstance(context);
		Properties props = new Properties();
		try {
			// Read as a class-path resource under /assets/, not through the AssetManager.
			InputStream in = getClass().getResourceAsStream("/assets/" + DBAdapter.dbPropertiesFileName);
			if (in != null) {
				props.load(in);
				// A failed read leaves the properties empty, so columnTable becomes null.
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the file or its tb_column entry is missing.
		columnTable = props.getProperty("tb_column");
	}

	public boolean isOpen() {
		return adapter.isOpen();
	}

	public void open() {
		adapter.open();
	}

	public void close() {
		adapter.close();
	}

	/** The row whose column_name is name, or null; query errors reach the caller. */
	public Column queryColumnByName(String name) {
		// The name is a bound argument, so quotes in it need no escaping.
		Cursor c = adapter.query(columnTable, new String[] {"column_url"},
				"column_name = ?", new String[] {name}, null);
		if (c == null) {
			return null;
		}
		try {
			// Only the first matching row is read.
			return c.moveToFirst() ? new Column(c.getString(0)) : null;
		} finally {
			c.close();
		}
	}
}
