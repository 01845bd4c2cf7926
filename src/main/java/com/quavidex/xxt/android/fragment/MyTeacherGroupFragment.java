/*
 * Lists the school's teacher groups in a multi-choice ListView. onActivityCreated starts a
 * cache-first TeacherGroupList run, and the update button starts a forced server run; either way,
 * onPostExecute feeds initTeacherGroupListSpinner, which fills teacherGroupList when needed and
 * then calls addTeacherGroupList to build the adapter. A result of "1" means the task already
 * loaded the groups from SQLite. The back button is handled by sending a simulated back key.
 */
package com.quavidex.xxt.android.fragment;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.adapter.ManageAdapter;
import com.quavidex.xxt.android.entiy.GroupBase;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.JSONUtil;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的教师组
 */

public class MyTeacherGroupFragment extends ParentFragment {
	/**
	 * Set by the background task from SQLite, or by initTeacherGroupListSpinner from a server
	 * response.
	 */
	private List<GroupBase> teacherGroupList; //教师组列表
	/**
	 * One map per group, rebuilt by addTeacherGroupList for ManageAdapter.
	 */
	private List<Map<String, String>> teacherGroupMapList; //教师组列表Map
	private String teacherGroupID = "";
	private String teacherGroupName = "";
	private final static String mPageName = "MyTeacherGroupFragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_teacher_group, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.getTeacherGroupList();
		// The send bar is hidden on this page; MyTeacherFragment shows it again.
		super.sendSMSLL.setVisibility(View.GONE);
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
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		case R.id.reback_btn:	
			// Back goes through a simulated key press rather than the base class's rebackFragment
			// replacement.
			super.simulateKey(KeyEvent.KEYCODE_BACK);
			break;
			
		//更新按钮
		case R.id.update_btn:
			// "1" skips the cache and asks the server directly.
			pd = ProgressDialog.show(activity, null, "教师组信息更新中,请稍候...", true);	
			
			//异步获取教师组列表
			TeacherGroupList tgl = new TeacherGroupList();
			tgl.execute(new String[]{"1"});
			break;
		}
	}
	
	/**
	 * 获取教师组
	 */
	public void getTeacherGroupList() {
		pd = ProgressDialog.show(activity, null, "正在获取教师组,请稍候...", true);
		
		//异步获取教师组列表
		TeacherGroupList tgl = new TeacherGroupList();
		// "0" reads SQLite first and asks the server only when no groups are cached.
		tgl.execute(new String[]{"0"});
	}
	
	/**
	 * 初始化教师组列表
	 * @param result
	 */
	public void initTeacherGroupListSpinner(String result) {
		
		//保存教师组列表
		if(!"1".equals(result)) {
		
			//SQLite
			DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
			SQLiteDatabase db = dbAdapter.getSqliteDB();
			
			this.teacherGroupList = JSONUtil.getTeacherGroup(db, result, this.user.getSchoolCode());
			db.close();
		}
		
		//添加教师组
		this.addTeacherGroupList();
	}
	
	/**
	 * 添加教师组列表
	 */
	public void addTeacherGroupList() {
		
		// With no groups, the ListView keeps whatever adapter it had.
		if(null != this.teacherGroupList && this.teacherGroupList.size() > 0) {
			this.teacherGroupMapList = new ArrayList<Map<String, String>>();
		
			for(int i = 0; i < this.teacherGroupList.size(); ++i) {
				GroupBase gb = this.teacherGroupList.get(i);
				
				Map<String, String> map = new HashMap<String, String>();
				// Each map stores the group id under "teacherGroupID" and the group name under
				// "name".
				map.put("teacherGroupID", gb.getGroup_id());
				map.put("name", gb.getKsmc());
				
				this.teacherGroupMapList.add(map);
			}
			
			ListView teacherGroupLV = (ListView)activity.findViewById(R.id.teacher_group_lv);
			ManageAdapter teacherListAdapter = new ManageAdapter(activity, this.teacherGroupMapList);
			teacherGroupLV.setAdapter(teacherListAdapter);
			teacherGroupLV.setItemsCanFocus(false);
			// Items are made non-focusable so that row clicks reach the list, which allows several
			// rows to be checked.
			teacherGroupLV.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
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
			
			//更新信息
			if("1".equals(params[0])) {
				// On a forced refresh, teacherGroupList stays as it is until the response is
				// parsed.
				result = ui.getTeacherGroup(user.getSchoolCode(), XXTApplication.getConfigName());
			} else {
			
				//SQLite
				DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
				SQLiteDatabase db = dbAdapter.getSqliteDB();
				
				//读取SQLite教师组数据
				teacherGroupList = JSONUtil.getTeacherGroupFromDatabase(db, user.getSchoolCode());
				db.close();
				
				//如果SQLite教师组数据为空，则请求最新数据
				if(null == teacherGroupList || teacherGroupList.size() == 0) {
					result = ui.getTeacherGroup(user.getSchoolCode(), XXTApplication.getConfigName());
				}
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Cancels the shared dialog. Then null gives a network alert, "-10" a validation
			// alert, and any other result is parsed and listed.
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
	 * 获取教师组ID
	 */
	public String getTeacherGroupID() {
		return teacherGroupID;
	}

	/**
	 * 设置教师组ID
	 * @param teacherGroupID
	 */
	public void setTeacherGroupID(String teacherGroupID) {
		this.teacherGroupID = teacherGroupID;
	}

	/**
	 * 获取教师组名称
	 */
	public String getTeacherGroupName() {
		return teacherGroupName;
	}

	/**
	 * 设置教师组名称
	 * @param teacherGroupName
	 */
	public void setTeacherGroupName(String teacherGroupName) {
		this.teacherGroupName = teacherGroupName;
	}
	
}
