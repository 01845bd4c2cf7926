/*
 * Shows a class's attendance statistics for a chosen weekday as a table. Once the activity exists,
 * a ClassList task loads the user's classes. It reads the local database first and asks the server
 * only when none are stored, then fills the class and weekday spinners and starts an
 * AttendanceStatisticsList task. That task sends the selected class and weekday IDs to the
 * service, parses the reply into nbciList and rebuilds the table. The spinner listeners write the
 * selected IDs into fields that the background task reads, and both tasks share one progress
 * dialog field.
 */
package com.quavidex.xxt.android.fragment;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.entiy.MyClass;
import com.quavidex.xxt.android.entiy.NotBrushCardInfo;
import com.quavidex.xxt.android.service.AttendanceStatisticsImpl;
import com.quavidex.xxt.android.service.UserImpl;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.JSONUtil;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AttendanceStatisticsFragment extends ObjectFragment{

	/**
	 * Filled either by ClassList.doInBackground from the database or by initClassListSpinner from
	 * a server reply. It stays null or empty when neither yields classes, and the class spinner is
	 * then left without an adapter.
	 */
	private List<MyClass> classList;

	private Button updateBtn;

	private Spinner classSpinner;
	private Spinner weekdaySpinner;

	/**
	 * Rows of the table; replaced on each successful statistics reply and read by
	 * addAttendanceStatisticsList.
	 */
	private List<NotBrushCardInfo> nbciList;

	/**
	 * Current selection; these start as empty strings so the getters never return null.
	 * AttendanceStatisticsList reads them only when its background work runs, so the request uses
	 * whatever was selected at that moment.
	 */
	private String classID = "";
	private String className = "";
	private String weekdayName = "";
	private String weekdayID = "";

	/**
	 * One dialog shared by both tasks: each task's onPostExecute cancels whatever dialog is held
	 * here, so when two requests overlap the first to finish dismisses it.
	 */
	private ProgressDialog pd;

	private UserImpl ui;
	private AttendanceStatisticsImpl asi;

	/**
	 * Passed to MobclickAgent in both onResume and onPause so page start and page end are reported
	 * in pairs under the same name.
	 */
	private final String mPageName = "AttendanceStatisticsFragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.attendance_statistics, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 设置用户不可主动退出APP
		XXTApplication.setCanexitApp(false);

		// Created before getClassList runs, since both background tasks call into these services.
		ui = new UserImpl(activity);
		asi = new AttendanceStatisticsImpl(activity);

		titleTV.setText("考勤统计");

		// The button is looked up through the activity's view tree, and its clicks are routed to
		// this fragment's onClick.
		updateBtn = (Button) activity.findViewById(R.id.update_btn);
		updateBtn.setVisibility(View.VISIBLE);
		updateBtn.setOnClickListener(this);

		classSpinner = (Spinner) activity.findViewById(R.id.class_spinner);
		weekdaySpinner = (Spinner) activity.findViewById(R.id.weekday_spinner);

		// 获取班级信息
		getClassList();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	// 刷新考勤统计
	@Override
	public void onClick(View v) {
		super.onClick(v);

		// The superclass handles the click first; here only the refresh button starts a new
		// statistics request.
		switch (v.getId()) {
		case R.id.update_btn:
			getAttendanceStatistics();
			break;
		}
	}

	// 获取考勤统计列表信息
	public void getAttendanceStatistics() {

		// 启动转圈动画,并等待数据请求完毕
		// A refresh that starts while another is loading keeps that one's dialog.
		if (pd == null || !pd.isShowing()) {
			pd = ProgressDialog.show(activity, null, "正在获取考勤统计信息,请稍候...", true);
		}

		// A new task starts on every call, even while another is still running; each task reads
		// the selection fields itself.
		AttendanceStatisticsList asl = new AttendanceStatisticsList();
		asl.execute();
	}

	// 加载考勤统计信息
	public void addAttendanceStatisticsList() {

		// Rebuilds the table from scratch: clear it, add a seven-column header, then one row per
		// record in the same column order. With a null or empty nbciList only the header remains.
		TableLayout tl = (TableLayout) activity.findViewById(R.id.attendance_statistics_tl);
		try {
			// 移除之前添加的内容
			tl.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 添加表头
		TableRow tr = new TableRow(activity);
		TextView tv = new TextView(activity);
		tv.setText("考勤时段\t");
		TextView tv1 = new TextView(activity);
		tv1.setText("学生人数\t");
		TextView tv2 = new TextView(activity);
		tv2.setText("持卡人数\t");
		TextView tv3 = new TextView(activity);
		tv3.setText("刷卡人数\t");
		TextView tv4 = new TextView(activity);
		tv4.setText("未刷卡人数\t");
		TextView tv5 = new TextView(activity);
		tv5.setText("未刷卡人员名单\t");
		TextView tv6 = new TextView(activity);
		tv6.setText("统计时间");

		tv.setGravity(Gravity.CENTER);
		tv1.setGravity(Gravity.CENTER);
		tv2.setGravity(Gravity.CENTER);
		tv3.setGravity(Gravity.CENTER);
		tv4.setGravity(Gravity.CENTER);
		tv5.setGravity(Gravity.CENTER);
		tv6.setGravity(Gravity.CENTER);

		try {
			tr.addView(tv);
			tr.addView(tv1);
			tr.addView(tv2);
			tr.addView(tv3);
			tr.addView(tv4);
			tr.addView(tv5);
			tr.addView(tv6);
			tl.addView(tr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(nbciList != null && !nbciList.isEmpty()){
			// 添加表格内容
			for(final NotBrushCardInfo nbci : nbciList){
				
				TableRow numTR = new TableRow(activity);
				TextView attNameTV = new TextView(activity);
				attNameTV.setText(nbci.getAttName());
				TextView stuNumTV = new TextView(activity);
				stuNumTV.setText(String.valueOf(nbci.getStudentNum()));
				TextView holdNumTV = new TextView(activity);
				holdNumTV.setText(String.valueOf(nbci.getHoldCardNum()));
				TextView brushNumTV = new TextView(activity);
				brushNumTV.setText(String.valueOf(nbci.getBrushCardNum()));
				TextView notBrushNumTV = new TextView(activity);
				notBrushNumTV.setText(String.valueOf(nbci.getNotBrushNum()));
				TextView notBrushPersonTV = new TextView(activity);
				notBrushPersonTV.setText("查看");
				// nbci is final and captured per iteration, so each row's listener shows the
				// non-brushing names of its own record rather than the loop's last one.
				notBrushPersonTV.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialogUtil.alertDialog(activity, nbci.getNotBrushPerson());
					}
				});
				TextView attTimeTV = new TextView(activity);
				attTimeTV.setText(nbci.getStateTime());

				attNameTV.setGravity(Gravity.CENTER);
				stuNumTV.setGravity(Gravity.CENTER);
				holdNumTV.setGravity(Gravity.CENTER);
				brushNumTV.setGravity(Gravity.CENTER);
				notBrushNumTV.setGravity(Gravity.CENTER);
				notBrushPersonTV.setGravity(Gravity.CENTER);
				attTimeTV.setGravity(Gravity.CENTER);

				try {
					numTR.addView(attNameTV);
					numTR.addView(stuNumTV);
					numTR.addView(holdNumTV);
					numTR.addView(brushNumTV);
					numTR.addView(notBrushNumTV);
					numTR.addView(notBrushPersonTV);
					numTR.addView(attTimeTV);
					tl.addView(numTR);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 获取班级列表信息
	public void getClassList() {
		// 启动转圈动画,并等待数据请求完毕
		pd = ProgressDialog.show(activity, null, "正在获取班级,请稍候...", true);

		ClassList cl = new ClassList();
		cl.execute();
	}

	// 加载班级Spinner
	public void initClassListSpinner(String result) {

		// "1" is the marker ClassList returns when the classes already came from the database. Any
		// other result reaching here is a server reply, parsed with the user's ID.
		if (!"1".equals(result)) {
			DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
			SQLiteDatabase db = dbAdapter.getSqliteDB();
			classList = JSONUtil.getUserClass(db, result, user.getOnlyUID());
			db.close();
		}

		if (classList != null && !classList.isEmpty()) {
			// Parallel arrays indexed by the position the spinner reports, so position 2 yields
			// the third class's name and ID together.
			final String[] className = new String[classList.size()];
			final String[] classID = new String[classList.size()];

			int i = 0;
			for (MyClass mc : classList) {
				className[i] = mc.getClassName();
				classID[i] = mc.getClassId();
				i++;
			}

			classSpinner.setPrompt("班级选择");
			// 为spinner设置内容源
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, className);// 将可选内容与ArrayAdapter连接起来
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			classSpinner.setAdapter(adapter);
			// The first class is selected and stored before the listener is attached, so the first
			// request started from ClassList already uses it.
			classSpinner.setSelection(0, true);
			setClassID(classID[0]);
			setClassName(className[0]);
			classSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int id, long arg3) {
					setClassID(classID[id]);
					setClassName(className[id]);

					// 启动转圈动画,并等待数据请求完毕
					getAttendanceStatistics();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}

			});
		}
	}

	// 加载时段Spinner
	public void initWeekdaySpinner() {
		// Positions map to one-based IDs: position 0 gives "1", and position 2 gives weekdayID
		// "3".
		final String[] weekdayName = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六 ", "星期日" };
		final String[] weekdayID = { "1", "2", "3", "4", "5", "6", "7" };

		weekdaySpinner.setPrompt("班级选择");
		// 为spinner设置内容源
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, weekdayName);// 将可选内容与ArrayAdapter连接起来
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		weekdaySpinner.setAdapter(adapter);
		weekdaySpinner.setSelection(0, true);
		setWeekdayName(weekdayName[0]);
		setWeekdayID(weekdayID[0]);
		weekdaySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int id,
					long arg3) {
				setWeekdayName(weekdayName[id]);
				setWeekdayID(weekdayID[id]);

				// 启动转圈动画,并等待数据请求完毕
				getAttendanceStatistics();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
	}

	// 获取用户指定班级列表信息
	class ClassList extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// "1" tells onPostExecute that the classes came from the database; the value is
			// replaced only when the server is asked.
			String result = "1";

			// 首先检查数据库中用户班级表里是否有数据
			DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
			SQLiteDatabase db = dbAdapter.getSqliteDB();
			// Assigns the shared field from the background thread; initClassListSpinner reads it
			// later on the UI thread after onPostExecute runs.
			classList = JSONUtil.getUserClassFromDatabase(db, user.getOnlyUID());
			db.close();

			if (classList == null || classList.size() == 0) {
				// 当前用户没有班级信息时从服务器加载
				result = ui.getUserClass(JSON.toJSONString(user));
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// 关闭转圈动画
			pd.cancel();

			String message;
			// A null result is treated as a network failure and "-10" as a failed user check. In
			// both cases neither spinner is filled and no statistics request is made.
			if (result == null) {
				message = "获取班级信息失败,请检查网络连接是否正确或稍候重试!";
				AlertDialogUtil.alertDialog(activity, message);
			} else {
				// -10表示非法请求,用户信息验证失败
				if ("-10".equals(result)) {
					message = "非法请求,用户信息验证失败!";
					AlertDialogUtil.alertDialog(activity, message);
				} else {
					// 加载班级与时段Spinner
					initClassListSpinner(result);
					initWeekdaySpinner();

					// 启动转圈动画,并等待数据请求完毕
					getAttendanceStatistics();
				}
			}
			super.onPostExecute(result);
		}
	}

	// 获取考勤统计信息
	class AttendanceStatisticsList extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// Reads the selection through the getters at run time, together with the user's school
			// code and user ID.
			String result = asi.getNotBrushCard(user.getSchoolCode(), getClassID(),
					getWeekdayID(), user.getUserID());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// 关闭转圈动画
			pd.cancel();

			String message;
			if (result == null) {
				message = "获取考勤统计信息失败,请检查网络连接是否正确或稍候重试!";
				AlertDialogUtil.alertDialog(activity, message);
			} else {
				// -10表示非法请求,用户信息验证失败
				if ("-10".equals(result)) {
					message = "非法请求,用户信息验证失败!";
					AlertDialogUtil.alertDialog(activity, message);
				} else {
					// 加载考勤统计信息
					nbciList = JSONUtil.getNotBrushCard(result);

					addAttendanceStatisticsList();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Plain accessors for the selection; within this class the setters are called only from the
	 * spinner setup and its listeners.
	 */
	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getWeekdayName() {
		return weekdayName;
	}

	public void setWeekdayName(String weekdayName) {
		this.weekdayName = weekdayName;
	}

	public String getWeekdayID() {
		return weekdayID;
	}

	public void setWeekdayID(String weekdayID) {
		this.weekdayID = weekdayID;
	}
}
