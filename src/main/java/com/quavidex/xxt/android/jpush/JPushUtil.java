/*
 * Gives the push code a network check by passing straight through to
 * AndroidUtil.checkNetworkState, with no logic of its own.
 */
package com.quavidex.xxt.android.jpush;

import android.content.Context;

import com.quavidex.xxt.android.util.AndroidUtil;

public class JPushUtil {

	public static boolean isConnected(Context context) {
		return AndroidUtil.checkNetworkState(context);
	}
}
