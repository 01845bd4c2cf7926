package com.quavidex.xxt.android.stubserver;

import static com.quavidex.xxt.android.stubserver.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend servers, which can't be had: the operations of the parent home's
 * start on the seed data in data/diaries.json (each diary with its school, writer, visibility
 * qx "1" public / "2" private, and its comments in list).
 */
class ParentOps {

	static void register() {
		// The school's public diaries, newest first, one page: a bare array of diary rows.
		returnJson.put(20, p -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (Object o : table("diaries")) {
				JSONObject d = (JSONObject) o;
				if (d.getString("schoolcode").equals(p.getString("schoolcode")) && "1".equals(d.getString("qx"))) {
					found.add(d);
				}
			}
			found.sort((a, b) -> b.getString("daily_time").compareTo(a.getString("daily_time")));
			int size = p.getIntValue("size"), from = (Math.max(p.getIntValue("page"), 1) - 1) * size;
			JSONArray body = new JSONArray();
			for (int i = from; i < found.size() && i < from + size; i++) {
				JSONObject d = found.get(i);
				JSONObject r = new JSONObject();
				for (String k : new String[] { "id", "userid", "username", "qx", "daily_time", "daily_browse", "daily_title", "daily_content", "list" }) {
					r.put(k, d.get(k));
				}
				r.put("daily_evalnum", String.valueOf(d.getJSONArray("list").size()));
				r.put("totalSize", String.valueOf(found.size()));
				body.add(r);
			}
			return body;
		});
	}
}
