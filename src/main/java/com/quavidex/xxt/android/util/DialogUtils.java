/*
 * Shows fixed message dialogs through the project's AlertDialog builder, chaining title, message
 * and buttons and then calling show(). Three tip dialogs pair a positive button that does nothing
 * with a 不再提醒 button that writes false to a LocalSettingUtils boolean key, one key per dialog. The
 * about dialog has only a positive button, and the exit dialog's positive button runs exitApp,
 * which shuts the app down through XXTApplication and then brings the home screen forward.
 */
package com.quavidex.xxt.android.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.customview.AlertDialog;

public class DialogUtils {

	public static void showIsbusinessTipDialog(final Context context) {
		new AlertDialog(context).builder().setTitle(R.string.tip).setMsg(R.string.t_isbusiness_content)
		.setPositiveButton("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}).setNegativeButton("不再提醒", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores false under dialog_for_business; this class never writes true for it or
				// reads it back.
				LocalSettingUtils.putBooleanValue("dialog_for_business", false);
			}
		}).show();
	}

	public static void showXXTAbout(Context context){
		new AlertDialog(context).builder().setTitle(R.string.desc).setMsg(R.string.help_info)
		.setPositiveButton("", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		}).show();
	}
	
	public static void showHomeworkDialog(Context context){
		new AlertDialog(context).builder().setTitle(R.string.tip).setMsg(R.string.t_homework_content)
		.setPositiveButton("", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		}).setNegativeButton("不再提醒", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The key is spelled dialog_for_howework; any reader of this setting has to use
				// that exact spelling.
				LocalSettingUtils.putBooleanValue("dialog_for_howework", false);
			}
		}).show();
	}
	
	public static void showScoreDialog(Context context){
		new AlertDialog(context).builder().setTitle(R.string.tip).setMsg(R.string.t_score_content)
		.setPositiveButton("", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		}).setNegativeButton("不再提醒", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tip dialog has its own key, so dismissing this one leaves the other two
				// reminders untouched.
				LocalSettingUtils.putBooleanValue("dialog_for_score_teacher", false);
			}
		}).show();
	}
	
	public static void showExitAppDialog(final Context context){
		new AlertDialog(context).builder().setTitle(R.string.exit).setMsg(R.string.exit_app_info)
		.setPositiveButton("", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitApp(context);
			}
		}).setNegativeButton("", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		}).show();
	}
	
	private static void exitApp(Context context){
		// The app is shut down first, and only then the home screen is started;
		// FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity.
		XXTApplication.exit();
		//返回一个主页
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(startMain);
	}
	
}
