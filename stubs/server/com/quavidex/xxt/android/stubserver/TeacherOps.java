package com.quavidex.xxt.android.stubserver;

import static com.quavidex.xxt.android.stubserver.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the app's backend servers, which can't be had: the operations of the teacher home's
 * start on the seed data in data/banners.json (banners and the pop-up ad, each row for one kind
 * and one user type; its image is a stored file).
 */
class TeacherOps {

	static void register() {
		// Banners (type 2) or the pop-up ad (type 1) for the user's type: {cp_code, cp_name, cp_image_url}.
		myIOSData.put(212, p -> {
			JSONArray body = new JSONArray();
			for (Object o : table("banners")) {
				JSONObject b = (JSONObject) o;
				if (b.getIntValue("type") == p.getIntValue("type") && b.getIntValue("user_type") == p.getIntValue("user_type")) {
					body.add(ScoreOps.pick(b, "cp_code", "cp_name", "cp_image_url"));
				}
			}
			return ok(body);
		});
	}
}
