package com.nornezo.platform.bean;

/**
 * One row of the column table: an interface's name and the URL it is reached at.
 */
public class Column {

	private final String column_name;
	private final String column_url;

	public Column(String column_name, String column_url) {
		this.column_name = column_name;
		this.column_url = column_url;
	}

	public String getColumn_url() {
		return column_url;
	}
}
