/*
 * Holds one cell of the weekly timetable: the three ints place it by day, part of day and period,
 * and subjectName is what the cell shows. A key missing from the JSON leaves its int at 0, which
 * lies outside the ampm and week ranges given below.
 */
package com.quavidex.xxt.android.entiy;

/**
 * One timetable slot, parsed by fastjson from the keys ampm, secno, week and subjectName.
 */
public class ClassCourse {
	/**
	 * The part of the day: 1 and 2 are the two morning blocks, 3 and 4 the two afternoon blocks.
	 */
	private int ampm;
	/**
	 * The period number within its part of the day.
	 */
	private int secno;
	/**
	 * 1 is Monday, 7 is Sunday.
	 */
	private int week;
	/**
	 * Display text of the slot; null when the key is missing.
	 */
	private String subjectName;

	public int getAmpm() {
		return ampm;
	}

	public void setAmpm(int ampm) {
		this.ampm = ampm;
	}

	public int getSecno() {
		return secno;
	}

	public void setSecno(int secno) {
		this.secno = secno;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
