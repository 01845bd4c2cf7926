/*
 * Shows a spinner of teacher groups and, for the chosen group, a table of teacher checkboxes, then
 * passes the checked teachers to SendSMSAllFragment. Loading runs as a chain: onActivityCreated
 * starts TeacherGroupList, whose result goes to initTeacherGroupListSpinner, which calls
 * getTeacherList(); TeacherList then hands its result to getTeacherList(String), which calls
 * addTeacherList. Each task first reads SQLite and returns "1" when it found cached rows, or else
 * returns the server response for JSONUtil to parse. The list fields are filled on background
 * threads and read on the UI thread, and one progress dialog pd is shared by every load.
 */
package com.quavidex.xxt.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.entiy.GroupBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.JSONUtil;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的教师
 */

public class MyTeacherFragment extends ParentFragment {
	/**
	 * Filled by TeacherList from SQLite or by getTeacherList(String) from a response, then
	 * rendered by addTeacherList.
	 */
	private List<User> teacherList; //教师列表
	/**
	 * Filled by TeacherGroupList from SQLite or by initTeacherGroupListSpinner from a response.
	 */
	private List<GroupBase> teacherGroupList; //教师组列表
	/**
	 * Stays empty until a group is selected; getTeacherList(String) shows an alert instead of
	 * loading while it is empty.
	 */
	private String teacherGroupID = "";
	private String teacherGroupName = "";
	/**
	 * Comma-terminated teacher tags built by the send handler; teacherName holds the matching
	 * checkbox labels.
	 */
	private String teacherID = "";
	private String teacherName = "";
	private Spinner teacherGroupSpinner; //教师组Spinner
	private Button selectBtn; //选择按钮
	/**
	 * Page name reported to MobclickAgent when the page starts and ends.
	 */
	private final static String mPageName = "MyTeacherFragment";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_teacher, container, false);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Turns the activity's shared send bar into a confirm bar: the bar is shown, the message
		// box and back button are hidden and the send button reads "确定"; onDestroy puts the box,
		// label and bar back.
		sendSMSLL.setVisibility(View.VISIBLE);
		teacherGroupSpinner = (Spinner)activity.findViewById(R.id.teacher_group_spinner);
		
		//教师列表选择按钮
		selectBtn = (Button)activity.findViewById(R.id.select_organization_btn);
		// The click is handled by this class's onClick, not the base one.
		selectBtn.setOnClickListener(this);
		
		smsContentET.setVisibility(View.INVISIBLE);
		sendSMSBtn.setText("确定");
		rebackBtn.setVisibility(View.INVISIBLE);
		
		//获取教师组列表
		this.getTeacherGroupList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//页面监控
		MobclickAgent.onPageStart(mPageName);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//页面监控
		MobclickAgent.onPageEnd(mPageName);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		case R.id.select_organization_btn:
			// Replaces the whole content area with SendSMSFragment without adding to the back
			// stack.
			Fragment sendSMSF = new SendSMSFragment();
			
			//碎片管理员
			FragmentTransaction sendSMSFT = activity.getSupportFragmentManager().beginTransaction();
			sendSMSFT.replace(R.id.fragment_place, sendSMSF, null);
			sendSMSFT.commit();
			break;
		// In this fragment the send button acts as the confirm button for the teacher selection.
		case R.id.send_sms_btn:	
			
			//获取已选教师
			if(null != super.checkAllList && super.checkAllList.size() > 0) {
				// Both strings are cleared before they are rebuilt, so ticks from an earlier
				// confirm do not carry over.
				this.setTeacherID("");
				this.setTeacherName("");
				
				// checkAllList holds each row's checkbox view id, so each box is found again
				// through the activity. Tags carry the full user id. Example: boxes with tags 101
				// and 205, labelled A and B and both checked, give "101,205," and "A,B,".
				for(int id1 : super.checkAllList) {
					CheckBox cb = (CheckBox)activity.findViewById(id1);
					if(cb.isChecked()) {
						this.setTeacherID(this.getTeacherID() + cb.getTag().toString() + ",");
						this.setTeacherName(this.getTeacherName() + cb.getText() + ",");
					}
				}
			}
			
			//发送群短消息
			if(null == this.getTeacherID() || this.getTeacherID().length() == 0) {
				break;
			}
			
			SendSMSAllFragment sendSMSAllF = new SendSMSAllFragment();
			// This fragment becomes the back target of the send page, which gets the group and the
			// selected teachers with send type 3.
			sendSMSAllF.setRebackFragment(this);
			sendSMSAllF.setTeacherGroupID(this.getTeacherGroupID());
			sendSMSAllF.setTeacherGroupName(this.getTeacherGroupName());
			sendSMSAllF.setLinkManID(this.getTeacherID());
			sendSMSAllF.setLinkManName(this.getTeacherName());
			sendSMSAllF.setSendType(3);
		
			//碎片管理员
			FragmentTransaction sendSMSAllFT = activity.getSupportFragmentManager().beginTransaction();
			sendSMSAllFT.replace(R.id.fragment_place, sendSMSAllF, null);
			sendSMSAllFT.commit();
			break;
			
		//更新按钮
		case R.id.update_btn:
			// Update passes "1" to TeacherList, so the teacher list is fetched from the server
			// without reading SQLite first.
			pd = ProgressDialog.show(activity, null, "教师信息更新中,请稍候...", true);	
			
			//异步获取教师列表
			TeacherList tl = new TeacherList();
			tl.execute("1");
			break;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		checkAllCB.setChecked(false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// These views come from the activity's layout and outlive this fragment, so the send
		// layout is restored for later pages.
		smsContentET.setVisibility(View.VISIBLE);
		sendSMSBtn.setText("发送");
		sendSMSLL.setVisibility(View.GONE);
	}
	
	/**
	 * 获取教师组列表
	 */
	public void getTeacherGroupList() {
		// The dialog is cancelled in TeacherGroupList.onPostExecute, whatever the outcome.
		pd = ProgressDialog.show(activity, null, "正在获取教师组,请稍候...", true);
		
		//异步获取教师组列表
		TeacherGroupList tgl = new TeacherGroupList();
		tgl.execute(new String[0]);
	}
	
	/**
	 * 初始化教师组列表下拉框
	 * @param result
	 */
	public void initTeacherGroupListSpinner(String result) {
		
		//保存教师组列表(Spinner用)
		if(!"1".equals(result)) {
		
			//SQLite
			DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
			SQLiteDatabase db = dbAdapter.getSqliteDB();
			
			this.teacherGroupList = JSONUtil.getTeacherGroup(db, result, this.user.getSchoolCode());
			db.close();
		}
		
		//没有教师组时不初始化下拉框
		if(null == this.teacherGroupList || this.teacherGroupList.size() == 0) {
			return;
		}
		
		// These parallel arrays are indexed by spinner position. Example: groups (name X, id 7)
		// and (name Y, id 9) make position 1 select id 9 and name Y.
		final String[] teacherGroupName = new String[this.teacherGroupList.size()];
		final String[] teacherGroupID = new String[this.teacherGroupList.size()];
		
		int i = 0;
		for(GroupBase gb : this.teacherGroupList) {
			teacherGroupName[i] = gb.getKsmc();
			teacherGroupID[i] = gb.getGroup_id();
			++i;
		}
		
		//发布标题显示
		teacherGroupSpinner.setPrompt("教师组选择");
		
		//添加Item到Spinner对象中
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 
				android.R.layout.simple_spinner_item, 
				teacherGroupName);
		
		//调整Spinner风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		//初始化Spinner
		teacherGroupSpinner.setAdapter(adapter);
		
		//默认显示Spinner第一个Item
		teacherGroupSpinner.setSelection(0,true);
		
		//设置默认教师组
		this.setTeacherGroupID(teacherGroupID[0]);
		this.setTeacherGroupName(teacherGroupName[0]);
		
		// Each selection stores the picked group and starts a cache-first teacher load for it.
		teacherGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int id, long arg3) {
				
				//设置教师组ID
				MyTeacherFragment.this.setTeacherGroupID(teacherGroupID[id]);
				MyTeacherFragment.this.setTeacherGroupName(teacherGroupName[id]);
				
				//获取教师列表
				MyTeacherFragment.this.getTeacherList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		//获取默认教师列表
		this.getTeacherList();
	}
	
	/**
	 * 获取教师列表
	 */
	public void getTeacherList() {
		// A load that starts while another is loading keeps that one's dialog.
		if (pd == null || !pd.isShowing()) {
			pd = ProgressDialog.show(activity, null, "正在获取教师信息,请稍候...", true);
		}
		
		//异步获取教师列表
		TeacherList tl = new TeacherList();
		// "0" makes TeacherList read SQLite first and fall back to the server only when the cache
		// is empty.
		tl.execute("0");
	}
	
	/**
	 * 获取教师列表
	 * @param teacherListStr 教师列表字符串
	 */
	public void getTeacherList(String teacherListStr) {
		
		// A group must be selected; the group id keys both the parse and the cache lookup.
		if(null != this.getTeacherGroupID() && !"".equals(this.getTeacherGroupID())) {
			
			// "1" means TeacherList already put the cached teachers into teacherList, so no
			// parsing is needed.
			if(!"1".equals(teacherListStr)) {
				
				//SQLite
				DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
				SQLiteDatabase db = dbAdapter.getSqliteDB();
				
				this.teacherList = JSONUtil.getTeacher(db, this.getTeacherGroupID(), teacherListStr, this.user.getSchoolCode());
				db.close();
			}
			
			this.addTeacherList();
		} else {
			
			//弹出提示警告框
			String message = "教师组不能为空!";
			AlertDialogUtil.alertDialog(activity, message);
		}
	}
	
	/**
	 * 添加教师列表布局
	 */
	@SuppressLint("UseValueOf")
	public void addTeacherList() {
		// The table is emptied and rebuilt from teacherList on every load.
		TableLayout tl = (TableLayout)activity.findViewById(R.id.teacher_tl);
		
		try{
			
			tl.removeAllViews();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
       
		// A fresh id list is made on each load, so ids from the previous group's rows are dropped
		// even when the new list is empty.
		super.checkAllList = new ArrayList<Integer>();
        if(null != this.teacherList && this.teacherList.size() > 0) {
			
			for(User user : this.teacherList) {
				
				// Each row takes the full display width and is 90 pixels tall.
				LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(width, 90);

				TableRow tr = new TableRow(activity);
				
				CheckBox cb = new CheckBox(activity);
				// The view id is the absolute value of the low 32 bits of the user id; for
				// example, 4294967297 gives 1. The tag keeps the full value for the send handler.
				cb.setId(Math.abs(new Long(user.getOnlyUID()).intValue()));
				cb.setTag(Long.valueOf(user.getOnlyUID()));
				cb.setText(user.getUserName());
				
				LinearLayout ll_items = new LinearLayout(activity);
				
				LinearLayout ll_cb = new LinearLayout(activity);
				ll_cb.setOrientation(LinearLayout.HORIZONTAL);
				ll_cb.setBackgroundResource(R.drawable.stu_listview_selector);
				ll_cb.setLayoutParams(parmas);
				ll_cb.addView(cb);
				
				ll_items.addView(ll_cb);
				
				// A row that fails to attach is logged, and the loop goes on with the next
				// teacher.
				try {
					
					tr.addView(ll_items);
					
					// checkAllList is rebuilt on every load. It records every row's checkbox id
					// for the send handler.
					super.checkAllList.add(cb.getId());
					tl.addView(tr);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 获取教师组列表(异步)
	 *
	 */
	class TeacherGroupList extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String... params) {
			String result = "1";
			
			//SQLite
			DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
			SQLiteDatabase db = dbAdapter.getSqliteDB();
			
			//读取SQLite教师组数据
			teacherGroupList = JSONUtil.getTeacherGroupFromDatabase(db, user.getSchoolCode());
			db.close();
			
			//如果SQLite教师组数据为空，则请求最新数据
			if(null == teacherGroupList || teacherGroupList.size() == 0) {
				// The server is asked only when the cache is empty; otherwise the result stays
				// "1".
				result = ui.getTeacherGroup(user.getSchoolCode(), XXTApplication.getConfigName());
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed first. Then null is reported as a network failure, "-10" as
			// failed user validation, and anything else goes on to the spinner setup.
			pd.cancel();
			String message  = "";
			
			//结果为空，则弹出提示
			if(null == result) {
				message = "获取教师组信息失败,请检查网络连接是否正确或稍候重试!";				
				AlertDialogUtil.alertDialog(activity, message);
			} else if("-10".equals(result)) {

				//非法请求
				message = "非法请求,用户信息验证失败!";				
				AlertDialogUtil.alertDialog(activity, message);
			} else {
				initTeacherGroupListSpinner(result);	
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 获取教师列表(异步)
	 *
	 */
	class TeacherList extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String... params) {
			String result = "1";
			
			//更新信息
			if("1".equals(params[0])) {
				// The group id is read when the task runs, so it uses the group selected at that
				// moment.
				result = ui.getTeacher(getTeacherGroupID(), user.getSchoolCode(), XXTApplication.getConfigName());
			} else { //读取SQLite数据
				
				//SQLite
				DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
				SQLiteDatabase db = dbAdapter.getSqliteDB();
				
				teacherList = JSONUtil.getTeacherFromDatabase(db, getTeacherGroupID(), user.getSchoolCode());
				db.close();
				
				//如果SQLite数据为空，则请求最新数据
				if(null == teacherList || teacherList.size() == 0) {
					result = ui.getTeacher(getTeacherGroupID(), user.getSchoolCode(), XXTApplication.getConfigName());
				}
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Cancels the shared dialog. Then null gives a network alert, "-10" a validation
			// alert, and any other result goes to getTeacherList(String).
			pd.cancel();
			String message  = "";
			
			//结果为空，则弹出提示
			if(null == result) {
				message = "获取教师信息失败,请检查网络连接是否正确或稍候重试!";				
				AlertDialogUtil.alertDialog(activity, message);
			} else if("-10".equals(result)) {

				//非法请求
				message = "非法请求,用户信息验证失败!";				
				AlertDialogUtil.alertDialog(activity, message);
			} else {
				getTeacherList(result);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * @return the teacherGroupID
	 */
	public String getTeacherGroupID() {
		return teacherGroupID;
	}

	/**
	 * @param teacherGroupID the teacherGroupID to set
	 */
	public void setTeacherGroupID(String teacherGroupID) {
		this.teacherGroupID = teacherGroupID;
	}

	/**
	 * @return the teacherGroupName
	 */
	public String getTeacherGroupName() {
		return teacherGroupName;
	}

	/**
	 * @param teacherGroupName the teacherGroupName to set
	 */
	public void setTeacherGroupName(String teacherGroupName) {
		this.teacherGroupName = teacherGroupName;
	}

	/**
	 * @return the teacherID
	 */
	public String getTeacherID() {
		return teacherID;
	}

	/**
	 * @param teacherID the teacherID to set
	 */
	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	/**
	 * @return the teacherName
	 */
	public String getTeacherName() {
		return teacherName;
	}

	/**
	 * @param teacherName the teacherName to set
	 */
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	
}
