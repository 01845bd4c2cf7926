package com.quavidex.xxt.android.stubserver;

import static com.quavidex.xxt.android.stubserver.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend servers, which can't be had: school-gate attendance on the seed
 * data in data/attendance.json (the card swipes, each a pupil's swipe in (ioType 1) or out (2) at a
 * time of day on days given as offsets from today; the pupils who hold a card; the attendance
 * periods, one a direction). The swipes are dated from today when the server starts. Serves a
 * class's swipe times, the swipe statistics by class and weekday, and a child's swipes.
 */
class AttendanceOps {

	/** The swipes as records {attinfostuID, studentID, brushTime, ioType, schoolCode}, oldest first. */
	static final List<JSONObject> swipes = new ArrayList<JSONObject>();

	static void register() {
		JSONObject seed = db.getJSONObject("attendance");
		for (Object o : seed.getJSONArray("swipes")) {
			JSONObject s = (JSONObject) o;
			for (Object d : s.getJSONArray("days")) {
				JSONObject r = new JSONObject();
				r.put("studentID", s.get("studentID"));
				r.put("ioType", s.getIntValue("ioType"));
				r.put("brushTime", LocalDate.now().plusDays(((Number) d).longValue()) + " " + s.getString("time"));
				r.put("schoolCode", db.getJSONObject("school").get("schoolCode"));
				swipes.add(r);
			}
		}
		swipes.sort((a, b) -> a.getString("brushTime").compareTo(b.getString("brushTime")));
		for (int i = 0; i < swipes.size(); i++) {
			swipes.get(i).put("attinfostuID", String.valueOf(i + 1));
		}

		// A class's swipe times on one day: weekday "0" today, "1".."7" the last Monday..Sunday.
		myIOSData.put(68, p -> {
			String day = day(p.getIntValue("weekday")).toString();
			JSONArray body = new JSONArray();
			for (JSONObject s : swipes) {
				JSONObject pupil = RosterOps.user("userID", s.get("studentID"));
				if (s.getString("brushTime").startsWith(day) && pupil.getJSONArray("classes").contains(p.getString("classid"))) {
					JSONObject r = new JSONObject();
					r.put("stuname", pupil.get("userName"));
					r.put("brushTime", s.get("brushTime"));
					body.add(r);
				}
			}
			return body.isEmpty() ? fail("暂无考勤数据") : ok(body);
		});

		// The class master's (or a school admin's) statistics of a class on the last given weekday
		// ("1" Monday .. "7" Sunday): per period, the pupils, the card holders, who swiped and who not.
		soap.put("getNotBrushCard", p -> {
			JSONObject master = RosterOps.user("userID", p.get("masterID"));
			JSONObject teaching = null;
			for (Object o : table("teaching")) {
				JSONObject t = (JSONObject) o;
				if (t.getString("userID").equals(p.getString("masterID")) && t.getString("classId").equals(p.getString("classID")) && t.getIntValue("master") == 1) {
					teaching = t;
				}
			}
			if (master == null || (teaching == null && master.getIntValue("isschadmin") != 1)) {
				return "-10";
			}
			int weekday = p.getIntValue("weekDay");
			String day = day(weekday).toString();
			List<JSONObject> pupils = RosterOps.members(p.getString("classID"), 3);
			JSONArray cards = seed.getJSONArray("cards");
			JSONArray body = new JSONArray();
			for (Object o : seed.getJSONArray("periods")) {
				JSONObject period = (JSONObject) o;
				int holders = 0, brushed = 0;
				StringBuilder notBrushed = new StringBuilder();
				for (JSONObject pupil : pupils) {
					if (!cards.contains(pupil.getString("userID"))) {
						continue;
					}
					holders++;
					boolean swiped = false;
					for (JSONObject s : swipes) {
						swiped |= s.getString("studentID").equals(pupil.getString("userID")) && s.getIntValue("ioType") == period.getIntValue("ioType")
								&& s.getString("brushTime").startsWith(day);
					}
					if (swiped) {
						brushed++;
					} else {
						notBrushed.append(notBrushed.length() > 0 ? "," : "").append(pupil.getString("userName"));
					}
				}
				JSONObject r = new JSONObject();
				r.put("PUSH_ID", p.getString("classID") + "-" + period.getString("id") + "-" + day);
				r.put("school_code", p.get("schoolCode"));
				r.put("weekday", weekday);
				r.put("att_name", period.get("att_name"));
				r.put("STUDENT_NUM", pupils.size());
				r.put("HOLD_CARD_NUM", holders);
				r.put("BRUSH_CARD_NUM", brushed);
				r.put("NOTBRUSH_NUM", holders - brushed);
				r.put("NOT_BRUSH_PERSON", notBrushed.toString());
				r.put("STATE_TIME", day);
				body.add(r);
			}
			return body;
		});

		// A child's swipes, newest first: day 0 today, -3 the last three days, -7 the last week.
		soap.put("getAttendanceStudent", p -> {
			String from = LocalDate.now().plusDays(Math.min(p.getIntValue("day") + 1, 0)).toString();
			JSONArray body = new JSONArray();
			for (JSONObject s : swipes) {
				if (s.getString("studentID").equals(p.getString("studentID")) && s.getString("brushTime").compareTo(from) >= 0) {
					body.add(0, s);
				}
			}
			return body;
		});
	}

	/** Today for 0; else the last day (today or before) that is the given weekday, 1 Monday .. 7 Sunday. */
	static LocalDate day(int weekday) {
		LocalDate today = LocalDate.now();
		return weekday == 0 ? today : today.minusDays((today.getDayOfWeek().getValue() - weekday + 7) % 7);
	}
}
