package com.quavidex.xxt.android.stubserver;

import static com.quavidex.xxt.android.stubserver.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend servers, which can't be had: diaries beside the school's list
 * (returnJson 20, in ParentOps), on the same data/diaries.json: one diary with its comments, a
 * comment added, a diary written (public or private), deleted, and a user's own diaries.
 */
class DiaryOps {

	static void register() {
		// One diary, with its comments in list; each read counts as a view.
		returnJson.put(21, p -> {
			JSONObject d = diary(p);
			if (d == null) {
				return new JSONObject();
			}
			d.put("daily_browse", String.valueOf(d.getIntValue("daily_browse") + 1));
			return reply(d, 1);
		});

		// A comment by the user.
		returnJson.put(22, p -> {
			JSONObject d = diary(p);
			if (d == null || p.getString("context") == null) {
				return HomeworkOps.result("0");
			}
			JSONObject c = new JSONObject();
			c.put("p_name", p.get("username"));
			c.put("p_content", p.get("context"));
			d.getJSONArray("list").add(c);
			return HomeworkOps.result("1");
		});

		// A new diary: qx "1" public, "2" private.
		returnJson.put(23, p -> {
			if (isEmpty(p.getString("title")) || isEmpty(p.getString("context")) || !("1".equals(p.getString("qx")) || "2".equals(p.getString("qx")))) {
				return HomeworkOps.result("0");
			}
			int id = 0;
			for (Object o : table("diaries")) {
				id = Math.max(id, ((JSONObject) o).getIntValue("id"));
			}
			JSONObject d = new JSONObject();
			d.put("id", String.valueOf(id + 1));
			d.put("schoolcode", p.get("schoolcode"));
			d.put("userid", p.get("userid"));
			d.put("username", p.get("username"));
			d.put("qx", p.get("qx"));
			d.put("daily_time", HomeworkOps.now());
			d.put("daily_browse", "0");
			d.put("daily_title", p.get("title"));
			d.put("daily_content", p.get("context"));
			d.put("list", new JSONArray());
			table("diaries").add(d);
			return HomeworkOps.result("1");
		});

		returnJson.put(25, p -> HomeworkOps.result(table("diaries").remove(diary(p)) ? "1" : "0"));

		// The user's own diaries, public and private, newest first, one page.
		returnJson.put(26, p -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (Object o : table("diaries")) {
				JSONObject d = (JSONObject) o;
				if (d.getString("schoolcode").equals(p.getString("schoolcode")) && d.getString("userid").equals(p.getString("userid"))) {
					found.add(d);
				}
			}
			found.sort((a, b) -> b.getString("daily_time").compareTo(a.getString("daily_time")));
			JSONArray body = new JSONArray();
			for (Object d : ConductOps.page(found, p)) {
				body.add(reply((JSONObject) d, found.size()));
			}
			return body;
		});
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** The diary of the request's school and dailyid, or null. */
	private static JSONObject diary(JSONObject p) {
		JSONObject d = row("diaries", "id", p.get("dailyid"));
		return d != null && d.getString("schoolcode").equals(p.getString("schoolcode")) ? d : null;
	}

	/** A diary as the lists and the detail read it. */
	static JSONObject reply(JSONObject d, int totalSize) {
		JSONObject r = new JSONObject();
		for (String k : new String[] { "id", "userid", "username", "qx", "daily_time", "daily_browse", "daily_title", "daily_content", "list" }) {
			r.put(k, d.get(k));
		}
		r.put("daily_evalnum", String.valueOf(d.getJSONArray("list").size()));
		r.put("totalSize", String.valueOf(totalSize));
		return r;
	}
}
