/*
 * Wraps Activity.overridePendingTransition with the app's slide animations.
 */
package com.quavidex.xxt.android.util;

import android.app.Activity;

import com.quavidex.xxt.android.activity.R;

public class AnimUtil {

	/** The new screen slides in from the right, the old one out to the left. */
	public static void setFromLeftToRight(Activity activity) {
		// Takes effect only when called right after startActivity or finish, for the transition
		// those calls start.
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** The new screen slides in from the left, the old one out to the right. */
	public static void setFromRightToLeft(Activity activity) {
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
