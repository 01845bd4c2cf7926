package com.quavidex.xxt.android.stubserver;

import static com.quavidex.xxt.android.stubserver.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend servers, which can't be had: the operations of the home screens
 * and the settings. Partner products (data/apps.json: cp_code, cp_name, cp_image_url, the
 * product's sign-on callbackurl, and hejiaoyu, the user types whose 和教育 list shows it) and
 * their sign-on tokens (table tokens); the teachers' points records (data/points.json); password
 * change on data/users.json; feedback kept in table feedback; and the course-sync partner's
 * sign-on page (GET /app/synlogin.form), which reads the signed-on account from its info
 * parameter (AES under the key the partner shares with the app) and keeps each sign-on in table
 * tongbu_logins. The version file is the stored file /xxt/version.xml (data/files/).
 */
class HomeOps {

	/** The key the course-sync partner shares with the app. */
	static final String TONGBU_KEY = "YOUR_KEY";

	static void register() {
		for (String t : new String[] { "tokens", "feedback", "tongbu_logins" }) {
			if (!db.containsKey(t)) {
				db.put(t, new JSONArray());
			}
		}

		// Change password: the old one must match the stored hash; all roles of the account change.
		soap.put("updateUserPassword", p -> {
			JSONObject u = row("users", "userID", p.getString("userID"));
			if (u == null || !db.getJSONObject("school").getString("db_name").equals(p.getString("configName"))) {
				return "0";
			}
			if (!u.getString("password").equals(md5(p.getString("oldPassword")))) {
				return "-1";
			}
			for (Object o : table("users")) {
				if (((JSONObject) o).getString("account").equals(u.getString("account"))) {
					((JSONObject) o).put("password", md5(p.getString("newPassword")));
				}
			}
			return "1";
		});

		// Feedback: stored with its sender; "0" when there is nothing to store.
		soap.put("addOpinionFeedback", p -> {
			if (p.getString("content") == null || p.getString("content").trim().isEmpty()) {
				return "0";
			}
			JSONObject f = new JSONObject();
			for (String k : new String[] { "schoolCode", "uid", "userName", "userType", "mobile", "content" }) {
				f.put(k, p.get(k));
			}
			f.put("time", System.currentTimeMillis());
			table("feedback").add(f);
			return "1";
		});

		// A teacher's points: the sum of the teacher's records.
		myIOSData.put(80, p -> {
			if (row("users", "userID", p.getString("teacherId")) == null) {
				return fail("教师不存在");
			}
			int sum = 0;
			for (Object o : table("points")) {
				if (((JSONObject) o).getString("teacherId").equals(p.getString("teacherId"))) {
					sum += ((JSONObject) o).getIntValue("score");
				}
			}
			JSONObject body = new JSONObject();
			body.put("sumScore", sum);
			return ok(body);
		});

		// The 和教育 list: the products shown to the user's type, for a user of this school.
		myIOSData.put(210, p -> {
			JSONObject u = row("users", "userID", p.getString("user_id"));
			if (u == null || !db.getJSONObject("school").getString("schoolCode").equals(p.getString("school_code"))) {
				return fail("用户不存在");
			}
			JSONArray body = new JSONArray();
			for (Object o : table("apps")) {
				JSONObject a = (JSONObject) o;
				if (a.getJSONArray("hejiaoyu").contains(u.getIntValue("userType"))) {
					body.add(ScoreOps.pick(a, "cp_code", "cp_name", "cp_image_url"));
				}
			}
			return ok(body);
		});

		// Sign-on to a product: a new token for the user and the product's callback URL; a
		// terminal type, when sent, goes into the URL's query.
		myIOSData.put(211, p -> {
			JSONObject a = row("apps", "cp_code", p.getString("product_id"));
			if (a == null || row("users", "userID", p.getString("user_id")) == null) {
				return fail("产品不存在");
			}
			JSONObject t = new JSONObject();
			t.put("token", String.format("%032x", new BigInteger(128, new SecureRandom())));
			t.put("user_id", p.getString("user_id"));
			t.put("product_id", a.getString("cp_code"));
			table("tokens").add(t);
			JSONObject body = new JSONObject();
			String url = a.getString("callbackurl");
			body.put("callbackurl", p.containsKey("terminalType") ? url + "?terminalType=" + p.getString("terminalType") : url);
			body.put("accesstoken", t.getString("token"));
			return ok(body);
		});

		// Course sync sign-on: info = "service|role|account|ip|agent length|time" (role 3 teacher,
		// 1 parent, 2 student); the page greets the user.
		pages.put("/app/synlogin.form", p -> {
			String[] f = decrypt(p.getString("info")).split("\\|");
			int type = "3".equals(f[1]) ? 1 : "1".equals(f[1]) ? 2 : 3;
			JSONObject u = null;
			for (Object o : table("users")) {
				JSONObject r = (JSONObject) o;
				if (r.getString("account").equals(f[2]) && r.getIntValue("userType") == type) {
					u = r;
				}
			}
			if (u == null) {
				return "<html><body><p>登录失败：帐号不存在</p></body></html>";
			}
			JSONObject login = new JSONObject();
			login.put("userID", u.getString("userID"));
			login.put("role", f[1]);
			login.put("time", f[5]);
			table("tongbu_logins").add(login);
			return "<html><head><title>课同步</title></head><body><h3>课同步</h3><p>欢迎，" + u.getString("userName")
					+ "</p><a href=\"/app/gd/index.form\">进入课堂</a></body></html>";
		});
	}

	static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	/** AES/ECB/PKCS5Padding under the MD5 of the shared key, from upper-case hex. */
	static String decrypt(String hex) throws Exception {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(TONGBU_KEY.getBytes("UTF-8")), "AES"));
		return new String(c.doFinal(data), "UTF-8");
	}
}
