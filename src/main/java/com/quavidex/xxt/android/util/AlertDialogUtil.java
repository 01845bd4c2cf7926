/*
 * Static helpers that turn web-service result codes into a success flag with a message, and that
 * show the app's dialogs: plain alerts, a network-error toast, an SMS editor, student and teacher
 * detail views and an exit confirmation. No state is kept between calls. Each helper builds and
 * shows a fresh AlertDialog or toast from the given context, so it has to run on the UI thread
 * with a context that can show windows. The SMS editor works on a copy of the text and writes it
 * back to the caller's EditText only when confirmed.
 */
package com.quavidex.xxt.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.xxt.android.activity.R;

@SuppressLint("NewApi")
public class AlertDialogUtil {

	/**
	 * 判断返回值状态
	 * @param result
	 * @return [0] 为 "1" 表示成功, "0" 表示失败; [1] 为失败提示信息
	 */
	public static String[] getResultState(String result) {
		// res[0] starts as failure, "0"; only a result that matches no listed code switches it to
		// "1".
		String[] res = new String[2];
		res[0] = "0";
		String message = "";
		// null gets the network and retry message, not a credentials message.
		if (result == null) {
			message = "用户信息验证失败,请检查网络连接是否正确或稍候重试!";
		} else if ("-10".equals(result)) {
			message = "非法请求,用户信息验证失败!";
		} else if ("-9".equals(result)) {
			message = "用户名或密码不正确!";
		} else if ("-8".equals(result)) {
			message = "你所在学校没有开通!";
		} else if ("-7".equals(result)) {
			message = "你所在学校已经暂停使用!";
		} else if ("-6".equals(result)) {
			message = "没有用户数据或所在学校未开通使用!";
		}else if ("-11".equals(result)) {
			message = "登录取消!";
		}else if ("-12".equals(result)) {
			message = "用户名不存在!";
		}else {
			// Any other non-null text counts as success, including "" and unlisted codes. For
			// example, "-9" gives {"0", "用户名或密码不正确!"}, while "42" gives {"1", ""}.
			res[0] = "1";
		}
		res[1] = message;
		
		return res;
	}
	
	/**
	 * 提示框
	 * @param context
	 * @param message
	 */
	public static void alertDialog(Context context,String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(context.getResources().getDrawable(R.drawable.app_icon));  
	    dialog.setTitle("提示");

	    dialog.setMessage(message);  

	    // A null listener means the button only dismisses the dialog.
	    dialog.setPositiveButton("确定", null);  
	    dialog.create().show(); 
	}
	
