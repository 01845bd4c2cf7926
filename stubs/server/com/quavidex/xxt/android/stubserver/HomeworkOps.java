package com.quavidex.xxt.android.stubserver;

import static com.quavidex.xxt.android.stubserver.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the app's backend servers, which can't be had: homework, on the seed data in
 * data/homework.json (each homework a row in the shape the records list reads, with its class,
 * subject, teacher, text and the URLs of its photo and voice, served from files) and
 * data/platform_homework.json (homework published on the web platform for a class). A homework
 * assigned from the app is stored with its uploaded photo and voice and then listed for the
 * parents of that class and in the teacher's records.
 */
class HomeworkOps {

	static void register() {
		// Assign: data = THomeWorkBase; the photo and voice come as the multipart files photo, sound.
		returnJson.put(2, p -> {
			JSONObject cls = row("classes", "classId", p.get("classid"));
			JSONObject subject = row("subjects", "subjectId", p.get("subjectid"));
			if (cls == null || subject == null || p.getString("messagecontent") == null) {
				return result("0");
			}
			String id = String.valueOf(table("homework").size() + 1), now = now();
			JSONObject h = new JSONObject();
			h.put("id", id);
			h.put("school_code", p.get("schoolcode"));
			h.put("class_id", cls.get("classId"));
			h.put("class_name", cls.get("classaName"));
			h.put("subject_id", subject.get("subjectId"));
			h.put("subject_name", subject.get("subjectName"));
			h.put("assi_title", p.get("assititle"));
			h.put("context", p.get("messagecontent"));
			// The app keeps each file under the last 34 characters of its URL: the file names are longer.
			String name = "/upload/homework/homework_" + now.replaceAll("\\D", "") + "_" + String.format("%06d", Integer.parseInt(id));
			h.put("photo_url", store(p.get("photo"), name + "_photo.jpg"));
			h.put("sound_url", store(p.get("sound"), name + "_voice.amr"));
			h.put("user_id", p.get("userid"));
			h.put("user_name", p.get("username"));
			h.put("create_time", now);
			h.put("update_time", now);
			table("homework").add(h);
			return result("1");
		});

		// Records, newest first, one page: a parent's (usertype 2) are those of the class, a
		// teacher's (usertype 1) those the teacher assigned (class and subject when given).
		returnJson.put(3, p -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (Object o : table("homework")) {
				JSONObject h = (JSONObject) o;
				boolean mine = "1".equals(p.getString("usertype")) ? h.getString("user_id").equals(p.getString("userid"))
						&& matches(h, "class_id", p.getString("classid")) && matches(h, "subject_id", p.getString("subjectid"))
						: h.getString("class_id").equals(p.getString("classid"));
				if (mine && h.getString("school_code").equals(p.getString("schoolcode"))) {
					found.add(h);
				}
			}
			found.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
			int size = Math.max(p.getIntValue("pagesize"), 1), page = Math.max(p.getIntValue("currentpage"), 1);
			int pages = (found.size() + size - 1) / size;
			JSONArray body = new JSONArray();
			for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
				JSONObject r = (JSONObject) found.get(i).clone();
				r.put("currentPage", String.valueOf(page));
				r.put("previousPage", String.valueOf(Math.max(page - 1, 1)));
				r.put("nextPage", String.valueOf(Math.min(page + 1, pages)));
				r.put("totalCount", String.valueOf(found.size()));
				r.put("totalPage", String.valueOf(pages));
				body.add(r);
			}
			return body;
		});

		// Platform homework: a teacher's are those sent, a parent's or pupil's those of their classes.
		myIOSData.put(82, p -> {
			JSONObject u = RosterOps.user("userID", p.get("userId"));
			JSONArray body = new JSONArray();
			for (Object o : table("platform_homework")) {
				JSONObject h = (JSONObject) o;
				boolean mine = u != null && (u.getIntValue("userType") == 1 ? h.getString("senderId").equals(u.getString("userID"))
						: u.getJSONArray("classes").contains(h.getString("classId")));
				if (mine && h.getString("schoolCode").equals(p.getString("schoolCode"))) {
					JSONObject r = new JSONObject();
					r.put("content", h.get("content"));
					r.put("sendTime", h.get("sendTime"));
					r.put("receiveTime", h.get("receiveTime"));
					body.add(r);
				}
			}
			int size = Math.max(p.getIntValue("pageSize"), 1), from = (Math.max(p.getIntValue("currentPage"), 1) - 1) * size;
			return ok(new JSONArray(body.subList(Math.min(from, body.size()), Math.min(from + size, body.size()))));
		});
	}

	private static boolean matches(JSONObject h, String key, String wanted) {
		return wanted == null || wanted.isEmpty() || wanted.equals(h.getString(key));
	}

	/** Keeps an uploaded file under the path, to be served; its URL, or "" when nothing was sent. */
	static String store(Object file, String path) {
		if (!(file instanceof byte[]) || ((byte[]) file).length == 0) {
			return "";
		}
		files.put(path, (byte[]) file);
		return "http://service.example" + path;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** {"result":"1"} or {"result":"0"}. */
	static JSONObject result(String value) {
		JSONObject o = new JSONObject();
		o.put("result", value);
		return o;
	}
}
