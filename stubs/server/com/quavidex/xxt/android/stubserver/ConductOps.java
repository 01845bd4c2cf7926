package com.quavidex.xxt.android.stubserver;

import static com.quavidex.xxt.android.stubserver.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend servers, which can't be had: classroom conduct on the seed data
 * in data/conduct.json (the conduct items, the school's own with no dy_userid and those a teacher
 * added; the scores given, each dated by a day offset from today when the server starts; the class
 * red flags per week). Serves a class's pupils for scoring, the items and adding one, giving a
 * score to pupils, and the scores given by a teacher or to a pupil.
 */
class ConductOps {

	static void register() {
		JSONObject seed = db.getJSONObject("conduct");
		for (Object o : seed.getJSONArray("scores")) {
			JSONObject s = (JSONObject) o;
			s.put("evaltime", LocalDate.now().plusDays(s.getLongValue("day")) + " " + s.getString("time"));
		}

		// A class's pupils for scoring: {user_id, xm}.
		returnJson.put(31, p -> {
			JSONArray body = new JSONArray();
			for (JSONObject s : RosterOps.members(p.getString("classid"), 3)) {
				JSONObject r = new JSONObject();
				r.put("user_id", s.get("userID"));
				r.put("xm", s.get("userName"));
				body.add(r);
			}
			return ok(body);
		});

		// The items a teacher can score by: the school's and the teacher's own.
		returnJson.put(29, p -> {
			JSONArray body = new JSONArray();
			for (Object o : seed.getJSONArray("items")) {
				JSONObject i = (JSONObject) o;
				if (i.getString("dy_userid").isEmpty() || i.getString("dy_userid").equals(p.getString("userid"))) {
					body.add(i);
				}
			}
			return ok(body);
		});

		// A teacher adds an item (its name comes URL-encoded).
		myIOSData.put(27, p -> {
			JSONObject teacher = RosterOps.user("userID", p.get("userid"));
			String name = p.getString("evalname") == null ? "" : URLDecoder.decode(p.getString("evalname"), "UTF-8").trim();
			if (teacher == null || teacher.getIntValue("userType") != 1 || name.isEmpty()) {
				return fail("添加失败");
			}
			JSONArray items = seed.getJSONArray("items");
			JSONObject i = new JSONObject();
			String id = String.valueOf(items.size() + 1);
			i.put("id", id);
			i.put("dy_pronum", id);
			i.put("dy_proname", name);
			i.put("dy_proscore", "1");
			i.put("dy_prosign", "1");
			i.put("dy_status", "1");
			i.put("dy_userid", teacher.get("userID"));
			i.put("dy_username", teacher.get("userName"));
			items.add(i);
			return ok(null);
		});

		// A teacher of the class (named by userName) gives a score of 1..5, plus (evaltype 1) or
		// minus (0), for an item to each of the pupils "id,id" of the class.
		returnJson.put(30, p -> {
			JSONObject teacher = null;
			for (JSONObject t : RosterOps.members(p.getString("classid"), 1)) {
				if (t.getString("userName").equals(p.getString("username"))) {
					teacher = t;
				}
			}
			String stuid = p.getString("stuid") == null ? "" : p.getString("stuid");
			int score = p.getIntValue("score");
			if (teacher == null || stuid.isEmpty() || item(p.getString("eventid")) == null || score < 1 || score > 5
					|| !"1".equals(p.getString("evaltype")) && !"0".equals(p.getString("evaltype"))) {
				return fail("打分失败");
			}
			List<JSONObject> given = new ArrayList<JSONObject>();
			for (String id : stuid.split(",")) {
				JSONObject pupil = RosterOps.user("userID", id);
				if (pupil == null || pupil.getIntValue("userType") != 3 || !pupil.getJSONArray("classes").contains(p.getString("classid"))) {
					return fail("打分失败");
				}
				JSONObject s = new JSONObject();
				s.put("studentID", id);
				s.put("classid", p.get("classid"));
				s.put("eventid", p.get("eventid"));
				s.put("evaltype", p.get("evaltype"));
				s.put("score", String.valueOf(score));
				s.put("teacherID", teacher.get("userID"));
				s.put("evaltime", p.get("evaltime"));
				given.add(s);
			}
			seed.getJSONArray("scores").addAll(given);
			return ok(null);
		});

		// The scores a teacher gave, newest first, one page: {evalname, evalscore, evalstudentname}.
		myIOSData.put(79, p -> ok(page(scores("teacherID", p.getString("teacherid"), "evalstudentname", "studentID"), p)));

		// The scores a pupil got, newest first, one page: {evalname, evalscore, evalteachername}.
		myIOSData.put(31, p -> ok(page(scores("studentID", p.getString("userid"), "evalteachername", "teacherID"), p)));

		// A class's red flag per week, the latest week last: {dy_week, dy_status}.
		returnJson.put(28, p -> {
			JSONArray body = new JSONArray();
			for (Object o : seed.getJSONArray("redflags")) {
				JSONObject f = (JSONObject) o;
				if (f.getString("classId").equals(p.getString("classid"))) {
					JSONObject r = new JSONObject();
					r.put("dy_week", String.valueOf(f.get("week")));
					r.put("dy_status", f.get("status"));
					body.add(r);
				}
			}
			body.sort((a, b) -> Integer.valueOf(((JSONObject) a).getString("dy_week")).compareTo(Integer.valueOf(((JSONObject) b).getString("dy_week"))));
			return ok(body);
		});
	}

	static JSONObject item(String pronum) {
		for (Object o : db.getJSONObject("conduct").getJSONArray("items")) {
			if (((JSONObject) o).getString("dy_pronum").equals(pronum)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The scores whose key has the value, newest first, as {evalname, evalscore "+n"/"-n", NAME: the other side's name}. */
	static List<JSONObject> scores(String key, String value, String name, String other) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object o : db.getJSONObject("conduct").getJSONArray("scores")) {
			JSONObject s = (JSONObject) o;
			if (s.getString(key).equals(value)) {
				JSONObject r = new JSONObject();
				r.put("evalname", item(s.getString("eventid")).get("dy_proname"));
				r.put("evalscore", ("1".equals(s.getString("evaltype")) ? "+" : "-") + s.getString("score"));
				r.put(name, RosterOps.user("userID", s.get(other)).get("userName"));
				r.put("evaltime", s.get("evaltime"));
				found.add(r);
			}
		}
		found.sort((a, b) -> b.getString("evaltime").compareTo(a.getString("evaltime")));
		return found;
	}

	static JSONArray page(List<JSONObject> rows, JSONObject p) {
		int size = p.getIntValue("size"), from = (Math.max(p.getIntValue("page"), 1) - 1) * size;
		JSONArray body = new JSONArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			body.add(rows.get(i));
		}
		return body;
	}
}
