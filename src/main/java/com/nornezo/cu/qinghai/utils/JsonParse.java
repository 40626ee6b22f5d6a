package com.nornezo.cu.qinghai.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON arrays to and from lists (the stored search history).
 */
public class JsonParse {

	private static JsonParse instance;
	private final Gson gson = new Gson();

	private JsonParse() {
	}

	/**
	 * Synchronized so concurrent first calls still make one instance.
	 */
	public static synchronized JsonParse getInstance() {
		if (instance == null) {
			instance = new JsonParse();
		}
		return instance;
	}

	/**
	 * The items of a JSON array as an ArrayList of the given class; empty text gives an empty
	 * list, text that is not a JSON array gives null.
	 */
	public <T> List<T> parseList(String json, Class<T> cls) {
		ArrayList<T> list = new ArrayList<T>();
		if (json == null || json.trim().length() == 0) {
			return list;
		}
		try {
			JsonElement root = JsonParser.parseString(json);
			if (!root.isJsonArray()) {
				return null;
			}
			for (JsonElement item : root.getAsJsonArray()) {
				// A JSON null item adds null; an item that does not fit cls throws
				// JsonSyntaxException and makes the whole result null.
				list.add(gson.fromJson(item, cls));
			}
			return list;
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	public String listToJsonArray(List<?> list) {
		// A null list gives "null", which parseList turns into null, not an empty list.
		return gson.toJson(list);
	}
}
