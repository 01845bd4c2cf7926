package com.quavidex.xxt.android.stubserver;

import static com.quavidex.xxt.android.stubserver.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend servers, which can't be had: photo albums, on the seed data in
 * data/albums.json (each user's albums; tYPE "-1" the default album, "1" public, else private) and
 * data/photos.json (each photo with its album, uploader, file URL, comments and the users who
 * liked it; the files are served from data/files/upload/photo). The school album is the photos of
 * every public album of the school. An uploaded photo is stored in the chosen album and served.
 */
class PhotoOps {

	static void register() {
		// A user's albums.
		returnJson.put(4, p -> {
			JSONArray body = new JSONArray();
			for (Object o : table("albums")) {
				JSONObject a = (JSONObject) o;
				if (a.getString("schoolcode").equals(p.getString("schoolcode")) && a.getString("userid").equals(p.getString("userid"))) {
					JSONObject r = new JSONObject();
					r.put("iD", a.get("iD"));
					r.put("pHOTO_NAME", a.get("pHOTO_NAME"));
					r.put("tYPE", a.get("tYPE"));
					body.add(r);
				}
			}
			return body;
		});

		// The photos of one personal album.
		returnJson.put(5, p -> {
			JSONArray body = new JSONArray();
			for (JSONObject f : photos(p.getString("schoolcode"), p.getString("person_photo_id"))) {
				JSONObject r = photo(f);
				r.put("cUT_FILE_URL", f.get("fILE_URL"));
				r.put("cUT_FILE_PHOTOS_URL", f.get("fILE_URL"));
				r.put("eval_NUM", String.valueOf(f.getJSONArray("comments").size()));
				r.put("support_num", String.valueOf(f.getJSONArray("likes").size()));
				r.put("uSER_NAME", f.get("uSER_NAME"));
				body.add(r);
			}
			return body;
		});

		// The comments of a photo: one element holding evalinfo.
		returnJson.put(6, p -> {
			JSONObject f = find(p.getString("schoolcode"), p.getString("photo_id"));
			JSONArray info = new JSONArray();
			for (Object o : f == null ? new JSONArray() : f.getJSONArray("comments")) {
				JSONObject c = (JSONObject) o;
				JSONObject r = new JSONObject();
				r.put("pHOTO_EVAL_USER_ID", c.get("userid"));
				r.put("pHOTO_EVAL_USER_NAME", c.get("username"));
				r.put("eVAL_CONTEXT", c.get("context"));
				r.put("eVAL_TIME", c.get("time"));
				info.add(r);
			}
			JSONObject r = new JSONObject();
			r.put("evalinfo", info);
			JSONArray body = new JSONArray();
			body.add(r);
			return body;
		});

		// Delete a photo (and its file).
		returnJson.put(7, p -> {
			JSONObject f = find(p.getString("schoolcode"), p.getString("photoid"));
			if (f == null) {
				return HomeworkOps.result("0");
			}
			table("photos").remove(f);
			files.remove(path(f.getString("fILE_URL")));
			return HomeworkOps.result("1");
		});

		// Upload into an album of the user: data = PhotoBase, the picture as the multipart file "file".
		returnJson.put(8, p -> {
			JSONObject a = row("albums", "iD", p.get("person_photo_id"));
			if (a == null || !a.getString("userid").equals(p.getString("userid")) || !(p.get("file") instanceof byte[])) {
				return HomeworkOps.result("0");
			}
			int id = 0;
			for (Object o : table("photos")) {
				id = Math.max(id, ((JSONObject) o).getIntValue("iD"));
			}
			String name = "photo_" + (id + 1) + ".jpg";
			files.put("/upload/photo/" + name, (byte[]) p.get("file"));
			JSONObject u = RosterOps.user("userID", p.get("userid"));
			JSONObject cls = u.getJSONArray("classes").isEmpty() ? new JSONObject() : row("classes", "classId", u.getJSONArray("classes").get(0));
			JSONObject f = new JSONObject();
			f.put("iD", String.valueOf(id + 1));
			f.put("album", a.get("iD"));
			f.put("sCHOOL_CODE", p.get("schoolcode"));
			f.put("uSER_ID", u.get("userID"));
			f.put("uSER_NAME", u.get("userName"));
			f.put("cLASS_ID", cls.get("classId"));
			f.put("cLASS_NAME", cls.get("classaName"));
			f.put("cREATE_TIME", HomeworkOps.now());
			f.put("fILE_NAME", name);
			f.put("fILE_URL", "http://api.photos.example/upload/photo/" + name);
			f.put("bROWSR_NUM", "0");
			f.put("comments", new JSONArray());
			f.put("likes", new JSONArray());
			table("photos").add(f);
			return HomeworkOps.result("1");
		});

		// The school album: the photos of the school's public albums, newest first, viewnum a page.
		returnJson.put(9, p -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (Object o : table("albums")) {
				JSONObject a = (JSONObject) o;
				if ("-1".equals(a.getString("tYPE")) || "1".equals(a.getString("tYPE"))) {
					found.addAll(photos(p.getString("schoolcode"), a.getString("iD")));
				}
			}
			found.sort((a, b) -> b.getString("cREATE_TIME").compareTo(a.getString("cREATE_TIME")));
			int size = Math.max(p.getIntValue("viewnum"), 1), from = (Math.max(p.getIntValue("page"), 1) - 1) * size;
			JSONArray body = new JSONArray();
			for (int i = from; i < found.size() && i < from + size; i++) {
				JSONObject f = found.get(i), r = photo(f);
				r.put("pHOTO_FILE_URL", f.get("fILE_URL"));
				r.put("eVAL_NUM", String.valueOf(f.getJSONArray("comments").size()));
				r.put("sUPPORT_NUM", String.valueOf(f.getJSONArray("likes").size()));
				r.put("pHOTO_USER_NAME", f.get("uSER_NAME"));
				body.add(r);
			}
			return body;
		});

		// A comment on a photo.
		returnJson.put(10, p -> {
			JSONObject f = find(p.getString("schoolcode"), p.getString("photoid"));
			if (f == null || p.getString("context") == null) {
				return HomeworkOps.result("0");
			}
			JSONObject c = new JSONObject();
			c.put("userid", p.get("userid"));
			c.put("username", p.get("username"));
			c.put("context", p.get("context"));
			c.put("time", HomeworkOps.now());
			f.getJSONArray("comments").add(c);
			return HomeworkOps.result("1");
		});

		// A like, once a user.
		returnJson.put(11, p -> {
			JSONObject f = find(p.getString("schoolcode"), p.getString("photoid"));
			if (f == null) {
				return HomeworkOps.result("0");
			}
			if (!f.getJSONArray("likes").contains(p.getString("userid"))) {
				f.getJSONArray("likes").add(p.getString("userid"));
			}
			return HomeworkOps.result("1");
		});

		// Whether the user has liked the photo.
		returnJson.put(12, p -> {
			JSONObject f = find(p.getString("schoolcode"), p.getString("photoid"));
			return HomeworkOps.result(f != null && f.getJSONArray("likes").contains(p.getString("userid")) ? "1" : "0");
		});
	}

	/** The photos of an album in the school. */
	private static List<JSONObject> photos(String schoolcode, String album) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object o : table("photos")) {
			JSONObject f = (JSONObject) o;
			if (f.getString("sCHOOL_CODE").equals(schoolcode) && f.getString("album").equals(album)) {
				found.add(f);
			}
		}
		return found;
	}

	private static JSONObject find(String schoolcode, String id) {
		JSONObject f = row("photos", "iD", id);
		return f != null && f.getString("sCHOOL_CODE").equals(schoolcode) ? f : null;
	}

	/** The keys both album lists share. */
	private static JSONObject photo(JSONObject f) {
		JSONObject r = new JSONObject();
		for (String k : new String[] { "iD", "bROWSR_NUM", "cLASS_ID", "cLASS_NAME", "cREATE_TIME", "fILE_NAME", "fILE_URL", "sCHOOL_CODE", "uSER_ID" }) {
			r.put(k, f.get(k));
		}
		r.put("pHOTO_PERSON_ID", f.get("album"));
		JSONArray comments = f.getJSONArray("comments");
		r.put("eVAL_CONTEXT_NEW", comments.isEmpty() ? "" : comments.getJSONObject(comments.size() - 1).get("context"));
		r.put("xD", "");
		return r;
	}

	private static String path(String url) {
		return url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}
}
