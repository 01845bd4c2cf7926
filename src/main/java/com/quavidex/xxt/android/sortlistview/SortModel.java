/*
 * Holds one contact row: the user id, display name, number, and the sort letter that PinyinCompare
 * orders by and SortAdapter groups on.
 */
package com.quavidex.xxt.android.sortlistview;

/**
 * A contact of the pinyin-sorted list. sortLetters is the upper-case first letter of the
 * name's pinyin, or "#".
 */
public class SortModel {
	private String userId;
	private String name;
	private String number;
	/**
	 * Nothing here derives it from name. Whoever builds the model sets it, and changing name
	 * leaves it as it was.
	 */
	private String sortLetters;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
