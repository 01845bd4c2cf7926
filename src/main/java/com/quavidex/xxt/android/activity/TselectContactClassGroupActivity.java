/*
 * Lets the user tick several whole groups in one list and returns their names and ids to the
 * calling screen. onCreate reads the "type" extra. Type 2 starts a class-group request and type 5
 * starts a teacher-group request. The matching success callback fills mList and marks each parsed
 * row unchecked in mMap, and the adapter reads that same map to draw its checkboxes. Row clicks,
 * the select-all box and updateCheckAllState all read or write mMap by list position. The done
 * button turns the ticked positions into comma-joined strings and finishes with RESULT_OK.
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
import com.quavidex.xxt.android.adapter.TSelectContactPersonalAdapter;
import com.quavidex.xxt.android.entiy.Contacts;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.getJson.TGetClassGroupTask;
import com.quavidex.xxt.android.getJson.TGetTeacherGroupTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TselectContactClassGroupActivity extends BaseClientActivity implements View.OnClickListener, 
								TGetClassGroupTask.GetClassGroupTaskCallback ,TGetTeacherGroupTask.GetTeacherGroupCallback{

	private static final String TAG = "TselectContactClassGroupActivity";
	private List<Contacts> mList;
	private ListView mListView;
	private TSelectContactPersonalAdapter mAdapter;
	/**
	 * Checked state per row, keyed by list position. The adapter holds this same map instance, so
	 * changes made here appear after notifyDataSetChanged.
	 */
	private HashMap<Integer, Boolean> mMap;
	private Button mSubmitbutton;
	private Button mBackButton;
	private CheckBox checkAll;//全选按钮
	private int type;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_select_class_group_activity);
		// This is -1 when the extra is missing. Only 2 and 5 start a request further down.
		type = getIntent().getIntExtra("type", -1);
		mSubmitbutton = (Button)findViewById(R.id.done);
		mSubmitbutton.setOnClickListener(this);
		mBackButton = (Button)findViewById(R.id.reback_btn);
		mBackButton.setOnClickListener(this);
		mListView = (ListView)findViewById(R.id.listview);
		mList = new ArrayList<Contacts>();
		mMap = new HashMap<Integer, Boolean>();
		mAdapter = new TSelectContactPersonalAdapter(mList, this,mMap);
		mListView.setAdapter(mAdapter);
		//分组列表中条目的点击事件，改变checkbox显示
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The cast needs the view tag to hold the adapter's Holder. Toggling that holder's
				// checkbox and copying the new value into mMap keeps the screen and the map in
				// step without redrawing the list.
				TSelectContactPersonalAdapter.Holder holder = (TSelectContactPersonalAdapter.Holder)view.getTag();
				holder.stateCheckBox.toggle();
				//改变当前item的check状态
				mMap.put(position, holder.stateCheckBox.isChecked());	
				//选中全部按钮
				updateCheckAllState();
			}
		});	
		
		checkAll = (CheckBox)findViewById(R.id.check_all);
		
		//全选
		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes the new state for every position from 0 to size-1, then redraws. This
				// also runs when updateCheckAllState calls setChecked and the box actually flips,
				// because the listener fires on programmatic changes too.
				for(int i = 0 ;i < mList.size(); i++){
					mMap.put(i,isChecked);
				}
				mAdapter.notifyDataSetChanged();
				
			}
		});
		
		
		
		// Only the four callbacks dismiss this dialog. For a type other than 2 or 5, no request
		// starts here.
		showLoadingDialog("");
		user = (User) getIntent().getSerializableExtra("user");
		if (type == 2) {
			
			new TGetClassGroupTask(this, user).getClassGroup();
			
		} else if (type == 5) {
			new TGetTeacherGroupTask(this).GetTacherGroup(user);
		}
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("TselectContactClassGroupActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("TselectContactClassGroupActivity");
		MobclickAgent.onPause(this);
	}
	

	@Override
	public void doGetClassGroupTaskSucess(String sucess) {
		disDialog();
		// Rows are rebuilt from scratch. Only code "100" with a non-null "body" array yields rows;
		// in every other case the list stays empty but is still redrawn.
		mList.clear();
		JSONObject jsonObject = JSON.parseObject(sucess);
		if (jsonObject != null) {
			String code = jsonObject.getString("code");
			if (!TextUtils.isEmpty(code)&&code.equals("100")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						if (jObject != null) {
							// Class rows store the class name in the userName field, which is the
							// field onClick reads as the display name.
							String className = jObject.getString("classaName");
							String classId = jObject.getString("classId");
							Contacts contact = new Contacts();
							contact.setUserName(className);
							contact.setClassId(classId);
							mList.add(contact);
							//默认都设置成未选中
							mMap.put(i, false);
						}
					}
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void doGetClassGroupTaskFail(String fail) {
		// On failure the loading dialog is closed and the list is shown empty.
		disDialog();
		mList.clear();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.done) {
			StringBuilder nameBuilder = new StringBuilder();
			StringBuilder idBuilder = new StringBuilder();
			//检验选中的position,进而取到groupid,和组名
			Iterator<Map.Entry<Integer, Boolean>> iterator = mMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, Boolean> entry = iterator.next();
				int key = entry.getKey();
				boolean val = entry.getValue();
				if (val) {
					nameBuilder.append(mList.get(key).getUserName()).append(",");
					idBuilder.append(mList.get(key).getClassId()).append(",");
				}
			}
			String name = nameBuilder.toString();
			String groupId = idBuilder.toString();
			Intent it = new Intent();
			it.putExtra("groupid", groupId);
			it.putExtra("name", name);
			setResult(RESULT_OK, it);
			finish();
			// Logs the joined result. This still runs because finish() only schedules the close.
			Log.e(TAG, name+","+groupId);
		}else if (v.getId() == R.id.reback_btn) {
			finish();
		}
	}
	
	/**
	 * 全选与否的状态判断
	 */
	private void updateCheckAllState(){
		// Counts the true entries in mMap. With 3 rows, 3 ticked turns the box on and 0 ticked
		// turns it off. A count of 1 or 2 leaves the box as it was, so unticking one row after
		// select-all keeps the box ticked.
		int checkedSize = 0;
		Iterator<Map.Entry<Integer, Boolean>> iter = mMap.entrySet().iterator();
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

	@Override
	public void doGetTeacherGroupSucess(String sucess) {
		disDialog();
		mList.clear();
		JSONObject jsonObject = JSON.parseObject(sucess);
		if (jsonObject != null) {
			String code = jsonObject.getString("code");
			if (!TextUtils.isEmpty(code)&&code.equals("100")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						if (jObject != null) {
							String groupId = jObject.getString("group_id");
							// Teacher groups use "group_id" as the id and "ksmc" as the name. They
							// are stored in the same fields as class rows, so onClick treats both
							// kinds alike.
							String groupName = jObject.getString("ksmc");
							Contacts contact = new Contacts();
							contact.setUserName(groupName);
							contact.setClassId(groupId);
							mList.add(contact);
							//默认都设置成未选中
							mMap.put(i, false);
						}
					}
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void doGetTeacherGroupFail(String fail) {
		disDialog();
		mList.clear();
		mAdapter.notifyDataSetChanged();
		
	}

}
