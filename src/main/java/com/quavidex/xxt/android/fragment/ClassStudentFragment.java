/*
 * Shows the students of one class as rows in a table, each opening a detail fragment when tapped.
 * On activity creation the fragment picks a source by comparing a stored timestamp with an update
 * period in days, while the update button always fetches from the network. Network replies arrive
 * through the GetClassStudentTask callbacks, which pass the unwrapped student array to
 * getClassStudent; that converts it into studentList with an open database, and
 * addClassStudentList then rebuilds the table. Every fetch path shows the shared progress dialog
 * pd, and whichever path finishes must dismiss it. The StudentList task is a separate entry point,
 * reached through getClassStudentList.
 */
package com.quavidex.xxt.android.fragment;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.getJson.GetClassStudentTask;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.AppInfoUtil;
import com.quavidex.xxt.android.util.JSONUtil;
import com.quavidex.xxt.android.util.LocalSettingUtils;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级学生信息
 */
public class ClassStudentFragment extends ParentFragment implements GetClassStudentTask.GetClassStudentCallback{

	/**
	 * Passed to both the analytics page start in onResume and the page end in onPause, so each
	 * visit is recorded as one page.
	 */
	private static final String mPageName = "ClassStudentFragment";
	
	private TextView classNameTV;
	private List<User> studentList;
	/**
	 * Defaults to an empty string, so the check in getClassStudent rejects a class that was never
	 * set. That check also covers a setter that passes null.
	 */
	private String classID = "";
	private String className = "";
	private String studentID = "";
	private String studentName = "";
	
	

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.class_student, container,false);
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
	
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// Hides the SMS bar inherited from ParentFragment, since this screen does not use it.
		sendSMSLL.setVisibility(View.GONE);
		
		classNameTV = (TextView) activity.findViewById(R.id.class_name_tv);
		classNameTV.setText(getClassName() + "的学生");
		
		studentList = new ArrayList<User>();
		
		// Defaulting to the current time means a missing timestamp gives a difference near zero,
		// so the first run reads the local cache. With the default period of 7 days, the threshold
		// is 7 × 86,400,000 = 604,800,000 ms. The long literals keep the product from overflowing
		// an int.
		long localTime = LocalSettingUtils.getLongValue("frenquency_update_long",System.currentTimeMillis());
		long currenTime = System.currentTimeMillis();
		long updateFrequence = LocalSettingUtils.getIntValue("frenquency_update", 7);
		if (currenTime - localTime > updateFrequence * 24L * 60L * 60L * 1000L) {
			// 超过更新周期自动采用网络请求的方式获取
			getClassStudentListByRRT(true);
			// The timestamp is saved as soon as the network request starts, before any reply. A
			// failed request therefore still postpones the next automatic refresh by a full
			// period.
			LocalSettingUtils.putLongValue("frenquency_update_long", currenTime);
		} else {
			getClassStudentListByRRT(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		
		switch(v.getId())
		{
			case R.id.update_btn:
				// 更新
				getClassStudentListByRRT(true);
			break;
		}
	}
	
	/**
	 * The tag "1" makes StudentList go straight to the server. Any other tag tries the database
	 * first.
	 */
	public void getClassStudentList(String tag) {
		
		pd = ProgressDialog.show(activity, null, "正在获取学生信息,请稍候...",true);
		StudentList sl = new StudentList();
		sl.execute(tag);
	}
	
	/**
	 * true skips the cache entirely. false reads the database and falls back to the network only
	 * when that yields no students. pd is shown before either branch: a cache hit dismisses it
	 * here, and otherwise the task callbacks dismiss it.
	 */
	private void getClassStudentListByRRT(boolean flag) {
		
		pd = ProgressDialog.show(activity, null, "正在获取学生信息,请稍候...",true);
		if (flag) {
			new GetClassStudentTask(user.getSchoolCode(), getClassID(), XXTApplication.getConfigName(), this).getClassStudent();
		} else {
			DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
			SQLiteDatabase db = dbAdapter.getSqliteDB();
			studentList = JSONUtil.getClassStudentFromDatabase(db, getClassID(), user.getOnlyUID());
			db.close();
			
			if (studentList != null && studentList.size() != 0) {
				pd.dismiss();
				addClassStudentList();
			} else {
				new GetClassStudentTask(user.getSchoolCode(), getClassID(), XXTApplication.getConfigName(), this).getClassStudent();
			}
		}
	}
	
	/**
	 * result "1" is the value StudentList returns when the database has already filled
	 * studentList. In that case parsing is skipped and the existing list is rendered. An empty or
	 * null class ID shows an alert and renders nothing.
	 */
	public void getClassStudent(String result) {
		
		if (getClassID() != null && !"".equals(getClassID())) {
			if (!"1".equals(result)) {
				DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
				SQLiteDatabase db = dbAdapter.getSqliteDB();
				studentList = JSONUtil.getClassStudent(db, getClassID(), result, user.getOnlyUID());
				db.close();
			}
			addClassStudentList();
		} else {
			AlertDialogUtil.alertDialog(activity, "班级不能为空!");
		}
	}
	
	/**
	 * Clears the table and builds one row per entry in studentList. Each row holds an avatar cell,
	 * a text cell with the name and package status, and an arrow cell. A null or empty list leaves
	 * the table empty.
	 */
	public void addClassStudentList() {
		
		TableLayout tl = (TableLayout) activity.findViewById(R.id.class_student_tl);
		
		try {
			tl.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		WindowManager wm = activity.getWindowManager();
	    // The row is split as one fifth avatar, three fifths text and one fifth arrow. For
	    // example, a 1080 px wide screen gives 216, 648 and 216 px.
	    int width = wm.getDefaultDisplay().getWidth();
		int i = 0;
		
		if (studentList != null && studentList.size() > 0) {
			for (final User user : studentList) {
				TableRow tr = new TableRow(activity);
				final TextView Tv_students = new TextView(activity);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width / 5),
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
				LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams((width * 3 / 5), 
						android.view.ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
				LinearLayout.LayoutParams params_s = new LinearLayout.LayoutParams((width / 5), 
						android.view.ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
				LinearLayout.LayoutParams params_head = new LinearLayout.LayoutParams(
						AppInfoUtil.dip2px(activity, 45),
						AppInfoUtil.dip2px(activity, 45));
				LinearLayout ll_items = new LinearLayout(activity);
				LinearLayout ll_head = new LinearLayout(activity);
				LinearLayout ll_text = new LinearLayout(activity);
				LinearLayout ll_arrow = new LinearLayout(activity);
				ll_head.setLayoutParams(params);
				ll_head.setGravity(Gravity.LEFT);
				ll_text.setLayoutParams(params_text);
				ll_arrow.setLayoutParams(params_s);
				ll_text.setGravity(Gravity.CENTER_VERTICAL);
				ImageView iv = new ImageView(activity);
				ImageView iv_s = new ImageView(activity);
				// The view id is the row index, counted by i.
				Tv_students.setId(i);
				
				if (user.getIsbusiness()) {
					String displayTxt = user.getUserName() + "\n已订购校讯通套餐";
					SpannableStringBuilder builder = new SpannableStringBuilder(displayTxt);
					ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.GRAY);
					// The span starts at the length of the name, so it covers the newline and the
					// status line while the name keeps its default color. For the name "Li", the
					// span runs from index 2 to the end of the text.
					builder.setSpan(graySpan, user.getUserName().length(), displayTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					Tv_students.setText(builder);
				} else {
					String displayTxt = user.getUserName() + "\n未订购校讯通套餐";
					SpannableStringBuilder builder = new SpannableStringBuilder(displayTxt);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
					builder.setSpan(redSpan, user.getUserName().length(), displayTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					Tv_students.setText(builder);
				}
				// The tag carries the user's unique ID. The click handler reads it back as the
				// student ID.
				Tv_students.setTag(user.getOnlyUID());
				Tv_students.setTextSize(16);
				Tv_students.setGravity(Gravity.CENTER_VERTICAL);
				ll_items.setBackgroundResource(R.drawable.stu_listview_selector);
				ll_items.setOrientation(LinearLayout.HORIZONTAL);
				iv.setImageResource(R.drawable.contact_parents);
				iv.setLayoutParams(params_head);
				
				iv_s.setImageResource(R.drawable.list_item_right_arrow);
				ll_arrow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				ll_arrow.setPadding(0, 0, 50, 0);
				
				ll_head.addView(iv);
				ll_text.addView(Tv_students);
				ll_arrow.addView(iv_s);
				ll_items.addView(ll_head);
				ll_items.addView(ll_text);
				ll_items.addView(ll_arrow);
				ll_items.setPadding(5, 10, 0, 5);
				
				try {
					tr.addView(ll_items);
					tl.addView(tr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				// The anonymous listener captures this row's user and text view. It opens
				// StudentInfoFragment in fragment_place with this fragment as its return target,
				// so each row passes its own student's ID, name and phone.
				ll_items.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						
						StudentInfoFragment sif = new StudentInfoFragment();
						sif.setRebackFragment(ClassStudentFragment.this);
						sif.setTitle("查看学生详细信息");
						sif.setClassID(getClassID());
						sif.setClassName(getClassName());
						sif.setStudentID(Tv_students.getTag().toString());
						sif.setStudentName(user.getUserName());
						sif.setStudentPhone(user.getMobile());
						FragmentTransaction sift = activity.getSupportFragmentManager().beginTransaction();
						sift.replace(R.id.fragment_place, sif, null);
						sift.commit();
					}
				});
				
				i++;
			}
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

	/**
	 * Does the database read or the server call off the main thread and hands back one string.
	 * That string is null or "-10" on failure, "1" when the cache already filled studentList, or
	 * else the raw server reply.
	 */
	class StudentList extends AsyncTask<String, String, String> {

		protected String doInBackground(String... params) {
			
			String result = "1";
			
			if ("1".equals(params[0])) {
				
				result = ui.getClassStudent(getClassID(), user.getSchoolCode(), XXTApplication.getConfigName());
				
			} else {
				
				DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
				SQLiteDatabase db = dbAdapter.getSqliteDB();
				studentList = JSONUtil.getClassStudentFromDatabase(db, getClassID(), user.getOnlyUID());
				db.close();
				
				// An empty cache falls back to the server. In that case result is replaced by the
				// server reply instead of the "1" sentinel.
				if (studentList == null || studentList.size() == 0) {
					result = ui.getClassStudent(getClassID(), user.getSchoolCode(), XXTApplication.getConfigName());
				}
				
			}
			
			return result;
		}
		
		/**
		 * Runs on the main thread. A null result is treated as a network failure and "-10" as a
		 * rejected user check, and both show an alert. Any other value, including "1", is passed
		 * to getClassStudent.
		 */
		protected void onPostExecute(String result) {

			pd.cancel();
			
			if(result == null ) {
				String message = "获取班级学生信息失败,请检查网络连接是否正确或稍候重试!";
				AlertDialogUtil.alertDialog(activity, message);
			} else {
				
				if ("-10".equals(result)){
					String message = "非法请求,用户信息验证失败!";
					AlertDialogUtil.alertDialog(activity, message);
				} else {
					getClassStudent(result);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * studentList is cleared before the reply is checked. A code other than "100" or a missing
	 * body therefore leaves the list empty while the table keeps its old rows.
	 */
	@Override
	public void doGetClassStudentCallbackSucess(String sucess) {
		pd.dismiss();
		if (studentList != null) {
			studentList.clear();
		}		
		if (!TextUtils.isEmpty(sucess)) {
			JSONObject jsonObject = JSON.parseObject(sucess);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				if (!TextUtils.isEmpty(code) && "100".equals(code)) {
					JSONArray jsonArray = jsonObject.getJSONArray("body");
					if (jsonArray != null) {
						// The body array is serialized back to text because getClassStudent takes
						// a string to parse.
						getClassStudent(JSON.toJSONString(jsonArray));
					}
				}
			}
		}
	}

	/**
	 * Dismisses pd and shows a short toast. The list and the table stay as they were.
	 */
	@Override
	public void doGetClassStudentCallbackFail(String fail) {
		pd.dismiss();
		Toast.makeText(activity, R.string.no_data, Toast.LENGTH_SHORT).show();
	}
}
