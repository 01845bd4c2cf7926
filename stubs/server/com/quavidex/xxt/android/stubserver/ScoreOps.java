package com.quavidex.xxt.android.stubserver;

import static com.quavidex.xxt.android.stubserver.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend servers, which can't be had: exams and scores, the timetable, the
 * quality evaluations and the pupils' registration details, on the seed data in data/exams.json
 * (each exam with the grades that sit it), examscores.json (one row a pupil and exam, its scores by
 * subjectId; a subject missing from a row was not sat), timetable.json (a class's lesson at one
 * period ampm/secno, Monday to Friday in days), qualityterms.json, quality.json (class, huping
 * from a classmate fromID, and ziping evaluations of a pupil in a term) and pupilinfo.json. Totals,
 * ranks, averages and score bands are computed here from the stored scores.
 */
class ScoreOps {

	static void register() {
		// The exams that a class's grade sits, oldest first.
		soap.put("getExam", p -> {
			JSONArray body = new JSONArray();
			JSONObject c = row("classes", "classId", p.get("classID"));
			for (JSONObject e : exams()) {
				if (c != null && e.getJSONArray("grades").contains(c.get("gradeId"))) {
					body.add(pick(e, "examId", "examName"));
				}
			}
			return body;
		});

		// A pupil's score in each subject that the class sat in the exam ("" where the pupil did not),
		// then his class and grade ranks by total ("0" when he has no score).
		soap.put("getExamScore", p -> {
			String exam = p.getString("examID"), pupil = p.getString("studentID");
			JSONObject mine = scores(exam, pupil);
			JSONArray body = new JSONArray();
			for (Object o : table("subjects")) {
				JSONObject s = (JSONObject) o;
				boolean sat = false;
				for (JSONObject u : RosterOps.members(p.getString("classID"), 3)) {
					JSONObject sc = scores(exam, u.getString("userID"));
					sat |= sc != null && sc.containsKey(s.getString("subjectId"));
				}
				if (sat) {
					JSONObject r = pick(s, "subjectId", "subjectName");
					r.put("score_noe", mine == null || !mine.containsKey(s.getString("subjectId")) ? "" : mine.getString(s.getString("subjectId")));
					body.add(r);
				}
			}
			JSONObject ranks = new JSONObject();
			ranks.put("classRank", mine == null ? "0" : String.valueOf(rank(exam, pupil, false)));
			ranks.put("gradeRank", mine == null ? "0" : String.valueOf(rank(exam, pupil, true)));
			body.add(ranks);
			return body;
		});

		// A pupil's score in one subject, or his total, in each exam he sat, oldest first.
		soap.put("getSubjectScoreList", p -> trend(p.getString("studentID"), p.getString("subjectID")));
		soap.put("getExamAllScoreList", p -> trend(p.getString("studentID"), null));

		// Total-score ranking: a teacher (userType 1) gets the class's pupils who sat the exam, best
		// first; anyone else gets the one pupil studentId (empty total and ranks if he did not sit it).
		returnJson.put(33, p -> {
			String exam = p.getString("examid");
			List<JSONObject> pupils = new ArrayList<JSONObject>();
			if (p.getIntValue("userType") == 1) {
				for (JSONObject u : RosterOps.members(p.getString("classid"), 3)) {
					if (scores(exam, u.getString("userID")) != null) {
						pupils.add(u);
					}
				}
				pupils.sort((a, b) -> total(scores(exam, b.getString("userID"))) - total(scores(exam, a.getString("userID"))));
			} else if (RosterOps.user("userID", p.get("studentId")) != null) {
				pupils.add(RosterOps.user("userID", p.get("studentId")));
			}
			JSONArray body = new JSONArray();
			for (JSONObject u : pupils) {
				String id = u.getString("userID");
				boolean sat = scores(exam, id) != null;
				JSONObject r = new JSONObject();
				r.put("studentId", id);
				r.put("studentName", u.get("userName"));
				r.put("scoreAll", sat ? String.valueOf(total(scores(exam, id))) : "");
				r.put("classAllRank", sat ? String.valueOf(rank(exam, id, false)) : "");
				r.put("gradeAllRank", sat ? String.valueOf(rank(exam, id, true)) : "");
				body.add(r);
			}
			return ok(body);
		});

		// Per subject, the number of the class's scores in each band [min, max) (the top band takes
		// its max too); section5 counts the scores below section5_min.
		returnJson.put(34, p -> {
			JSONArray body = new JSONArray();
			JSONObject c = row("classes", "classId", p.get("classid"));
			for (Object o : table("subjects")) {
				List<Double> marks = marks(p.getString("examid"), p.getString("classid"), ((JSONObject) o).getString("subjectId"));
				if (marks.isEmpty()) {
					continue;
				}
				JSONObject r = new JSONObject();
				r.put("subjectName", ((JSONObject) o).get("subjectName"));
				r.put("className", c.get("classaName"));
				for (int i = 1; i <= 5; i++) {
					int n = 0;
					for (double m : marks) {
						if (i == 5 ? m < p.getDoubleValue("section5_min")
								: m >= p.getDoubleValue("section" + i + "_min") && (m < p.getDoubleValue("section" + i + "_max") || i == 4 && m == p.getDoubleValue("section4_max"))) {
							n++;
						}
					}
					r.put("section" + i + "_number", n);
				}
				body.add(r);
			}
			return ok(body);
		});

		// Per subject, the class's highest, average and lowest score in the exam.
		returnJson.put(35, p -> {
			JSONArray body = new JSONArray();
			JSONObject c = row("classes", "classId", p.get("classid"));
			DecimalFormat f = new DecimalFormat("0.#");
			for (Object o : table("subjects")) {
				List<Double> marks = marks(p.getString("examid"), p.getString("classid"), ((JSONObject) o).getString("subjectId"));
				if (marks.isEmpty()) {
					continue;
				}
				double max = marks.get(0), min = max, sum = 0;
				for (double m : marks) {
					max = Math.max(max, m);
					min = Math.min(min, m);
					sum += m;
				}
				JSONObject r = new JSONObject();
				r.put("subjectName", ((JSONObject) o).get("subjectName"));
				r.put("className", c.get("classaName"));
				r.put("max_score", f.format(max));
				r.put("average_score", f.format(sum / marks.size()));
				r.put("min_score", f.format(min));
				body.add(r);
			}
			return ok(body);
		});

		// A class's week: {ampm 1..4, secno, week 1..5, subjectName}.
		soap.put("getClassCourse", p -> {
			JSONArray body = new JSONArray();
			for (Object o : table("timetable")) {
				JSONObject t = (JSONObject) o;
				JSONArray days = t.getJSONArray("days");
				for (int i = 0; t.getString("classId").equals(p.getString("classID")) && i < days.size(); i++) {
					if (days.getString(i).length() > 0) {
						JSONObject r = pick(t, "ampm", "secno");
						r.put("week", i + 1);
						r.put("subjectName", days.get(i));
						body.add(r);
					}
				}
			}
			return body;
		});

		// The school's evaluation terms, and a pupil's evaluations in one term.
		soap.put("getQualityEvaluationMaster", p -> db.getJSONObject("school").getString("schoolCode").equals(p.getString("schoolCode")) ? table("qualityterms") : new JSONArray());
		soap.put("getClassQualityEvaluation", p -> evaluations(p, "class", "classContent"));
		soap.put("getZipingQualityEvaluation", p -> evaluations(p, "ziping", "zipingContent"));
		soap.put("getHupingQualityEvaluation", p -> {
			JSONArray body = evaluations(p, "huping", "hupingContent");
			for (Object o : body) {
				((JSONObject) o).put("studentName", RosterOps.user("userID", ((JSONObject) o).remove("fromID")).get("userName"));
			}
			return body;
		});

		// A pupil's registration details; a parent's userid gives his first child's.
		returnJson.put(27, p -> {
			JSONObject u = RosterOps.user("userID", p.get("userid"));
			if (u != null && u.getIntValue("userType") == 2) {
				u = RosterOps.user("userID", u.getJSONArray("children").get(0));
			}
			JSONObject info = u == null ? null : row("pupilinfo", "userID", u.get("userID"));
			if (info == null || !db.getJSONObject("school").getString("schoolCode").equals(p.getString("schoolcode"))) {
				return fail("没有该学生的资料");
			}
			JSONObject body = new JSONObject();
			body.put("account", u.get("account"));
			body.put("user_id", u.get("userID"));
			body.put("xm", u.get("userName"));
			body.put("class_name", row("classes", "classId", u.getJSONArray("classes").get(0)).get("classaName"));
			body.put("school_code", p.get("schoolcode"));
			body.put("xh", info.get("xh"));
			body.put("family_tels", info.getString("family_tels"));
			body.put("jdfs", info.get("jdfs"));
			return ok(body);
		});
	}

