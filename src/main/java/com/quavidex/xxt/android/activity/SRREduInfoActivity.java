/*
 * Reuses TMyAppforTongbu unchanged, except for the name of the intent extra its HTML is read from.
 */
package com.quavidex.xxt.android.activity;

/**
 * The parent/student 课同步 page: the same screen as the teacher's TMyAppforTongbu, whose
 * caller names the HTML extra "html".
 */
public class SRREduInfoActivity extends TMyAppforTongbu {

	@Override
	protected String htmlExtra() {
		return "html";
	}
}
