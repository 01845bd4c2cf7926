/*
 * Lists either the students of a class or the teachers in a group, chosen by the launching Intent,
 * and opens a contact detail screen for a tapped row. initView reads "name", "id", "type" and a
 * serialized "user" from the Intent. With a non-empty id and a user, type 0 loads students through
 * GetClassStudentTask, which reports back through the two callback methods; any other type posts a
 * type 56 request directly. Both paths append ContactsContentItem rows to mList and refresh the
 * shared SampleAdapter, with mDialog shown before each request and dismissed when it ends.
 */
package com.quavidex.xxt.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.getJson.GetClassStudentTask;
import com.quavidex.xxt.android.item.ContactsContentItem;
import com.quavidex.xxt.android.jsonstring.TeacherUserEntity;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 教师关联家长
 */
public class TClassStudentActivity extends Activity implements View.OnClickListener,
		GetClassStudentTask.GetClassStudentCallback {
	private static final String TAG = "TClassStudentActivity";
	private Button mBackButton;
	private TextView mClassNameTxt;
	private ListView mListView;
	private SampleAdapter mAdapter;
	private Drawable mIcon;
	private User user;
	private ArrayList<SampleAdapter.ContentItem> mList;

	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, because Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_class_student_activity);
		initView();
	}

	private void initView() {
		mBackButton = (Button) findViewById(R.id.reback_btn);
		mBackButton.setOnClickListener(this);
		mClassNameTxt = (TextView) findViewById(R.id.name);
		mListView = (ListView) findViewById(R.id.comm_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent it = new Intent(TClassStudentActivity.this, TContactDetailActivity.class);
				// This cast holds because both loaders add only ContactsContentItem rows to mList.
				ContactsContentItem item = (ContactsContentItem) mList.get(arg2);
				Bundle bundle = new Bundle();
				bundle.putString("name", item.name);
				// The "num" extra carries the mobile number stored in userid.
				bundle.putString("num", item.userid);
				it.putExtras(bundle);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// setFlags replaces the flags instead of adding to them, so only
				// FLAG_ACTIVITY_NEW_TASK is set when the activity starts.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}
		});
		Intent it = getIntent();
		String name = it.getStringExtra("name");
		String id = it.getStringExtra("id");
		int type = it.getIntExtra("type", 0);
		user = (User) it.getSerializableExtra("user");
		if (!TextUtils.isEmpty(name)) {
			mClassNameTxt.setText(name);
		}
		// Without both an id and a user, nothing is loaded and the list stays empty.
		if (!TextUtils.isEmpty(id) && null != user) {
			// 班级 & 职务
			if (type == 0) {// 班级
				mIcon = this.getResources().getDrawable(R.drawable.stu_left_menu_henad);
				getClassStuent(user, id);
			} else {// 职务名
				mIcon = this.getResources().getDrawable(R.drawable.stu_left_menu_henad);
				getTeacher(user, id);
			}
		}
	}

	/**
	 * 获取班级学生
	 * 
	 * @param user
	 * @param classId
	 */
	private void getClassStuent(User user, String classId) {
		mDialog = ProgressDialog.show(this, null, getString(R.string.loading));
		// This request uses the config name from XXTApplication rather than from user; its result
		// comes back through doGetClassStudentCallbackSucess or doGetClassStudentCallbackFail.
		new GetClassStudentTask(user.getSchoolCode(), classId, XXTApplication.getConfigName(), this).getClassStudent();
	}

	@Override
	protected void onPause() {
		// The page end is recorded before the session pause, mirroring the order used in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.reback_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void doGetClassStudentCallbackSucess(String sucess) {
		Log.e(TAG, sucess);
		// mDialog is null until a request has been started, hence the check.
		if (null != mDialog) {
			mDialog.dismiss();
		}
		if (!TextUtils.isEmpty(sucess)) {
			JSONObject jsonObject = JSON.parseObject(sucess);
			if (null != jsonObject) {
				String code = jsonObject.getString("code");
				// Rows are added only when the code is "100", and they are appended to whatever
				// mList already holds.
				if (!TextUtils.isEmpty(code) && code.equals("100")) {
					JSONArray jsonArray = jsonObject.getJSONArray("body");
					if (null != jsonArray) {
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							if (null != jObject) {
								String name = jObject.getString("userName");
								boolean isBusiness = jObject.getBooleanValue("isbusiness");
								String mobile = jObject.getString("mobile");
								ContactsContentItem item = new ContactsContentItem();
								item.name = name;
								// When "isbusiness" is missing it reads as false, so the student
								// still gets the not-subscribed notice in num with showNum set.
								if (isBusiness) {// 已经购买校信通
									item.showNum = false;
								} else {// 没购买
									item.showNum = true;
									item.num = "未订购校信通套餐";
								}
								// The mobile number is stored as userid and is later passed on as
								// "num" when a row is tapped.
								item.userid = mobile;
								item.headDrawable = mIcon;
								mList.add(item);
							}
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void doGetClassStudentCallbackFail(String fail) {
		if (null != mDialog) {
			mDialog.dismiss();
		}
	}

	/**
	 * 获取学校其它教师
	 * 
	 * @param user
	 * @param id
	 */
	private void getTeacher(User user, String id) {
		mDialog = ProgressDialog.show(this, null, getString(R.string.loading));
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		// Type 56 asks for the users in the group given by id.
		mParams.put("type", 56);
		TeacherUserEntity entity = new TeacherUserEntity();
		entity.setGroupid(id);
		entity.setSchoolcode(user.getSchoolCode());
		entity.setConfigname(user.getConfigName());
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);

		mClient.post("http://service.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				mDialog.dismiss();
				if (null == arg2 || arg2.length <= 0) {
				} else {
					JSONObject jsonObject = JSON.parseObject(new String(arg2));
					if (null != jsonObject) {
						String code = jsonObject.getString("code");
						if (!TextUtils.isEmpty(code) && code.equals("100")) {
							JSONArray jsonArray = jsonObject.getJSONArray("body");
							if (null != jsonArray) {
								for (int i = 0; i < jsonArray.size(); i++) {
									JSONObject jObject = jsonArray.getJSONObject(i);
									if (null != jObject) {
										String name = jObject.getString("userName");
										String mobile = jObject.getString("mobile");
										ContactsContentItem item = new ContactsContentItem();
										item.name = name;
										// Teacher rows leave showNum and num unset, so they keep
										// the item's defaults.
										item.headDrawable = mIcon;
										item.userid = mobile;
										mList.add(item);
									}
								}
							}
							// The list is refreshed only when the code is "100"; a response with
							// any other code changes nothing on screen.
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// A failed request only closes the dialog, and the list keeps its current
				// contents.
				mDialog.dismiss();
			}
		});
	}

}
