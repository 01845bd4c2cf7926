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
			JSONArray body = new JSONArray();
			for (Object d : ConductOps.page(found, p)) {
				body.add(DiaryOps.reply((JSONObject) d, found.size()));
			}
			return body;
		});
	}
}