	static JSONObject pick(JSONObject from, String... keys) {
		JSONObject r = new JSONObject();
		for (String k : keys) {
			r.put(k, from.get(k));
		}
		return r;
	}

	/** The exams, oldest first. */
	static List<JSONObject> exams() {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object o : table("exams")) {
			found.add((JSONObject) o);
		}
		found.sort((a, b) -> a.getString("date").compareTo(b.getString("date")));
		return found;
	}

	/** A pupil's scores in an exam by subjectId, or null if he sat none. */
	static JSONObject scores(String exam, String pupil) {
		for (Object o : table("examscores")) {
			JSONObject s = (JSONObject) o;
			if (s.getString("examId").equals(exam) && s.getString("userID").equals(pupil)) {
				return s.getJSONObject("scores");
			}
		}
		return null;
	}

	static int total(JSONObject scores) {
		int sum = 0;
		for (Object v : scores.values()) {
			sum += ((Number) v).intValue();
		}
		return sum;
	}

	/** 1 + the number of the pupil's classmates (or grade mates) who sat the exam with a higher total. */
	static int rank(String exam, String pupil, boolean grade) {
		JSONObject u = RosterOps.user("userID", pupil);
		String myClass = u.getJSONArray("classes").getString(0);
		String myGrade = row("classes", "classId", myClass).getString("gradeId");
		int mine = total(scores(exam, pupil)), rank = 1;
		for (Object o : table("users")) {
			JSONObject other = (JSONObject) o;
			if (other.getIntValue("userType") != 3 || scores(exam, other.getString("userID")) == null) {
				continue;
			}
			String c = other.getJSONArray("classes").getString(0);
			boolean mate = grade ? row("classes", "classId", c).getString("gradeId").equals(myGrade) : c.equals(myClass);
			if (mate && total(scores(exam, other.getString("userID"))) > mine) {
				rank++;
			}
		}
		return rank;
	}

	/** The scores of a class's pupils in one subject of an exam. */
	static List<Double> marks(String exam, String classId, String subject) {
		List<Double> found = new ArrayList<Double>();
		for (JSONObject u : RosterOps.members(classId, 3)) {
			JSONObject s = scores(exam, u.getString("userID"));
			if (s != null && s.containsKey(subject)) {
				found.add(s.getDoubleValue(subject));
			}
		}
		return found;
	}

	/** {score_noe, examName} for each exam the pupil sat (in the subject, or his total if subject is null). */
	static JSONArray trend(String pupil, String subject) {
		JSONArray body = new JSONArray();
		for (JSONObject e : exams()) {
			JSONObject s = scores(e.getString("examId"), pupil);
			if (s != null && (subject == null || s.containsKey(subject))) {
				JSONObject r = new JSONObject();
				r.put("score_noe", String.valueOf(subject == null ? total(s) : s.getIntValue(subject)));
				r.put("examName", e.get("examName"));
				body.add(r);
			}
		}
		return body;
	}

	/** A pupil's evaluations of one kind in a term, each as {key: content} (huping also with fromID). */
	static JSONArray evaluations(JSONObject p, String kind, String key) {
		JSONArray body = new JSONArray();
		for (Object o : table("quality")) {
			JSONObject q = (JSONObject) o;
			if (q.getString("kind").equals(kind) && q.getString("studentID").equals(p.getString("studentID"))
					&& q.getString("masterID").equals(p.getString("masterID"))) {
				JSONObject r = new JSONObject();
				r.put(key, q.get("content"));
				if (q.containsKey("fromID")) {
					r.put("fromID", q.get("fromID"));
				}
				body.add(r);
			}
		}
		return body;
	}
}
