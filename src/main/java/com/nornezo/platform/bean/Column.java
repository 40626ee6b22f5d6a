package com.nornezo.platform.bean;

/**
 * One row of the column table: the URL an interface is reached at.
 */
public class Column {

	/**
	 * Null when the table row holds no URL.
	 */
	private final String column_url;

	public Column(String column_url) {
		this.column_url = column_url;
	}

	public String getColumn_url() {
		return column_url;
	}
}
