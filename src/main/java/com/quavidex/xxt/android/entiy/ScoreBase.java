/*
 * Holds one subject's result for a student in a named exam, with the score and the class and grade
 * ranks, every value kept as unchecked text.
 */
package com.quavidex.xxt.android.entiy;

/**
 * One score line of an exam. score_noe is the score as text.
 */
public class ScoreBase {
	private String studentName;
	private String subjectName;
	private String score_noe;
	/**
	 * Ranks are text, so comparing them as strings puts "10" before "9"; parse them before
	 * ordering.
	 */
	private String classRank;
	private String gradeRank;
	private String examName;

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getScore_noe() {
		return score_noe;
	}

	public void setScore_noe(String score_noe) {
		this.score_noe = score_noe;
	}

	public String getClassRank() {
		return classRank;
	}

	public void setClassRank(String classRank) {
		this.classRank = classRank;
	}

	public String getGradeRank() {
		return gradeRank;
	}

	public void setGradeRank(String gradeRank) {
		this.gradeRank = gradeRank;
	}

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}
}
