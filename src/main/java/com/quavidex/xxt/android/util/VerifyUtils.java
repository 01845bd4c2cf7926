/*
 * Starts LoginVerifyActivity in one of two ways: with the NEW_TASK and CLEAR_TOP flags, or plainly
 * with one optional serializable extra.
 */
package com.quavidex.xxt.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavidex.xxt.android.activity.LoginVerifyActivity;

import java.io.Serializable;

public class VerifyUtils {
	
	public static void launchVerifyActivity(Context context){
		Intent it = new Intent(context, LoginVerifyActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(it);
	}
	
	public static void intentVerifyActivity(Context context,Serializable object,String key){
		Intent intent = new Intent(context, LoginVerifyActivity.class);
		// The object is attached only when it is non-null and the key is non-null and non-empty;
		// otherwise the activity starts with no extras.
		if(object!=null&&key!=null&&!"".equals(key)){
			Bundle userBundle = new Bundle();
			userBundle.putSerializable(key, object);
			intent.putExtras(userBundle);
		}
		context.startActivity(intent);
	}
}
