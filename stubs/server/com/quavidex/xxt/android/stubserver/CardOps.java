package com.quavidex.xxt.android.stubserver;

import static com.quavidex.xxt.android.stubserver.StubServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the app's backend servers, which can't be had: the smart student card service
 * (SOAP 1.1 Phoneservice.asmx) on the seed data in data/cards.json. Each card belongs to a pupil
 * (studentId) and holds its family numbers (relation) and whitelist (white) as the service lists
 * them ({i: slot, n: name, p: phone}), and its track: positions reported at a time of day ("time")
 * on a day counted from today ("day", -1 yesterday), with latitude and longitude in 1e-4 degrees,
 * position type (0 BeiDou, 1 cell), battery, alarm flag (a), speed (s) and address. A user sees the
 * card of a pupil who is the user or one of the user's children.
 */
class CardOps {

	static void register() {
		// A linked pupil without a card has not subscribed; a pupil not linked to the user gets nothing.
		card.put("VerifyUser_xxt", p -> {
			if (!sees(p.getString("AppIdentityJson"), p.getString("studentId"))) {
				return "";
			}
			JSONObject c = row("cards", "studentId", p.getString("studentId"));
			return c == null ? "未开通校讯通智能学生证业务" : c.getString("cardNo");
		});

		// The latest position reported up to now; "{ }" when there is none.
		card.put("getLastPostion_xxt", p -> {
			JSONObject last = null;
			String now = HomeworkOps.now();
			for (JSONObject pt : track(card(p), null)) {
				if (pt.getString("when").compareTo(now) <= 0) {
					last = pt;
				}
			}
			if (last == null) {
				return "{ }";
			}
			JSONObject r = new JSONObject();
			r.put("maplat", last.getString("lat"));
			r.put("maplon", last.getString("lon"));
			r.put("postype", last.getString("postype"));
			r.put("pow", last.getString("pow"));
			r.put("time", last.getString("when"));
			r.put("address", last.getString("address"));
			return r;
		});

		card.put("getPhoneSet_xxt", p -> {
			JSONObject c = card(p);
			if (c == null) {
				return "{ }";
			}
			JSONObject r = new JSONObject();
			r.put("RelationNumbers", numberSets(c.getJSONArray("relation")));
			r.put("WhiteNumbers", numberSets(c.getJSONArray("white")));
			return r;
		});

		// cmd {Ct, CPs:[{PN, PV}]}: Ct 4147 sets family slot 1 from "phone|name"; 4109 sets the
		// family slots listed in "slot,phone|name;…"; 4108 replaces the whitelist with the list.
		card.put("setPhone_xxt", p -> {
			JSONObject c = card(p);
			JSONObject r = new JSONObject();
			r.put("Error", "true");
			if (c == null) {
				return r;
			}
			JSONObject cmd = JSON.parseObject(p.getString("cmd"));
			String value = null;
			for (Object o : cmd.getJSONArray("CPs")) {
				String name = ((JSONObject) o).getString("PN");
				if ("Number".equals(name) || "RelationNumbers".equals(name)) {
					value = ((JSONObject) o).getString("PV");
				}
			}
			String ct = cmd.getString("Ct");
			if (value == null || !("4147".equals(ct) || "4109".equals(ct) || "4108".equals(ct))) {
				return r;
			}
			List<String[]> numbers = new ArrayList<String[]>();
			for (String e : ("4147".equals(ct) ? "1," + value : value).split(";")) {
				int comma = e.indexOf(','), bar = e.indexOf('|', comma);
				if (e.isEmpty()) {
					continue;
				}
				if (comma < 1 || bar < 0) {
					return r;
				}
				numbers.add(new String[] { e.substring(0, comma), e.substring(comma + 1, bar), e.substring(bar + 1) });
			}
			JSONArray list = c.getJSONArray("4108".equals(ct) ? "white" : "relation");
			if ("4108".equals(ct)) {
				list.clear();
			}
			for (String[] n : numbers) {
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.getJSONObject(i).getString("i").equals(n[0])) {
						list.remove(i);
					}
				}
				JSONObject set = new JSONObject();
				set.put("i", n[0]);
				set.put("n", n[2]);
				set.put("p", n[1]);
				list.add(set);
			}
			list.sort((a, b) -> Integer.valueOf(((JSONObject) a).getString("i")).compareTo(Integer.valueOf(((JSONObject) b).getString("i"))));
			r.put("Error", "false");
			return r;
		});

		// One page of a day's positions in time order; mDate "yyyy-M-d" (zero padding optional).
		card.put("queryHistory_xxt", p -> {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
			day.setLenient(false);
			String date = new SimpleDateFormat("yyyy-MM-dd").format(day.parse(p.getString("mDate")));
			List<JSONObject> points = track(card(p), date);
			int size = p.getIntValue("size"), from = p.getIntValue("page") * size;
			JSONArray r = new JSONArray();
			for (int i = from; i < points.size() && i < from + size; i++) {
				JSONObject pt = points.get(i);
				JSONObject h = new JSONObject();
				h.put("Ad", pt.getString("address"));
				h.put("Pt", pt.getString("lon") + "," + pt.getString("lat"));
				h.put("T", pt.getString("when"));
				h.put("a", pt.getString("a"));
				h.put("s", pt.getString("s"));
				r.add(h);
			}
			return r;
		});
	}

	/** Whether the user is the pupil, or a parent of the pupil. */
	static boolean sees(String userID, String studentId) {
		JSONObject u = row("users", "userID", userID);
		if (u == null || studentId == null) {
			return false;
		}
		JSONArray children = u.getJSONArray("children");
		return studentId.equals(userID) || children != null && children.contains(studentId);
	}

	/** The card of the request's pupil (studentId) if its user (IdentityJson) sees it, or null. */
	static JSONObject card(JSONObject p) {
		return sees(p.getString("IdentityJson"), p.getString("studentId")) ? row("cards", "studentId", p.getString("studentId")) : null;
	}

	/** {NumberSets: list}. */
	static JSONObject numberSets(JSONArray list) {
		JSONObject o = new JSONObject();
		o.put("NumberSets", list);
		return o;
	}

	/** A card's positions (of one day "yyyy-MM-dd", or all), each with its "when", in time order. */
	static List<JSONObject> track(JSONObject card, String date) {
		List<JSONObject> points = new ArrayList<JSONObject>();
		for (int i = 0; card != null && i < card.getJSONArray("track").size(); i++) {
			JSONObject pt = (JSONObject) card.getJSONArray("track").getJSONObject(i).clone();
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, pt.getIntValue("day"));
			pt.put("when", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " " + pt.getString("time"));
			if (date == null || pt.getString("when").startsWith(date)) {
				points.add(pt);
			}
		}
		points.sort((a, b) -> a.getString("when").compareTo(b.getString("when")));
		return points;
	}
}
