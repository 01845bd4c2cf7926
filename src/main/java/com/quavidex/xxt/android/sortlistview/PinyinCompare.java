/*
 * Compares only the sortLetters of two contacts; names play no part.
 */
package com.quavidex.xxt.android.sortlistview;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter, with "#" (names that start with no letter) last.
 */
public class PinyinCompare implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
