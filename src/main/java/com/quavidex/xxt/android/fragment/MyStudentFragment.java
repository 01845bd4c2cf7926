/*
 * Lets the user pick one of their classes and tick students from it, then opens an SMS-sending
 * screen with the chosen students. getClassList runs the ClassList task, which reads classes from
 * the local database and falls back to the network; initClassListSpinner then fills the spinner
 * and loads students for the selected class. Students come from the database or from
 * GetClassStudentTask, whose success callback parses the reply and redraws the checkbox table. The
 * code shares the progress dialog pd, classList, studentList and the checkbox id list
 * checkAllList. The send button joins the ticked students into comma-terminated id and name
 * strings and hands them to SendSMSAllFragment.
 */
package com.quavidex.xxt.android.fragment;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.entiy.MyClass;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.getJson.GetClassStudentTask;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.JSONUtil;
import com.quavidex.xxt.android.util.LocalSettingUtils;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的学生
 */
public class MyStudentFragment extends ParentFragment implements GetClassStudentTask.GetClassStudentCallback{

	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause, so the
	 * two calls always match.
	 */
	private static final String mPageName = "MyStudentFragment";
	private Spinner classSpinner;
	private Button selectBtn;
	/**
	 * The id and name of the class currently selected in the spinner; they start empty so that
	 * getClassStudent can reject a missing class.
	 */
	private String classID = "";
	private String className = "";
	/**
	 * The ids and names of the ticked students, each followed by a comma, for example "12,34,";
	 * they are rebuilt on every send click.
	 */
	private String studentID = "";
	private String studentName = "";
	private List<MyClass> classList;
	private List<User> studentList;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_student, container, false);
		return view;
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The shared SMS bar is reused as a confirm bar: the content box and back button are
		// hidden and the send button reads "确定"; onDestroy restores the bar.
		sendSMSLL.setVisibility(View.VISIBLE);
		classSpinner = (Spinner) activity.findViewById(R.id.class_spinner);

		selectBtn = (Button) activity.findViewById(R.id.select_organization_btn);
		selectBtn.setOnClickListener(this);
		smsContentET.setVisibility(View.INVISIBLE);
		sendSMSBtn.setText("确定");
	    rebackBtn.setVisibility(View.INVISIBLE);
	    
		getClassList();
	}

	/**
	 * 获取班级学生信息
	 * @param isRRT true 时直接请求接口，否则优先读取本地数据库，无数据再请求接口
	 */
	private void getClassStudentListByRRT(boolean isRRT) {
		// The dialog shown here is dismissed either by the local branch below or by
		// doGetClassStudentCallbackSucess when the task replies.
		pd = ProgressDialog.show(activity, null, "正在获取学生信息,请稍候...",
				true);
		if (isRRT) {
			GetClassStudentTask task = new GetClassStudentTask(user.getSchoolCode(), getClassID(), XXTApplication.getConfigName(), this);
			task.getClassStudent();
		}else {
			DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
			SQLiteDatabase db = dbAdapter.getSqliteDB();
			// Local first: the task is only started when the database has no students for this
			// class and user.
			studentList = JSONUtil.getClassStudentFromDatabase(db, getClassID(), user.getOnlyUID());
			db.close();
			if (studentList == null || studentList.size() == 0) {
				GetClassStudentTask task = new GetClassStudentTask(user.getSchoolCode(), getClassID(), XXTApplication.getConfigName(), this);
				task.getClassStudent();
			}else {
				// The dialog must be dismissed before redrawing, because no network callback will
				// arrive on this branch.
				pd.dismiss();
				addClassStudentList();
			}
		}
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_organization_btn:
			Fragment sendSMSF = new SendSMSFragment();
			FragmentTransaction sendSMSFT = activity
					.getSupportFragmentManager().beginTransaction();
			sendSMSFT.replace(R.id.fragment_place, sendSMSF, null);
			sendSMSFT.commit();
			break;
		case R.id.send_sms_btn:
			// Only the checkboxes listed in checkAllList are read, so this depends on
			// addClassStudentList having run for the shown class.
			if (checkAllList!=null && checkAllList.size()>0) {
				 setStudentID("");
				 setStudentName("");
				for (int id : checkAllList) {
					CheckBox cb = (CheckBox) activity.findViewById(id);
					if (cb.isChecked()) {
						// The tag holds the student's UID and the text holds the name; with UIDs
						// 12 and 34 ticked, studentID becomes "12,34,".
						setStudentID(getStudentID() + cb.getTag().toString() + ",");
						setStudentName(getStudentName() + cb.getText() + ",");
					}
				}
			}
			// With nothing ticked the click does nothing and stays on this screen.
			if (getStudentID() == null || getStudentID().length() == 0) {
				//nothing to do
			}
			else {
				SendSMSAllFragment sendSMSAllF = new SendSMSAllFragment();
				sendSMSAllF.setRebackFragment(this);
				sendSMSAllF.setClassID(getClassID());
				sendSMSAllF.setClassName(getClassName());
				sendSMSAllF.setLinkManID(getStudentID());
				sendSMSAllF.setLinkManName(getStudentName());
				sendSMSAllF.setSendType(1);
				FragmentTransaction sendSMSAllFT = activity.getSupportFragmentManager().beginTransaction();
				sendSMSAllFT.replace(R.id.fragment_place, sendSMSAllF, null);
				sendSMSAllFT.commit();
			}			
			break;
		case R.id.update_btn:
			// The update button always forces a network refresh of the current class and skips the
			// local database.
			getClassStudentListByRRT(true);
		default:
			break;
		}
	}

	public void getClassList() {
		pd = ProgressDialog.show(activity, null, "正在获取班级,请稍候...", true);
		ClassList cl = new ClassList();
		cl.execute();
	}

	public void initClassListSpinner(final String result) {
		// "1" means ClassList already set classList from the database; any other value is a server
		// reply, which JSONUtil.getUserClass turns into classList with the database open.
		if (!"1".equals(result)) {
			DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
			SQLiteDatabase db = dbAdapter.getSqliteDB();
			classList = JSONUtil.getUserClass(db, result, user.getOnlyUID());
			db.close();
		}
		// The two arrays are parallel, so spinner position n gives className[n] and classID[n].
		final String className[] = new String[classList.size()];
		final String classID[] = new String[classList.size()];
		int i = 0;
		for (MyClass mc : classList) {
			className[i] = mc.getClassName();
			classID[i] = mc.getClassId();
			i++;
		}

		classSpinner.setPrompt("班级选择");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				activity, android.R.layout.simple_spinner_item, className);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		classSpinner.setAdapter(adapter);
		classSpinner.setSelection(0, true);
		// The first class is recorded directly because the explicit student load at the end of
		// this method uses it.
		if (classID.length > 0) {
			setClassID(classID[0]);
		}
		if (className.length > 0) {
			setClassName(className[0]);
		}
		
		// Each later pick stores the class and loads its students from the database first.
		classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				setClassID(classID[arg2]);
				setClassName(className[arg2]);
				// 获取班级学生列表
				getClassStudentListByRRT(false);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// If no stored time exists the current time is used, so the first run reads the database
		// and does not refresh.
		long localTime = LocalSettingUtils.getLongValue("frenquency_update_long", System.currentTimeMillis());
		long currenTime = System.currentTimeMillis();
		long updateFrequence = LocalSettingUtils.getIntValue("frenquency_update",7);
		//超过更新周期(天)则重新请求接口获取学生信息
		if (currenTime-localTime > 24*updateFrequence*60*60*1000) {
			// The period is in days: with the default of 7 the limit is 24*7*60*60*1000 =
			// 604,800,000 ms. Because updateFrequence is a long, the product is computed as a
			// long. After a forced refresh the stored time is reset to now.
			getClassStudentListByRRT(true);
			LocalSettingUtils.putLongValue("frenquency_update_long",currenTime);
		}
		else {
			getClassStudentListByRRT(false);
		}
	}

	public void getClassStudentList() {
		pd = ProgressDialog.show(activity, null, "正在获取学生信息,请稍候...",
				true);
		StudentList sl = new StudentList();
		sl.execute("0");
	}

	public void getClassStudent(String result) {
		// A student list is only parsed and drawn when a class has been chosen.
		if (getClassID() == null || "".equals(getClassID())) {
			AlertDialogUtil.alertDialog(activity, "班级不能为空!");
		} else {
			// As in initClassListSpinner, "1" means studentList is already filled; any other value
			// is JSON that JSONUtil.getClassStudent turns into studentList.
			if (!"1".equals(result)) {
				DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
				SQLiteDatabase db = dbAdapter.getSqliteDB();
				studentList = JSONUtil.getClassStudent(db, getClassID(), result, user.getOnlyUID());
				db.close();
			}
			addClassStudentList();
		}
	}
	
	public void addClassStudentList() {
		TableLayout tl = (TableLayout) activity.findViewById(R.id.class_student_tl);
		try {
			// Old rows are cleared so that switching class does not stack tables; an exception
			// here is only printed.
			tl.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		WindowManager wm = activity.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// The list is renewed on each redraw, so stale ids from the previous class are not read by
		// the send click.
		checkAllList = new ArrayList<Integer>();
		if (studentList != null && studentList.size() > 0) {
			for (final User user : studentList) {
				LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(
						width, 90);
				TableRow tr = new TableRow(activity);
				CheckBox cb = new CheckBox(activity);
				// The view id is the absolute value of the UID cut to an int, for example UID 5
				// gives id 5; the send click finds each box by this id.
				cb.setId(Math.abs(new Long(user.getOnlyUID()).intValue()));
				// The full UID is kept as the tag, and the send click reads it back into
				// studentID.
				cb.setTag(Long.valueOf(user.getOnlyUID()));
				cb.setText(user.getUserName());
				LinearLayout ll_items = new LinearLayout(activity);
				LinearLayout ll_cb = new LinearLayout(activity);
				ll_cb.setOrientation(LinearLayout.HORIZONTAL);
				ll_cb.setBackgroundResource(R.drawable.stu_listview_selector);
				ll_cb.setLayoutParams(parmas);
				ll_cb.addView(cb);
				ll_items.addView(ll_cb);
				tr.addView(ll_items);
				
				checkAllList.add(cb.getId());
				tl.addView(tr);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The shared select-all box is reset so that it is not left ticked when another screen
		// shows.
		checkAllCB.setChecked(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		smsContentET.setVisibility(View.VISIBLE);
		sendSMSBtn.setText("发送");
		sendSMSLL.setVisibility(View.GONE);
	}

	class ClassList extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// "1" is returned when the database held classes, which tells initClassListSpinner to
			// skip parsing.
			String result= "1";
			DatabaseAdapter dbAdapter = new DatabaseAdapter(
					activity);
			SQLiteDatabase db = dbAdapter.getSqliteDB();
			classList = JSONUtil.getUserClassFromDatabase(db, user.getOnlyUID());
			db.close();
			if (classList == null || classList.size() == 0) {
				// The user object is sent as JSON; the reply string, null on failure or "-10" on a
				// rejected user, goes to onPostExecute.
				result = ui.getUserClass(JSON
						.toJSONString(user));				
			}			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			String message;
			// A null result is reported as a network failure, and "-10" as a failed user check;
			// only other values reach the spinner setup.
			if (result == null) {
				message = "获取班级信息失败,请检查网络连接是否正确或稍候重试!";
				AlertDialogUtil.alertDialog(activity, message);
			} else {
				if ("-10".equals(result)) {
					message = "非法请求,用户信息验证失败!";
					AlertDialogUtil.alertDialog(activity, message);
				} else {
					initClassListSpinner(result);
				}
			}
			super.onPostExecute(result);
		}

	}

	class StudentList extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result="1";
			// A parameter of "1" forces the network; any other value, such as the "0" used by
			// getClassStudentList, tries the database first.
			if ("1".equals(params[0])) {
				result = ui.getClassStudent(getClassID(),user.getSchoolCode(),XXTApplication.getConfigName());
			}
			else {
				DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
				SQLiteDatabase db = dbAdapter.getSqliteDB();
				studentList = JSONUtil.getClassStudentFromDatabase(db, getClassID(), user.getOnlyUID());
				db.close();
				if (studentList == null || studentList.size() == 0) {
					result = ui.getClassStudent(getClassID(),user.getSchoolCode(),XXTApplication.getConfigName());
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			String message;
			if (result == null) {
				message = "获取班级学生信息失败,请检查网络连接是否正确或稍候重试!";
				AlertDialogUtil.alertDialog(activity, message);
			} else {
				if ("-10".equals(result)) {
					message = "非法请求,用户信息验证失败!";
					AlertDialogUtil.alertDialog(activity, message);
				} else {
					getClassStudent(result);
				}
			}
			super.onPostExecute(result);
		}
	}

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

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	@Override
	public void doGetClassStudentCallbackSucess(String sucess) {
		
		// Success dismisses the dialog shown by getClassStudentListByRRT before the reply is
		// checked.
		this.pd.dismiss();
		
		// The old list is emptied first, so a reply without code "100" or without a body leaves no
		// students in memory, though the table is not redrawn.
		if (this.studentList != null) {
			this.studentList.clear();
		}
		if (!TextUtils.isEmpty(sucess)) {
			JSONObject jsonObject = JSON.parseObject(sucess);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				// For a reply such as {"code":"100","body":[...]}, only the body array is
				// re-serialised and parsed by getClassStudent.
				if (!TextUtils.isEmpty(code) && "100".equals(code)) {
					JSONArray jsonArray = jsonObject.getJSONArray("body");
					if (jsonArray != null) {
						getClassStudent(JSON.toJSONString(jsonArray));
					}
				}
			}
		}
	}

	@Override
	public void doGetClassStudentCallbackFail(String fail) {
	}
	
}
