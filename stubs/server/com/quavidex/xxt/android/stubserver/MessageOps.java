package com.quavidex.xxt.android.stubserver;

import static com.quavidex.xxt.android.stubserver.StubServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend servers, which can't be had: the school's messages, kept in the
 * table data/messages.json (one row a receiver: id, sendUID, sendUserName, sendUserType, receiveUID,
 * receiveUserName, content, time, messageType 0 personal / 1 class / 2 grade / 3 school, classid,
 * groupid, state 0 unread / 1 read), and the class chat's pushes in data/pushes.json (one row a
 * receiving parent: receiveUID, message, extras), which the JPush service would hand to the app.
 * Each send is resolved on the roster to its receivers: a class to its pupils' parents, a grade to
 * its classes' parents, a teacher group to its teachers, the school to everyone, a list of uids to
 * those users (a pupil's uid to its parents); the sender is never its own receiver.
 */
class MessageOps {

	static void register() {
		// Teachers' sends (SOAP, with authCode): smsInfo names the receivers, userInfo the sender.
		soap.put("sendPersonlSMS", p -> {
			JSONObject s = JSON.parseObject(p.getString("smsInfo"));
			return send(p.getString("userInfo"), s, byUids(s.getString("studentID")), 0, s.getString("classID"), null);
		});
		soap.put("sendClassSMS", p -> {
			JSONObject s = JSON.parseObject(p.getString("smsInfo"));
			return send(p.getString("userInfo"), s, classParents(ids(s.getString("classID"))), 1, s.getString("classID"), null);
		});
		soap.put("sendGradeSMS", p -> {
			JSONObject s = JSON.parseObject(p.getString("smsInfo"));
			List<String> classes = new ArrayList<String>();
			for (Object o : table("classes")) {
				if (ids(s.getString("gradeID")).contains(((JSONObject) o).getString("gradeId"))) {
					classes.add(((JSONObject) o).getString("classId"));
				}
			}
			return send(p.getString("userInfo"), s, classParents(classes), 2, null, null);
		});
		soap.put("sendTeacherSMS", p -> {
			JSONObject s = JSON.parseObject(p.getString("smsInfo"));
			List<JSONObject> to = ids(s.getString("teacherID")).isEmpty() ? groupTeachers(s.getString("teacherGroupID")) : byUids(s.getString("teacherID"));
			return send(p.getString("userInfo"), s, to, 0, null, s.getString("teacherGroupID"));
		});
		soap.put("sendSchoolSMS", p -> send(p.getString("userInfo"), JSON.parseObject(p.getString("smsInfo")), everyone(), 3, null, null));
		// The same two sends as JSON (whole school, teacher groups): {code:100} when stored.
		myIOSData.put(37, p -> "1".equals(send(p.getString("userinfo"), JSON.parseObject(p.getString("smsinfo")), everyone(), 3, null, null)) ? ok(null) : fail("发送失败"));
		myIOSData.put(60, p -> {
			JSONObject s = JSON.parseObject(p.getString("smsinfo"));
			return "1".equals(send(p.getString("userinfo"), s, groupTeachers(s.getString("teacherGroupID")), 0, null, s.getString("teacherGroupID"))) ? ok(null) : fail("发送失败");
		});

		// A parent's message to the parents or teachers it picked.
		soap.put("sendParentPersonlSMS", p -> {
			JSONObject s = new JSONObject();
			s.put("smsContent", p.getString("smsContent"));
			return send(p.getString("userInfo"), s, byUids(p.getString("receiveUID")), 0, null, null);
		});

		// The class chat: one push a receiving parent, carrying the sender's name in its extras.
		soap.put("sendPushCustomMessage", p -> {
			List<JSONObject> to = byUids(p.getString("receiveUID"));
			JSONObject sender = user("onlyUID", p.get("sendUID"));
			to.removeIf(u -> u == sender);
			if (to.isEmpty() || isEmpty(p.getString("smsContent"))) {
				return "0";
			}
			for (JSONObject u : to) {
				JSONObject extras = new JSONObject();
				extras.put("sendUserName", p.getString("sendUserName"));
				extras.put("sendUID", p.getString("sendUID"));
				extras.put("classID", p.getString("classID"));
				extras.put("schoolCode", p.getString("schoolCode"));
				JSONObject push = new JSONObject();
				push.put("receiveUID", u.getLongValue("onlyUID"));
				push.put("message", p.getString("smsContent"));
				push.put("extras", extras.toJSONString());
				table("pushes").add(push);
			}
			return "1";
		});

		// A teacher's inbox, newest first, one page; the sender's type says which of groupid and
		// classid the reply goes through.
		myIOSData.put(19, p -> {
			JSONObject me = JSON.parseObject(p.getString("userinfo"));
			List<JSONObject> found = select("receiveUID", me.getLongValue("onlyUID"), null, null);
			int size = p.getIntValue("size"), from = (Math.max(p.getIntValue("page"), 1) - 1) * size;
			JSONArray body = new JSONArray();
			for (int i = from; i < found.size() && i < from + size; i++) {
				JSONObject m = found.get(i);
				JSONObject r = new JSONObject();
				r.put("messageContent", m.get("content"));
				r.put("receiveTime", m.get("time"));
				r.put("sendUserName", m.get("sendUserName"));
				r.put("sendUserUID", String.valueOf(m.get("sendUID")));
				r.put("usertype", String.valueOf(m.get("sendUserType")));
				r.put("groupid", m.get("groupid"));
				r.put("classid", m.get("classid"));
				body.add(r);
			}
			return ok(body);
		});

		// A user's inbox (SOAP, with authCode), every message, newest first.
		soap.put("getInbox", p -> {
			JSONArray body = new JSONArray();
			for (JSONObject m : select("receiveUID", JSON.parseObject(p.getString("userInfo")).getLongValue("onlyUID"), null, null)) {
				JSONObject r = new JSONObject();
				r.put("receiveMessageID", String.valueOf(m.get("id")));
				r.put("messageContent", m.get("content"));
				r.put("sendUserUID", m.getLongValue("sendUID"));
				r.put("sendUserName", m.get("sendUserName"));
				// The sender's account state: 0, in use (the seed has no stopped accounts).
				r.put("sendUserState", user("onlyUID", m.get("sendUID")) == null ? 1 : 0);
				r.put("receiveTime", m.get("time"));
				body.add(r);
			}
			return body;
		});

		// Marks the messages "7,9," read.
		soap.put("updateSMSState", p -> {
			int n = 0;
			for (Object o : table("messages")) {
				if (ids(p.getString("messageID")).contains(((JSONObject) o).getString("id"))) {
					((JSONObject) o).put("state", 1);
					n++;
				}
			}
			return n > 0 ? "1" : "0";
		});

		// A teacher's sent box: one kind (messagetype), the last days.
		myIOSData.put(16, p -> {
			JSONArray body = new JSONArray();
			for (JSONObject m : select("sendUID", p.getLongValue("parentuid"), p.getInteger("messagetype"), p.getInteger("day"))) {
				JSONObject r = new JSONObject();
				r.put("messageContent", m.get("content"));
				r.put("receiveTime", m.get("time"));
				r.put("receiveUserName", m.get("receiveUserName"));
				body.add(r);
			}
			return ok(body);
		});

		// A parent's received messages of the last days (type 71), and sent ones of one kind (SOAP).
		myIOSData.put(71, p -> ok(rows(select("receiveUID", p.getLongValue("uid"), null, p.getInteger("day")), true)));
		soap.put("getSendedMessageList", p -> rows(select("sendUID", p.getLongValue("parentUID"), p.getInteger("messageType"), p.getInteger("day")), false));

		// One conversation: the messages between the two users in the last days, oldest first.
		// Opening a received one (62) marks what its sender sent to the receiver read.
		myIOSData.put(62, p -> ok(conversation(p, true)));
		myIOSData.put(63, p -> ok(conversation(p, false)));
	}

	/** Stores one message a receiver (the sender left out); "1", or "0" with no receiver or no text. */
	static String send(String userInfo, JSONObject smsInfo, List<JSONObject> to, int messageType, String classId, String groupId) {
		JSONObject sender = user("onlyUID", JSON.parseObject(userInfo).get("onlyUID"));
		to.removeIf(u -> u == sender);
		if (sender == null || to.isEmpty() || isEmpty(smsInfo.getString("smsContent"))) {
			return "0";
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (JSONObject u : to) {
			JSONObject m = new JSONObject();
			m.put("id", table("messages").size() + 1);
			m.put("sendUID", sender.getLongValue("onlyUID"));
			m.put("sendUserName", sender.get("userName"));
			m.put("sendUserType", sender.getIntValue("userType"));
			m.put("receiveUID", u.getLongValue("onlyUID"));
			m.put("receiveUserName", u.get("userName"));
			m.put("content", smsInfo.getString("smsContent"));
			m.put("time", time);
			m.put("messageType", messageType);
			// The way back for a reply: a parent's class, a teacher's group (the sender's own where
			// the send names none, as the older reply screen's teacherGroupID "").
			JSONArray classes = sender.getJSONArray("classes");
			m.put("classid", first(!isEmpty(classId) ? classId : classes.isEmpty() ? null : classes.getString(0)));
			m.put("groupid", first(!isEmpty(groupId) ? groupId : teacherGroup(sender.getString("userID"))));
			m.put("state", 0);
			table("messages").add(m);
		}
		return "1";
	}

	/** The messages whose key is the uid, of one kind (null: any), of the last days (null: any), newest first. */
	static List<JSONObject> select(String key, long uid, Integer messageType, Integer day) {
		String since = day == null ? "" : since(day);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object o : table("messages")) {
			JSONObject m = (JSONObject) o;
			if (m.getLongValue(key) == uid && (messageType == null || m.getIntValue("messageType") == messageType)
					&& m.getString("time").compareTo(since) >= 0) {
				found.add(0, m);
			}
		}
		return found;
	}

	static JSONArray conversation(JSONObject p, boolean markRead) {
		long a = p.getLongValue("senduid"), b = p.getLongValue("receiveuid");
		String since = since(p.getIntValue("day"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object o : table("messages")) {
			JSONObject m = (JSONObject) o;
			long s = m.getLongValue("sendUID"), r = m.getLongValue("receiveUID");
			if ((s == a && r == b || s == b && r == a) && m.getString("time").compareTo(since) >= 0) {
				found.add(m);
				if (markRead && s == a) {
					m.put("state", 1);
				}
			}
		}
		return rows(found, false);
	}

	/** {messageContent, receiveTime, receiveUserName, receiveUserUID, sendUserUID (, messageType)} rows. */
	static JSONArray rows(List<JSONObject> messages, boolean withType) {
		JSONArray body = new JSONArray();
		for (JSONObject m : messages) {
			JSONObject r = new JSONObject();
			r.put("messageContent", m.get("content"));
			r.put("receiveTime", m.get("time"));
			r.put("receiveUserName", m.get("receiveUserName"));
			r.put("receiveUserUID", m.getLongValue("receiveUID"));
			r.put("sendUserUID", m.getLongValue("sendUID"));
			if (withType) {
				r.put("messageType", m.getIntValue("messageType"));
			}
			body.add(r);
		}
		return body;
	}

	/** The start of the day `day` days from today (0 today, -7 a week ago), as message time text. */
	static String since(int day) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, day);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 00:00:00";
	}

	/** The users of "uid,uid," in its order, one a listed uid (a pupil's uid stands for its parents). */
	static List<JSONObject> byUids(String uids) {
		List<JSONObject> to = new ArrayList<JSONObject>();
		for (String id : ids(uids)) {
			JSONObject u = user("onlyUID", id);
			if (u != null && u.getIntValue("userType") == 3) {
				to.addAll(RosterOps.parents(u.getString("userID")));
			} else if (u != null) {
				to.add(u);
			}
		}
		return to;
	}

	/** The parents of the pupils of the classes, each once. */
	static List<JSONObject> classParents(List<String> classIds) {
		Map<Object, JSONObject> to = new LinkedHashMap<Object, JSONObject>();
		for (String classId : classIds) {
			for (JSONObject pupil : RosterOps.members(classId, 3)) {
				for (JSONObject parent : RosterOps.parents(pupil.getString("userID"))) {
					to.put(parent.get("onlyUID"), parent);
				}
			}
		}
		return new ArrayList<JSONObject>(to.values());
	}

	/** The teachers of the groups "G01,G02,", each once. */
	static List<JSONObject> groupTeachers(String groupIds) {
		Map<Object, JSONObject> to = new LinkedHashMap<Object, JSONObject>();
		for (String g : ids(groupIds)) {
			JSONObject group = row("groups", "group_id", g);
			for (Object id : group == null ? new JSONArray() : group.getJSONArray("members")) {
				JSONObject u = user("userID", id);
				to.put(u.get("onlyUID"), u);
			}
		}
		return new ArrayList<JSONObject>(to.values());
	}

	static List<JSONObject> everyone() {
		List<JSONObject> to = new ArrayList<JSONObject>();
		for (Object o : table("users")) {
			to.add((JSONObject) o);
		}
		return to;
	}

	/** The first teacher group a teacher is in, or null. */
	static String teacherGroup(String userId) {
		for (Object o : table("groups")) {
			if (((JSONObject) o).getJSONArray("members").contains(userId)) {
				return ((JSONObject) o).getString("group_id");
			}
		}
		return null;
	}

	/** The ids of "a,b," (blanks left out). */
	static List<String> ids(String list) {
		List<String> out = new ArrayList<String>();
		for (String s : list == null ? new String[0] : list.split(",")) {
			if (!s.trim().isEmpty()) {
				out.add(s.trim());
			}
		}
		return out;
	}

	static String first(String list) {
		return ids(list).isEmpty() ? null : ids(list).get(0);
	}

	static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static JSONObject user(String key, Object value) {
		return RosterOps.user(key, value);
	}
}
