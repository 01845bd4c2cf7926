/*
 * Sends error messages to Log.e whenever DEBUG is true.
 */
package com.quavidex.xxt.android.util;

import android.util.Log;

public class LogUtils {
	
	public static final boolean DEBUG = true;

	public static void e(String tag,String msg){
		if(DEBUG){
			Log.e(tag, msg);
		}
	}
}
