package com.quavidex.xxt.android.stubserver;

import static com.quavidex.xxt.android.stubserver.StubServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's backend servers, which can't be had: who is in the school, on the seed data
 * in data/users.json (pupils, their parents through children, teachers), classes.json, teaching.json
 * (which teacher teaches which subject in which class, and the class master), groups.json (teacher
 * groups and their members) and subjects.json. Serves the classes, grades, pupils, parents, teachers
 * and teacher groups that the screens list.
 */
class RosterOps {

	static void register() {
		// A teacher's classes.
		myIOSData.put(22, p -> ok(classes(user("onlyUID", p.get("uid")))));
		// The parent service asks with the uid, the teacher service with the userInfo.
		soap.put("getUserClass", p -> classes(user("onlyUID", p.containsKey("uid") ? p.get("uid") : JSON.parseObject(p.getString("userInfo")).get("onlyUID"))));

		// The grades of a user's classes, each once.
		soap.put("getUserGrade", p -> {
			JSONArray body = new JSONArray();
			for (Object o : classes(user("onlyUID", p.get("onlyUID")))) {
				JSONObject g = new JSONObject();
				g.put("gradeId", ((JSONObject) o).get("gradeId"));
				g.put("gradeName", ((JSONObject) o).get("gradeName"));
				if (!body.contains(g)) {
					body.add(g);
				}
			}
			return body;
		});

		// The pupils of a class, each with its parents.
		myIOSData.put(61, p -> {
			JSONArray body = new JSONArray();
			for (JSONObject s : members(p.getString("classid"), 3)) {
				JSONObject r = person(s);
				r.put("isbusiness", s.getBooleanValue("isbusiness"));
				JSONArray parents = new JSONArray();
				for (JSONObject parent : parents(s.getString("userID"))) {
					JSONObject pr = new JSONObject();
					pr.put("parentName", parent.get("userName"));
					pr.put("mobile", parent.get("mobile"));
					parents.add(pr);
				}
				r.put("listParent", parents);
				body.add(r);
			}
			return body.isEmpty() ? fail("该班级没有学生") : ok(body);
		});

		// The parents of a class's pupils.
		soap.put("getParent", p -> {
			JSONArray body = new JSONArray();
			for (JSONObject s : members(p.getString("classID"), 3)) {
				for (JSONObject parent : parents(s.getString("userID"))) {
					JSONObject r = new JSONObject();
					r.put("uid", parent.getLongValue("onlyUID"));
					r.put("parentName", parent.get("userName"));
					r.put("studentName", s.get("userName"));
					r.put("mobile", parent.get("mobile"));
					body.add(r);
				}
			}
			return body;
		});

		// The teacher groups, and one group's teachers.
		myIOSData.put(38, p -> ok(groups()));
		soap.put("getTeacherGroup", p -> groups());
		myIOSData.put(56, p -> ok(groupTeachers(p.getString("groupid"))));

		// Two services name an operation getTeacher: a group's teachers (groupID), or a class's teachers
		// with their subjects (classID).
		soap.put("getTeacher", p -> {
			if (p.containsKey("groupID")) {
				return groupTeachers(p.getString("groupID"));
			}
			JSONArray body = new JSONArray();
			for (Object o : table("teaching")) {
				JSONObject t = (JSONObject) o;
				if (t.getString("classId").equals(p.getString("classID"))) {
					JSONObject u = user("userID", t.get("userID"));
					JSONObject r = new JSONObject();
					r.put("teacherID", u.get("userID"));
					r.put("teacherUid", u.getLongValue("onlyUID"));
					r.put("teacherName", u.get("userName"));
					r.put("mobile", u.get("mobile"));
					r.put("isClassMaster", t.getIntValue("master"));
					r.put("subjectID", t.get("subjectId"));
					r.put("subjectName", row("subjects", "subjectId", t.get("subjectId")).get("subjectName"));
					body.add(r);
				}
			}
			return body;
		});

		// A parent's children; a pupil, whose screens ask the same, gets himself.
		soap.put("getParentStudent", p -> {
			JSONArray body = new JSONArray();
			JSONObject parent = user("userID", p.get("parentID"));
			JSONArray children = parent == null ? null
					: parent.getIntValue("userType") == 3 ? new JSONArray(Collections.singletonList(parent.get("userID"))) : parent.getJSONArray("children");
			for (int i = 0; children != null && i < children.size(); i++) {
				JSONObject r = new JSONObject();
				r.put("userID", children.get(i));
				r.put("userName", user("userID", children.get(i)).get("userName"));
				body.add(r);
			}
			return body;
		});

		soap.put("getSubjects", p -> table("subjects"));
	}

	/** The user row whose key has the value, or null. */
	static JSONObject user(String key, Object value) {
		return row("users", key, value);
	}

	/** A user's classes as {classId, classaName, gradeId, gradeName}. */
	static JSONArray classes(JSONObject u) {
		JSONArray body = new JSONArray();
		for (Object id : u == null ? new JSONArray() : u.getJSONArray("classes")) {
			body.add(row("classes", "classId", id));
		}
		return body;
	}

	/** The users of one type (1 teacher, 2 parent, 3 pupil) in a class. */
	static List<JSONObject> members(String classId, int userType) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object o : table("users")) {
			JSONObject u = (JSONObject) o;
			if (u.getIntValue("userType") == userType && u.getJSONArray("classes").contains(classId)) {
				found.add(u);
			}
		}
		return found;
	}

	/** A pupil's parents. */
	static List<JSONObject> parents(String pupilId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object o : table("users")) {
			JSONObject u = (JSONObject) o;
			if (u.getIntValue("userType") == 2 && u.getJSONArray("children") != null && u.getJSONArray("children").contains(pupilId)) {
				found.add(u);
			}
		}
		return found;
	}

	/** {userName, onlyUID, mobile} of a user; onlyUID as numeric text. */
	static JSONObject person(JSONObject u) {
		JSONObject r = new JSONObject();
		r.put("userName", u.get("userName"));
		r.put("onlyUID", String.valueOf(u.get("onlyUID")));
		r.put("mobile", u.get("mobile"));
		return r;
	}

	static JSONArray groups() {
		JSONArray body = new JSONArray();
		for (Object o : table("groups")) {
			JSONObject r = new JSONObject();
			r.put("group_id", ((JSONObject) o).get("group_id"));
			r.put("ksmc", ((JSONObject) o).get("ksmc"));
			body.add(r);
		}
		return body;
	}

	static JSONArray groupTeachers(String groupId) {
		JSONArray body = new JSONArray();
		JSONObject g = row("groups", "group_id", groupId);
		for (Object id : g == null ? new JSONArray() : g.getJSONArray("members")) {
			body.add(person(user("userID", id)));
		}
		return body;
	}
}
