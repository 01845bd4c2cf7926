/*
 * Pulls the recognised text out of one dictation-result JSON string.
 */
package com.quavidex.xxt.android.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * The recognised text of one dictation result: the first candidate word of every segment,
	 * ws[].cw[0].w, joined.
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Only the first candidate of each segment is used. A missing or malformed field
				// stops the loop, and the text gathered so far is returned.
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
