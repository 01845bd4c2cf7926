/*
 * Two-pane picker. The left list shows classes (type 1) or teacher groups (type 3), and the right
 * list shows the people in the selected entry, each with a checkbox. onCreate requests the left
 * list. Its success callback selects the first entry and requests that entry's members, and a
 * left-row click makes the same request for another entry. Member callbacks rebuild mList and
 * reset mCheckedMap, which the right adapter shares; row clicks and the select-all box then edit
 * that map by position. The done button returns the selected group id plus comma-joined user ids
 * and names with RESULT_OK.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.adapter.TDisplayContactGroupAdapter;
import com.quavidex.xxt.android.adapter.TSelectContactPersonalAdapter;
import com.quavidex.xxt.android.entiy.Contacts;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.getJson.GetClassStudentTask;
import com.quavidex.xxt.android.getJson.TGetClassGroupTask;
import com.quavidex.xxt.android.getJson.TGetTeacherGroupDetailTask;
import com.quavidex.xxt.android.getJson.TGetTeacherGroupTask;
import com.quavidex.xxt.android.util.DialogUtils;
import com.quavidex.xxt.android.util.LocalSettingUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TselectContactPersonalActivity extends BaseClientActivity implements View.OnClickListener,
		TGetClassGroupTask.GetClassGroupTaskCallback ,GetClassStudentTask.GetClassStudentCallback,TGetTeacherGroupTask.GetTeacherGroupCallback,TGetTeacherGroupDetailTask.GetTeacherGroupDetailCallback{

	private static final String TAG = "TselectContactPersonalActivity";
	private Button mBackbutton;
	private Button mSubmitBtn;
	private ListView mListView;
	private List<Contacts> mList;
	private TSelectContactPersonalAdapter mAdapter;
	private ListView mLeftListView;
	private List<Contacts> mLeftList;
	private TDisplayContactGroupAdapter mLeftAdapter;
	/**
	 * Checked state of the right-hand rows, keyed by position and shared with mAdapter. It is
	 * cleared each time a member list arrives or fails.
	 */
	private HashMap<Integer, Boolean> mCheckedMap;
	private CheckBox checkAll;//全选按钮
	/**
	 * Id of the left entry whose members are shown. It is returned as "groupid" however many
	 * people are ticked.
	 */
	private String mCheckedGroupId;
	private String mCheckedUserId;
	private String mCheckedName;
	private User user;
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_select_contact_personal_activity);
		mBackbutton = (Button)findViewById(R.id.reback_btn);
		mBackbutton.setOnClickListener(this);
		mSubmitBtn = (Button)findViewById(R.id.done);
		mSubmitBtn.setOnClickListener(this);
		
		checkAll = (CheckBox)findViewById(R.id.check_all);
		
		//全选
		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Sets every current right-hand row to the new state and redraws. This also fires
				// when a left-row click or updateCheckAllState flips the box in code.
				for(int i = 0 ;i < mList.size(); i++){
					mCheckedMap.put(i,isChecked);
				}
				mAdapter.notifyDataSetChanged();
				
			}
		});
		
		mListView = (ListView)findViewById(R.id.listview);
		mCheckedMap = new HashMap<Integer, Boolean>();
		mList = new ArrayList<Contacts>();
		mAdapter = new TSelectContactPersonalAdapter(mList, this, mCheckedMap);
		mListView.setAdapter(mAdapter);
		//右边列表中条目的点击事件，改变checkbox显示
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The holder comes from the row's view tag. Toggling its checkbox directly and
				// copying the value into the map avoids redrawing the whole list.
				TSelectContactPersonalAdapter.Holder holder = (TSelectContactPersonalAdapter.Holder)view.getTag();
				holder.stateCheckBox.toggle();
				//改变当前item的check状态
				mCheckedMap.put(position, holder.stateCheckBox.isChecked());	
				//改变check的全选按钮状态
				updateCheckAllState();
			}
		});
		
		mLeftListView = (ListView)findViewById(R.id.listview_left);
		
		mLeftList = new ArrayList<Contacts>();
		
		mLeftAdapter = new TDisplayContactGroupAdapter(mLeftList, this);
		mLeftListView.setAdapter(mLeftAdapter);
		//分组列表中条目的点击事件，改变右边的列表显示
		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// If the box was on, unticking it runs its listener, which marks every row of the
				// outgoing member list unchecked.
				checkAll.setChecked(false);
				//让分组列表的item获得焦点
		        mLeftAdapter.setPosition(position);
		        //刷新分组列表
		        mLeftAdapter.notifyDataSetChanged();	
		        // The id is stored before the detail request, so the returned groupid always
		        // matches the last clicked entry.
		        mCheckedGroupId =mLeftList.get(position).getClassId();
		        //我的班级获取班级的详细信息。
				if (type == 1) {
					// Type 1 loads class students and type 3 loads teacher-group members. The
					// classId field carries both kinds of id.
					getClassGroupDetail(user,mLeftList.get(position).getClassId());
				}else if (type == 3) { //教师分组获取分组的信息。
					GetTeacherGroupDetail(user,mLeftList.get(position).getClassId());
				}
			}
		});
		
		user = (User) getIntent().getSerializableExtra("user");
		//显示进度框
		showLoadingDialog("");
		
		// Both the left-row click handler and the request below branch on this value. It is -1
		// when absent, and a value other than 1 or 3 starts no request.
		type = getIntent().getIntExtra("type", -1);
		//我的班级 显示版块
		if (type == 1) {
			//提醒业务号的提示框
              if(LocalSettingUtils.getBooleanValue("dialog_for_business",true)){
           	   // Shown only while the stored "dialog_for_business" flag is true, which is also its
           	   // value when it has never been set.
           	   DialogUtils.showIsbusinessTipDialog(this);
              }
			new TGetClassGroupTask(this, user).getClassGroup();
		}else if (type == 3) { //教师分组
			new TGetTeacherGroupTask(this).GetTacherGroup(user);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("TselectContactPersonalActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("TselectContactPersonalActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reback_btn:
			finish();
			break;
		case R.id.done:
			//右边展示的学生的信息
			StringBuilder idBuilder = new StringBuilder();
			StringBuilder nameBuilder = new StringBuilder();
			// Each ticked row adds its user id and name, each followed by a comma. Ticking ids u1
			// and u2 gives "u1,u2,", and ticking nothing gives empty strings. The order follows
			// HashMap iteration.
			Iterator<Map.Entry<Integer, Boolean>> iter = mCheckedMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, Boolean> entry = iter.next();
				int key = entry.getKey();
				boolean val = entry.getValue();
				if (val) {
					idBuilder.append(mList.get(key).getUserId()+",");
					nameBuilder.append(mList.get(key).getUserName()+",");
				}
			}
			Log.e(TAG, idBuilder.toString());
			Log.e(TAG, nameBuilder.toString());
			Intent data = new Intent();
			// groupid is the single left entry currently in view, not a list of groups.
			data.putExtra("groupid", mCheckedGroupId);
			data.putExtra("userid", idBuilder.toString());
			data.putExtra("name", nameBuilder.toString());
			setResult(RESULT_OK,data);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void doGetClassGroupTaskSucess(String sucess) {
		disDialog();
		// Left entries store the name with setClassName, while right-hand rows use setUserName.
		JSONObject jsonObject = JSON.parseObject(sucess);
		if (jsonObject !=null) {
			String code = jsonObject.getString("code");
			if (!TextUtils.isEmpty(code)&&code.equals("100")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				if (jsonArray !=null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						if (jObject != null) {
							String className = jObject.getString("classaName");
							String classId = jObject.getString("classId");
							Contacts contact = new Contacts();
							contact.setClassName(className);
							contact.setClassId(classId);
							mLeftList.add(contact);
						}
					}
				}
			}
		}
		mLeftAdapter.notifyDataSetChanged();
		// If there is at least one entry, the first is selected by default and its students are
		// requested. An empty or non-"100" body leaves the right list as it was.
		if (mLeftList.size()>0) {
			mCheckedGroupId = mLeftList.get(0).getClassId();
			getClassGroupDetail(user,mLeftList.get(0).getClassId());
		}
	}

	@Override
	public void doGetClassGroupTaskFail(String fail) {
		disDialog();
		//取到分组的信息失败，清空空间分组
        clearLeftList();
	}
	
	/**
	 * 获取班级学生的信息
	 */
	private void getClassGroupDetail(User user,String classId){
		// Opens a loading dialog that the student callbacks dismiss. user must be non-null,
		// because its school code and config name are read here.
		showLoadingDialog("");
		new GetClassStudentTask(user.getSchoolCode(),classId,user.getConfigName(),
				this).getClassStudent();
	}
	
	/**
	 * 获取教师分组的信息
	 */
	private void GetTeacherGroupDetail(User user,String classId){
		// Same pattern as getClassGroupDetail, but it sends the teacher-group detail request
		// instead.
		showLoadingDialog("");
		new TGetTeacherGroupDetailTask(this).GetTacherGroupDetail(user,classId);
	}

	@Override
	public void doGetClassStudentCallbackSucess(String sucess) {
		disDialog();
		mList.clear();
		mCheckedMap.clear();
		// Both collections are cleared first, so old members never mix with new ones and the map
		// keys restart at 0. An empty response skips parsing and leaves the list empty.
		if (!TextUtils.isEmpty(sucess)) {
			JSONObject jsonObject = JSON.parseObject(sucess);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				if (!TextUtils.isEmpty(code)&&code.equals("100")) {
					JSONArray jsonArray = jsonObject.getJSONArray("body");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							if (jObject != null) {
								String name = jObject.getString("userName");
								// fastjson's getBooleanValue gives false when "isbusiness" is
								// absent. The flag is stored on each student contact.
								boolean isBusiness = jObject.getBooleanValue("isbusiness");
								String mobile = jObject.getString("mobile");
								String studentId = jObject.getString("onlyUID");
								Contacts contacts = new Contacts();
								contacts.setUserName(name);
								contacts.setUserId(studentId);
								contacts.setBusiness(isBusiness);
								mList.add(contacts);
								//默认都设置成未选中
								mCheckedMap.put(i, false);
							}
						}
					}
				}
			}
		}
		
		mAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void doGetClassStudentCallbackFail(String fail) {
		disDialog();
		//获取到班级学生信息失败，清空学生列表
		clearList();
	}

	@Override
	public void doGetTeacherGroupSucess(String sucess) {
		disDialog();
		// The right side is cleared here because members of the first group are requested again
		// below.
		mList.clear();
		mCheckedMap.clear();
		JSONObject jsonObject = JSON.parseObject(sucess);
		if (jsonObject != null) {
			String code = jsonObject.getString("code");
			if (!TextUtils.isEmpty(code)&&code.equals("100")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						if (jObject != null) {
							// Same keys as the single-pane picker: "group_id" is the id and "ksmc"
							// is the name.
							String groupId = jObject.getString("group_id");
							String groupName = jObject.getString("ksmc");
							Contacts contact = new Contacts();
							contact.setClassName(groupName);
							contact.setClassId(groupId);
							mLeftList.add(contact);
						}
					}
				}
			}
		}
		mLeftAdapter.notifyDataSetChanged();
		// With at least one group, the first is selected and its members are loaded, just as for
		// classes.
		if (mLeftList.size()>0) {
			mCheckedGroupId = mLeftList.get(0).getClassId();
			GetTeacherGroupDetail(user,mLeftList.get(0).getClassId());
		}
		
	}

	@Override
	public void doGetTeacherGroupFail(String fail) {
		disDialog();
		clearLeftList();
	}

	@Override
	public void doGetTeacherGroupDetailSucess(String sucess) {
		disDialog();
		mList.clear();
		mCheckedMap.clear();
		JSONObject jsonObject = JSON.parseObject(sucess);
		if (jsonObject != null) {
			String code = jsonObject.getString("code");
			if (!TextUtils.isEmpty(code)&&code.equals("100")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						// Group members carry only a name and "onlyUID"; no business flag is set,
						// unlike class students.
						if (jObject != null) {
							String name = jObject.getString("userName");
							String uid = jObject.getString("onlyUID");
							 Contacts contacts = new Contacts();
							   contacts.setUserName(name);
							   contacts.setUserId(uid);
							   mList.add(contacts);
							   //默认都设置成未选中
							   mCheckedMap.put(i, false);
						}
					}
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void doGetTeacherGroupDetailFail(String fail) {
		// A failed detail request empties only the right list. The left list and mCheckedGroupId
		// keep their values.
		disDialog();
		clearList();
	}
	
	/**
	 * 清空左边的分组信息
	 */
	private void clearLeftList(){
		// Only the left entries are removed. The right-hand rows and their ticks are unchanged.
		mLeftList.clear();
		mLeftAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 清空右边的列表
	 */
	private void clearList(){
		mList.clear();
		mCheckedMap.clear();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 全选与否的状态判断
	 */
	private void updateCheckAllState(){
		// Counts the ticked rows. All ticked turns select-all on, none ticked turns it off, and a
		// partial count leaves it unchanged. Turning it on runs its listener, which rewrites every
		// entry as true.
		int checkedSize = 0;
		Iterator<Map.Entry<Integer, Boolean>> iter = mCheckedMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iter.next();
			int key = entry.getKey();
			boolean val = entry.getValue();
			if (val) {
				checkedSize ++;
			}
		}
		if (mList.size() == checkedSize) {
			checkAll.setChecked(true);
		}else if(checkedSize == 0){
			checkAll.setChecked(false);
		}
		
	}
	
}
