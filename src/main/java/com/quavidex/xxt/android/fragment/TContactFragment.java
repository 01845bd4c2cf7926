/*
 * Shows a teacher's contact book as two panes: groups on the left and the members of the selected
 * group on the right. A radio group switches between class groups and teacher groups. The left
 * list is loaded by an HTTP post; on success the first group is selected and its members are
 * fetched by a task that calls back into this fragment. The callbacks fill the right list, and
 * tapping a member opens a detail screen. Both lists, the `type` mode, the `currentGroup` index
 * and the single `mDialog` field are shared by the listeners and the callbacks.
 */
package com.quavidex.xxt.android.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.TContactDetailInfoActivity;
import com.quavidex.xxt.android.adapter.TDisplayContactGroupAdapter;
import com.quavidex.xxt.android.adapter.TSelectContactPersonalAdapter;
import com.quavidex.xxt.android.entiy.Contacts;
import com.quavidex.xxt.android.entiy.ParentInfoEntity;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.getJson.GetClassStudentTask;
import com.quavidex.xxt.android.getJson.TGetTeacherGroupDetailTask;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.quavidex.xxt.android.util.DialogUtils;
import com.quavidex.xxt.android.util.LocalSettingUtils;
import com.quavidex.xxt.android.util.LogUtils;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TContactFragment extends Fragment implements View.OnClickListener,
		GetClassStudentTask.GetClassStudentCallback, TGetTeacherGroupDetailTask.GetTeacherGroupDetailCallback {

	/**
	 * Also used as the analytics page name in onResume and onPause.
	 */
	private static final String TAG="TContactFragment";
	public static final int CONTACT_STUDENT = 0;
	public static final int CONTACT_TEACHER = 1;
	private RadioGroup mGroup;
	private RadioButton mRadioBtn;
	private ListView mLeftListView;
	private ListView mRightListView;
	private TDisplayContactGroupAdapter mLeftAdapter;
	private TSelectContactPersonalAdapter mRightAdapter;
	private List<Contacts> mLeftList;
	private List<Contacts> mRightList;
	private Button updateBtn;
	private Button rebackBtn;
	private TextView titleTV;
	private ProgressDialog mDialog;
	private User user;
	/**
	 * Decides which fetch runs when a group is tapped and which extras are sent when a member is
	 * tapped. Radio button btn1 sets it to student mode and btn2 to teacher mode.
	 */
	private int type = CONTACT_STUDENT;
	/**
	 * Index into mLeftList of the selected group. The member click listener reads it to label the
	 * detail screen, so it must always point at a valid entry while the right list holds items.
	 */
	private int currentGroup = 0;
	/**
	 * Taken from getActivity() in onCreateView. The listeners and network handlers all rely on it
	 * being set there.
	 */
	private FragmentActivity activity;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		XXTApplication.setCanexitApp(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View containerView = inflater.inflate(R.layout.teacher_contact_fragment, container, false);
		activity=getActivity();
		titleTV = (TextView) containerView.findViewById(R.id.title_tv);
		titleTV.setText("通讯录");
		updateBtn = (Button) containerView.findViewById(R.id.update_btn);
		updateBtn.setOnClickListener(this);
		rebackBtn  = (Button) containerView.findViewById(R.id.reback_btn);
		rebackBtn.setVisibility(View.INVISIBLE);
		mLeftListView = (ListView) containerView.findViewById(R.id.left_listview);
		mLeftList = new ArrayList<Contacts>();
		mLeftAdapter = new TDisplayContactGroupAdapter(mLeftList, activity);
		mLeftListView.setAdapter(mLeftAdapter);
		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored so that a later tap in the right pane knows the name and id of the group
				// its member list came from.
				currentGroup = position;
				mLeftAdapter.setPosition(position);
				mLeftAdapter.notifyDataSetChanged();
				if(type == CONTACT_STUDENT){
					// The classId field holds a class id in student mode and a group_id in teacher
					// mode (see the teacher group parser), so the same getter serves both fetches.
					getClassGroupDetail(user, mLeftList.get(position).getClassId());
				}else if(type == CONTACT_TEACHER){
					getTeacherGroupDetail(user, mLeftList.get(position).getClassId());
				}
			}
		});
		mRightListView = (ListView) containerView.findViewById(R.id.right_listview);
		mRightList = new ArrayList<Contacts>();
		mRightAdapter = new TSelectContactPersonalAdapter(mRightList, activity);
		mRightListView.setAdapter(mRightAdapter);
		mRightAdapter.showCheckbox=false;
		mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(activity, TContactDetailInfoActivity.class);
				it.putExtra("group", mLeftList.get(currentGroup).getClassName());
				it.putExtra("groupid", mLeftList.get(currentGroup).getClassId());
				it.putExtra("name", mRightList.get(position).getUserName());
				it.putExtra("userid", mRightList.get(position).getUserId());
				it.putExtra("call", mRightList.get(position).getMobile());
				// Students are sent with a type extra of 1 plus the whole Contacts object, so the
				// parent list travels with it. Teachers are sent with a type extra of 3 and no
				// object.
				if(type == CONTACT_STUDENT){
					it.putExtra("type", 1);
					it.putExtra("stuendsinfo", (Serializable) mRightList.get(position));
				}else if(type == CONTACT_TEACHER){
					it.putExtra("type", 3);
				}
				// The user passed on is read again from the host activity's intent rather than
				// taken from the `user` field.
				it.putExtra("user", (User) activity.getIntent().getSerializableExtra("user"));
				startActivity(it);
			}
		});
		mRadioBtn = (RadioButton) containerView.findViewById(R.id.btn1);
		// This box is checked before the change listener is attached below, so no fetch fires
		// here. The first load happens in onActivityCreated.
		mRadioBtn.setChecked(true);
		mGroup = (RadioGroup) containerView.findViewById(R.id.group);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//清除旧数据
				mLeftList.clear();
				mRightList.clear();
				//重置当前组
				currentGroup = 0;
				switch (checkedId) {
				case R.id.btn1:
					type = CONTACT_STUDENT;
					getClassGroup(user);
					break;
				case R.id.btn2:
					type = CONTACT_TEACHER;
					getTeacherGroup(user);
					break;
				default:
					break;
				}
				// Notifying right away blanks both panes while the new request is still running.
				mLeftAdapter.notifyDataSetChanged();
				mRightAdapter.notifyDataSetChanged();
			}
		});
		return containerView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// `user` must be set before getClassGroup runs, because every fetch reads its fields.
		user = (User) activity.getIntent().getSerializableExtra("user");
		// The tip dialog is shown unless the "dialog_for_business" setting has been stored as
		// false.
		if(LocalSettingUtils.getBooleanValue("dialog_for_business", true)){
			DialogUtils.showIsbusinessTipDialog(activity);
		}
		// Starts in student mode, matching btn1 being checked.
		getClassGroup(user);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reback_btn:
			break;
		case R.id.update_btn:
			break;
		default:
			break;
		}
	}
    /**
     * 获取老师分组详情
     * @param user
     * @param groupId
     */
	private void getTeacherGroupDetail(User user, String groupId) {
		mDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading));
		new TGetTeacherGroupDetailTask(this).GetTacherGroupDetail(user, groupId);
	}
	 /**
     * 获取班级分组详情
     * @param user
     * @param classId
     */
	private void getClassGroupDetail(User user, String classId) {
		mDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading));
		new GetClassStudentTask(user.getSchoolCode(), classId, user.getConfigName(), this).getClassStudent();
	}

	/**
	 * 获取班级分组
	 * @param user
	 */
	private void getClassGroup(final User user) {
		// Shows a progress dialog and then posts type 22 with the user's fields as a JSON "data"
		// parameter. A reply whose code is "100" has each body entry turned into a Contacts item
		// (classaName and classId) and appended to mLeftList. Any other reply, or an empty one,
		// adds nothing and leaves the right pane as it was. Example: a body with two classes gives
		// two left rows, highlights row 0 and fetches that first class's students.
		mDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading));
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 22);
		UserEntity entity = new UserEntity();
		entity.setSchoolcode(user.getSchoolCode());
		entity.setConfigname(user.getConfigName());
		// Numeric user fields are sent as strings by joining them with "".
		entity.setUsertype(user.getUserType() + "");
		entity.setUid(user.getOnlyUID() + "");
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);
		mClient.post("http://api.example/myIOSData.action", mParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] arg2) {
						// The dialog is closed before parsing because the member fetch started
						// below opens a dialog of its own.
						TContactFragment.this.mDialog.dismiss();
						if (arg2 != null && arg2.length > 0) {
							JSONObject jsonObject = JSON.parseObject(new String(
									arg2));
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								if (!TextUtils.isEmpty(code)
										&& code.equals("100")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("body");
									if (jsonArray != null) {
										for (int i = 0; i < jsonArray.size(); i++) {
											JSONObject jObject = jsonArray
													.getJSONObject(i);
											if (jObject != null) {
												String className = jObject.getString("classaName");
												String classId = jObject.getString("classId");
												Contacts contact = new Contacts();
												contact.setClassId(classId);
												contact.setClassName(className);
												mLeftList.add(contact);
											}
										}
									}
								}
							}
						}
						// Selecting row 0 here fills the right pane without a tap. It agrees with
						// `currentGroup`, which has already been reset to 0.
						if (!mLeftList.isEmpty()) {
							mLeftAdapter.setPosition(0);
							getClassGroupDetail(user, mLeftList.get(0).getClassId());
						}
						mLeftAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						TContactFragment.this.mDialog.dismiss();
						clearLeftList();
					}
				});
	}

	/**
	 * 获取老师分组
	 * @param user
	 */
	private void getTeacherGroup(final User user) {
		// Works like getClassGroup but posts type 38 and sends isschadmin and userid instead of
		// usertype and uid. Each body entry's group_id and ksmc become the classId and className
		// of a left row, and the first group's members are then fetched through the teacher-detail
		// task.
		mDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading));
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 38);
		UserEntity entity = new UserEntity();
		entity.setSchoolcode(user.getSchoolCode());
		entity.setConfigname(user.getConfigName());
		entity.setIsschadmin(user.getIsschadmin() + "");
		entity.setUserid(user.getUserID());
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);
		mClient.post("http://api.example/myIOSData.action", mParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] arg2) {
						TContactFragment.this.mDialog.dismiss();
						if (arg2 != null && arg2.length > 0) {
							final JSONObject jsonObject = JSON.parseObject(new String(arg2));
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								if (!TextUtils.isEmpty(code)
										&& code.equals("100")) {
									JSONArray jsonArray = jsonObject.getJSONArray("body");
									if (jsonArray != null) {
										for (int i = 0; i < jsonArray.size(); i++) {
											JSONObject jObject = jsonArray
													.getJSONObject(i);
											if (jObject != null) {
												String groupId = jObject.getString("group_id");
												String groupName = jObject.getString("ksmc");
												Contacts contact = new Contacts();
												contact.setClassId(groupId);
												contact.setClassName(groupName);
												mLeftList.add(contact);
											}
										}
									}
								}
							}
						}
						if (!mLeftList.isEmpty()) {
							mLeftAdapter.setPosition(0);
							getTeacherGroupDetail(user,	mLeftList.get(0).getClassId());
						}
						mLeftAdapter.notifyDataSetChanged();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismessDialg();
						clearLeftList();
					}
				});
	}


	@Override
	public void doGetClassStudentCallbackSucess(String sucess) {
		dismessDialg();
		mRightList.clear();
		LogUtils.e(TAG, "classlist:"+sucess);
		JSONObject jsonObject = JSON.parseObject(sucess);
		if (jsonObject != null) {
			String code = jsonObject.getString("code");
			if (!TextUtils.isEmpty(code) && code.equals("100")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						if (jObject != null) {
							String name = jObject.getString("userName");
							boolean isBusiness = jObject.getBooleanValue("isbusiness");
							String mobile = jObject.getString("mobile");
							String studentId=jObject.getString("onlyUID");
							String listParent = jObject.getString("listParent");
							Contacts contacts = new Contacts();
							contacts.setUserName(name);
							contacts.setUserId(studentId);
							contacts.setBusiness(isBusiness);
							contacts.setMobile(mobile);
							// listParent comes as a JSON string and is parsed into
							// ParentInfoEntity objects. If it is empty, parses to an empty list,
							// or throws while parsing, the contact is still added, just without
							// parents.
							if(!TextUtils.isEmpty(listParent)){
								try{
									List<ParentInfoEntity> parList = JSON.parseArray(listParent,ParentInfoEntity.class);
									if(parList != null && !parList.isEmpty()){
										contacts.setListParent(parList);
									}
								}catch(Exception e){
									
								}
							}
							mRightList.add(contacts);
						}
					}
				}
			}
		}
		mRightAdapter.notifyDataSetChanged();
	}

	@Override
	public void doGetClassStudentCallbackFail(String fail) {
		dismessDialg();
		clearRightList();
	}

	private void dismessDialg() {
		// Does nothing when no dialog has been shown yet or it has already been closed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

	}

	@Override
	public void doGetTeacherGroupDetailSucess(String sucess) {
		dismessDialg();
		mRightList.clear();
		final JSONObject jsonObject = JSON.parseObject(sucess);
		if (jsonObject != null) {
			String code = jsonObject.getString("code");
			if (!TextUtils.isEmpty(code) && code.equals("100")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						if (jObject != null) {
							String name = jObject.getString("userName");
							String uid = jObject.getString("onlyUID");
							String mobile = jObject.getString("mobile");
							Contacts contacts = new Contacts();
							contacts.setMobile(mobile);
							contacts.setUserName(name);
							contacts.setUserId(uid);
							mRightList.add(contacts);
						}
					}
				}
			}
		}
		mRightAdapter.notifyDataSetChanged();
	}

	@Override
	public void doGetTeacherGroupDetailFail(String fail) {
		dismessDialg();
		clearRightList();
	}

	/**
	 * Called after a failed group fetch so the left pane shows empty instead of keeping stale
	 * rows.
	 */
	private void clearLeftList(){
		mLeftList.clear();
		mLeftAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Called after a failed member fetch so the right pane shows empty.
	 */
	private void clearRightList(){
		mRightList.clear();
		mRightAdapter.notifyDataSetChanged();
	}

}
