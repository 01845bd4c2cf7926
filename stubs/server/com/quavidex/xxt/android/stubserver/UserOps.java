package com.quavidex.xxt.android.stubserver;

import static com.quavidex.xxt.android.stubserver.StubServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend servers, which can't be had: the login operations (server key,
 * login, user session, the school's database names, forgotten password) on the seed data in
 * data/school.json, classes.json and users.json. Passwords are kept as lower-case hex MD5, as the
 * app sends them.
 */
class UserOps {

	/** Users' sessions by onlyUID, as the app stored them with setUserSession. */
	static final Map<String, String> sessions = new HashMap<String, String>();

	static void register() {
		soap.put("getServerPublicKey", p -> Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));

		// One user object a role of the account; -12 unknown account, -9 wrong password.
		soap.put("loginVerify", p -> {
			JSONArray found = new JSONArray();
			boolean known = false;
			for (Object o : table("users")) {
				JSONObject u = (JSONObject) o;
				if (u.getString("account").equals(p.getString("userName"))) {
					known = true;
					if (u.getString("password").equals(p.getString("userPassword"))) {
						found.add(user(u));
					}
				}
			}
			return !known ? "-12" : found.isEmpty() ? "-9" : found;
		});

		soap.put("setUserSession", p -> {
			sessions.put(JSON.parseObject(p.getString("userInfo")).getString("onlyUID"), p.getString("userInfo"));
			return "1";
		});

		soap.put("getUserSession", p -> sessions.containsKey(p.getString("uid")) ? sessions.get(p.getString("uid")) : "");

		// The school's database names.
		returnJson.put(100, p -> {
			JSONObject s = db.getJSONObject("school");
			if (!s.getString("schoolCode").equals(p.getString("schoolcode"))) {
				return fail("学校不存在!");
			}
			JSONObject body = new JSONObject();
			body.put("db_name", s.get("db_name"));
			body.put("assi_dbname", s.get("assi_dbname"));
			return ok(body);
		});

		// Forgotten password: the account (or the user's name) must match the mobile; a new
		// password goes to that mobile by SMS (kept in the sms table).
		myIOSData.put(23, p -> {
			String account = null;
			for (Object o : table("users")) {
				JSONObject u = (JSONObject) o;
				if (u.getString("mobile").equals(p.getString("mobile"))
						&& (u.getString("account").equals(p.getString("username")) || u.getString("userName").equals(p.getString("username")))) {
					account = u.getString("account");
				}
			}
			if (account == null) {
				return fail("手机号码与用户名不匹配!");
			}
			String password = String.valueOf(100000 + new SecureRandom().nextInt(900000));
			for (Object o : table("users")) {
				if (account.equals(((JSONObject) o).getString("account"))) {
					((JSONObject) o).put("password", HomeOps.md5(password));
				}
			}
			JSONObject sms = new JSONObject();
			sms.put("mobile", p.getString("mobile"));
			sms.put("content", "您的新密码是" + password + ",请登录后修改。");
			table("sms").add(sms);
			return ok(null);
		});
	}

	/** The login user object: the user row without its password and links, with its school and classes. */
	static JSONObject user(JSONObject u) {
		JSONObject s = db.getJSONObject("school");
		JSONObject r = (JSONObject) u.clone();
		r.remove("password");
		r.remove("classes");
		r.remove("children");
		r.put("schoolCode", s.get("schoolCode"));
		r.put("schoolName", s.get("schoolName"));
		r.put("areaCode", s.get("areaCode"));
		r.put("configName", s.get("db_name"));
		r.put("myclass", RosterOps.classes(u));
		return r;
	}
}
