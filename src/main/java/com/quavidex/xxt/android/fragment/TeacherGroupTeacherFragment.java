/*
 * Lists the teachers of one teacher group as tappable table rows, and opens a detail fragment for
 * the tapped teacher. Callers set the group ID and name before the fragment is shown.
 * onActivityCreated titles the page and calls getTeacherList with "0", while the update button
 * calls it with "1". getTeacherList shows the progress dialog and runs the TeacherList task, whose
 * onPostExecute either shows an alert or hands the result to addTeacherList, which rebuilds the
 * table from teacherList. teacherList is shared between the task's background step and
 * addTeacherList.
 */
package com.quavidex.xxt.android.fragment;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.AppInfoUtil;
import com.quavidex.xxt.android.util.JSONUtil;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TeacherGroupTeacherFragment extends ParentFragment{
	private static final String mPageName = "TeacherGroupTeacherFragment";
	private TextView teacherGroupNameTV;
	
	private String teacherGroupID = "";
	private String teacherGroupName = "";
	private String teacherID = "";
	private String teacherName = "";
	/**
	 * Filled either from the local database in TeacherList.doInBackground or by parsing a fetched
	 * result in addTeacherList; it stays null until one of these runs.
	 */
	private List<User> teacherList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.teachergroup_teacher, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sendSMSLL.setVisibility(View.GONE);
		teacherGroupNameTV = (TextView) activity.findViewById(R.id.teachergroup_name_tv);		
		// Reads the group name set through setTeacherGroupName, so that setter has to run before
		// the fragment reaches this callback.
		teacherGroupNameTV.setText(getTeacherGroupName()+"的"+"教师");
		// Tag "0" prefers teachers already stored locally and fetches only when none are stored.
		getTeacherList("0");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TeacherGroupTeacherFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TeacherGroupTeacherFragment");
	}
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.update_btn:
			// Tag "1" always fetches and skips the local copy.
			getTeacherList("1");
			break;
		default: 
		}
	}

	/**
	 * Assigns the inherited pd dialog, which TeacherList.onPostExecute cancels when the task ends.
	 */
	public void getTeacherList(String tag){
		pd = ProgressDialog.show(activity, null, "正在获取教师信息,请稍候...", true);
		TeacherList tl = new TeacherList();
		tl.execute(new String[] { tag });
	}
	
	public void addTeacherList(String result) {
		// "1" is the marker doInBackground returns when teacherList was already loaded from the
		// database, so only other results are parsed here; JSONUtil.getTeacher gets the open
		// database along with the result, group ID and school code.
		if (!"1".equals(result)) {
			DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
			SQLiteDatabase db = dbAdapter.getSqliteDB();
			teacherList = JSONUtil.getTeacher(db, getTeacherGroupID(), result,user.getSchoolCode());
			db.close();
		}
		
		TableLayout tl = (TableLayout) activity.findViewById(R.id.teachergroup_teacher_tl);
		try {
			// Clears the rows from any earlier call, so a refresh does not append a second copy of
			// the list.
			tl.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		WindowManager wm = activity.getWindowManager();
		// Each of the three columns gets a third of the display width, e.g. 1080 px gives 360 px
		// per column, while the head image is fixed at 45 dp square.
		int width = wm.getDefaultDisplay().getWidth();
		// A null or empty list leaves the table empty and shows no message.
		if (teacherList != null && teacherList.size() > 0) {
			int i = 0;
			// The loop variable shadows the inherited user field, so the click handler below reads
			// the mobile number of this row's teacher.
			for (final User user : teacherList) {
				TableRow tr = new TableRow(activity);
				
				//教师组所有老师的名字
				final TextView Tv_teachers = new TextView(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width/3, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(width/3,ViewGroup.LayoutParams.FILL_PARENT,1);
				LinearLayout.LayoutParams params_s = new LinearLayout.LayoutParams(width/3,ViewGroup.LayoutParams.FILL_PARENT,1);
				LinearLayout.LayoutParams params_head = new LinearLayout.LayoutParams(AppInfoUtil.dip2px(activity, 45),AppInfoUtil.dip2px(activity, 45));

				LinearLayout ll_items = new LinearLayout(activity);
				LinearLayout ll_head = new LinearLayout(activity);
				LinearLayout ll_text = new LinearLayout(activity);
				LinearLayout ll_arrow =new LinearLayout(activity);
				
				ll_head.setLayoutParams(params);
				ll_head.setGravity(Gravity.LEFT);
				ll_text.setLayoutParams(params_text);
				ll_arrow.setLayoutParams(params_s);
				ll_text.setGravity(Gravity.CENTER_VERTICAL);
				

				ImageView iv = new ImageView(activity);
				ImageView iv_s = new ImageView(activity);
				iv.setLayoutParams(params_head);

				// The running index i becomes the view ID, so the name views get IDs 0, 1, 2 and
				// so on.
				Tv_teachers.setId(i);
				Tv_teachers.setText(user.getUserName());
				// The tag carries the teacher's onlyUID, which the click handler passes on as the
				// teacher ID.
				Tv_teachers.setTag(user.getOnlyUID());
				Tv_teachers.setTextSize(17);
				Tv_teachers.setGravity(Gravity.CENTER);
				
				ll_items.setBackgroundResource(R.drawable.stu_listview_selector);
				ll_items.setOrientation(LinearLayout.HORIZONTAL);
				iv.setImageResource(R.drawable.contact_teacher);
				iv_s.setImageResource(R.drawable.list_item_right_arrow);
				ll_arrow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				ll_arrow.setPadding(0, 0, 50, 0);
				
				ll_head.addView(iv);
				ll_text.addView(Tv_teachers);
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
				
				// Tapping a row swaps a TeacherInfoFragment into fragment_place and passes this
				// fragment as the one to return to. The group and row data are all set before
				// commit, so they are in place when the detail fragment builds its views.
				ll_items.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						TeacherInfoFragment tif = new TeacherInfoFragment();
						tif.setRebackFragment(TeacherGroupTeacherFragment.this);
						tif.setTitle("查看教师详细信息");
						tif.setTeacherGroupID(getTeacherGroupID());
						tif.setTeacherGroupName(getTeacherGroupName());
						tif.setTeacherID(Tv_teachers.getTag().toString());
						tif.setTeacherName(Tv_teachers.getText().toString());
						tif.setTeacherPhone(user.getMobile());
						FragmentTransaction tift = activity.getSupportFragmentManager().beginTransaction();
						tift.replace(R.id.fragment_place, tif,null);
						tift.commit();
					}
				});
				i++;

			}
		}
		
	}
	
	class TeacherList extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String... params) {
			// "1" stays as the result only when the database supplied a non-empty list, which
			// tells addTeacherList to skip parsing.
			String result = "1";
			if ("1".equals(params[0])) {
				result = ui.getTeacher(getTeacherGroupID(),user.getSchoolCode(),XXTApplication.getConfigName());
			}else{
				DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
				SQLiteDatabase db = dbAdapter.getSqliteDB();
				// Assigned on the background thread; addTeacherList reads it later from
				// onPostExecute, after this step has finished.
				teacherList = JSONUtil.getTeacherFromDatabase(db,getTeacherGroupID(),user.getSchoolCode());
				db.close();
				if (teacherList == null || teacherList.size() == 0) {
					result = ui.getTeacher(getTeacherGroupID(),user.getSchoolCode(),XXTApplication.getConfigName());
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The dialog is closed before any branch, so it goes away on failure as well as on
			// success.
			pd.cancel();
			String message;
			// A null result means the fetch returned nothing, and "-10" means user validation
			// failed; both only show an alert and leave the existing table as it was.
			if (result == null) {
				message = "获取教师信息失败,请检查网络连接是否正确或稍候重试!";
				AlertDialogUtil.alertDialog(activity, message);
			} else if ("-10".equals(result)) {
				message = "非法请求,用户信息验证失败!";
				AlertDialogUtil.alertDialog(activity, message);
			}else {
				addTeacherList(result);
			}
			super.onPostExecute(result);
		}
	}
	
	public String getTeacherGroupID() {
		return teacherGroupID;
	}

	public void setTeacherGroupID(String teacherGroupID) {
		this.teacherGroupID = teacherGroupID;
	}

	public String getTeacherGroupName() {
		return teacherGroupName;
	}

	public void setTeacherGroupName(String teacherGroupName) {
		this.teacherGroupName = teacherGroupName;
	}

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

}
