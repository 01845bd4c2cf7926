/*
 * Puts one Serializable extra under a caller-chosen key into an Intent and points it at an
 * Activity class. The first overload only fills the caller's intent and leaves launching to the
 * caller, while the second builds a fresh intent and starts it.
 */
package com.quavidex.xxt.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public class IntentUtil {
	
	public static void intentActivity(Context context, Intent intent ,Class<?> cls, Serializable object, String value){
		// The extra is added only when the object is non-null and the key is non-empty; otherwise
		// no bundle is attached here.
		if (object != null && value != null && !"".equals(value)) {
			Bundle userBundle = new Bundle();
			userBundle.putSerializable(value, object);
			intent.putExtras(userBundle);
		}
		intent.setClass(context, cls);
	}
	
	public static void intentActivity(Context context, Class<?> cls, Serializable object, String value){
		Intent intent = new Intent();
		if (object != null && value != null && !"".equals(value)) {
			Bundle userBundle = new Bundle();
			userBundle.putSerializable(value, object);
			intent.putExtras(userBundle);
		}
		intent.setClass(context, cls);
		context.startActivity(intent);
	}
	
}