	/**
	 * 返回带有标题的提示框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void alertDialog(Context context, String title, String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(context.getResources().getDrawable(R.drawable.app_icon));
		dialog.setTitle(title);

		dialog.setMessage(message);

		dialog.setPositiveButton("确定", null);
		dialog.create().show();
	}
	
	/**
	 * 网络错误提示框
	 * @param context
	 */
	public static void netWorkAlertDialog(Context context) {
		// Uses a short toast instead of a dialog, so the user doesn't have to tap anything.
		Toast.makeText(context, R.string.network_wrong,
				Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * 编辑发短信内容浮框
	 * @param activity
	 * @param smsContentET
	 */
	@SuppressLint("NewApi")
	public static void editSMSContentDialog(Activity activity,
			final EditText smsContentET) {
		View liView = LayoutInflater.from(activity).inflate(
				R.layout.sms_content, null);

		// 获取屏幕尺寸
		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);

		// 视图最小宽度为屏幕宽度, 最小高度为屏幕高度的一半
		liView.setMinimumWidth(size.x);
		// Example: a 1080x1920 screen gives a minimum width of 1080 and a minimum height of 960.
		liView.setMinimumHeight((int) (size.y * 0.5));

		// 短信内容长度
		final int MAX_SMS_CONTENT_LENGTH = 500;
		

		// 定位短信内容长度TextView
		final TextView tv = (TextView) liView
				.findViewById(R.id.sms_content_length);
		final EditText et = (EditText) liView.findViewById(R.id.sms_content);

		et.setMinimumHeight((int) (size.y * 0.5));
		// 绑定原来的短信内容
		et.setText(smsContentET.getText());

		// 设置短信内容长度
		tv.setText(String.valueOf(et.getText().length()) + "/"
				+ MAX_SMS_CONTENT_LENGTH);

		// All three callbacks refresh the counter. beforeTextChanged shows the old length, and the
		// two later callbacks then replace it with the new length.
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tv.setText(String.valueOf(s.length()) + "/"
						+ MAX_SMS_CONTENT_LENGTH);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				tv.setText(String.valueOf(s.length()) + "/"
						+ MAX_SMS_CONTENT_LENGTH);
			}

			@Override
			public void afterTextChanged(Editable s) {

				tv.setText(String.valueOf(s.length()) + "/"
						+ MAX_SMS_CONTENT_LENGTH);

			}
		});

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setIcon(activity.getResources()
				.getDrawable(R.drawable.sms_content));
		dialog.setTitle("编辑短信内容");
		dialog.setView(liView);

		// The negative slot holds the confirm label and copies the edited text back; the positive
		// slot holds cancel and only dismisses.
		dialog.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						smsContentET.setText(et.getText());
					}
				});
		dialog.setPositiveButton("取消", null);
		dialog.create().show();
	}
	
	/**
	 * 获得学生详细信息
	 * @param activity
	 * @param className
	 * @param studentName
	 * @param studentPhone
	 */
	@SuppressLint("NewApi")
	public static void getStudentInfoDialog(Activity activity,
			String className, String studentName, String studentPhone) {
		View liView = LayoutInflater.from(activity).inflate(
				R.layout.class_student_info, null);
		
		TextView tv = (TextView) liView.findViewById(R.id.student_name_tv);
		tv.setText(studentName);
		
		TextView tv1 = (TextView) liView.findViewById(R.id.student_class_tv);
		tv1.setText(className);
		
		TextView tv2 = (TextView) liView.findViewById(R.id.student_phone_tv);
		tv2.setText(studentPhone);

		// 获取屏幕尺寸
		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);

		liView.setMinimumWidth(size.x);
		// Uses the full screen height as the minimum, unlike the half height of the SMS editor.
		liView.setMinimumHeight(size.y);

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setIcon(activity.getResources().getDrawable(R.drawable.send_sms));
		dialog.setTitle("查看学生详细信息");
		dialog.setView(liView);

		dialog.setPositiveButton("关闭", null);
		dialog.create().show();
	}
	
	/**
	 * 获得教师详细信息
	 * @param activity
	 * @param teacherGroupName
	 * @param teacherName
	 * @param teacherPhone
	 */
	@SuppressLint("NewApi")
	public static void getTeacherInfoDialog(Activity activity,
			String teacherGroupName, String teacherName, String teacherPhone) {
		View liView = LayoutInflater.from(activity).inflate(
				R.layout.teacher_info, null);
		
		TextView tv = (TextView) liView.findViewById(R.id.teacher_name_tv);
		tv.setText(teacherName);
		
		TextView tv1 = (TextView) liView.findViewById(R.id.teacher_group_name_tv);
		tv1.setText(teacherGroupName);
		
		TextView tv2 = (TextView) liView.findViewById(R.id.teacher_phone_tv);
		tv2.setText(teacherPhone);

		// 获取屏幕尺寸
		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);

		liView.setMinimumWidth(size.x);
		// Same sizing as the student view: full screen width and full screen height as minimums.
		liView.setMinimumHeight(size.y);

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setIcon(activity.getResources().getDrawable(R.drawable.send_sms));
		dialog.setTitle("查看教师详细信息");
		dialog.setView(liView);

		dialog.setPositiveButton("关闭", null);
		dialog.create().show();
	}
	
	
	/**
	 * 退出提示框
	 * @param context
	 */
	public static void exitDialog(final Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(context.getResources().getDrawable(R.drawable.app_icon));
		dialog.setTitle("退出");

		dialog.setMessage("确定退出和成长吗?");

		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        /*
	         * 用户点击对话框上的"确定"按钮时执行
	         */
	        @Override
	        public void onClick(DialogInterface dialogInterface, int i) {
	        	
				// Order on confirm: XXTApplication.exit, then clear, then the home screen is
				// started, then System.exit ends the process.
				XXTApplication.exit();
				// 退出应用,清除所有Activity
				XXTApplication.clear();
	        	// 回到桌面
				
				Intent startMain = new Intent(Intent.ACTION_MAIN); 
				startMain.addCategory(Intent.CATEGORY_HOME);
				// NEW_TASK is needed because context may not be an Activity, and an activity
				// started from another context must have this flag.
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				context.startActivity(startMain);
				// Ends the process after the home intent is sent, so the user is left on the
				// launcher.
				System.exit(0);
	        }
	        });
		dialog.setNegativeButton("取消", null);
		dialog.create().show();
	}
	
}
