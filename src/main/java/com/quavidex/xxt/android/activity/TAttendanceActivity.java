/*
 * Shows a teacher's classes in a left list and the attendance records of the selected class in a
 * right list. onCreate builds both lists over empty backing lists, then posts a type 22 request
 * for the current user's classes. When that succeeds, the classes fill mLeftList and the class at
 * currentGroup is loaded with a type 68 request. Tapping a class changes currentGroup, highlights
 * it through the adapter and reloads the right list. Both requests post a JSON "data" parameter to
 * the same endpoint, and each shows the loading dialog that its handlers dismiss.
 */
package com.quavidex.xxt.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.adapter.TDisplayContactGroupAdapter;
import com.quavidex.xxt.android.entiy.Contacts;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.item.THomeWorkItem;
import com.quavidex.xxt.android.jsonstring.AttendanceEntity;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 教师 考勤
 * 
 * 
 */
public class TAttendanceActivity extends BaseClientActivity implements View.OnClickListener {
	private static final String TAG = "TAttendanceActivity";
	private Drawable mHeadDrawable;

	private TDisplayContactGroupAdapter mLeftAdapter;
	private List<Contacts> mLeftList;
	private ListView mLeftListView;
	
	private SampleAdapter mRightAdapter;
	private ListView mRightListView;
	private ArrayList<SampleAdapter.ContentItem> mRightList;

	/**
	 * Index into mLeftList that chooses both the highlighted row and the class to load; it stays 0
	 * until a tap, so the first load after the class list arrives always uses the first class.
	 */
	private int currentGroup = 0; // 当前选中班级

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_attendance_activity);
		initView();

		getClassGroup(XXTApplication.getUser_2());
	}

	private void initView() {
		// Loaded once and shared by every attendance row, so rows do not each load the drawable.
		mHeadDrawable = getResources().getDrawable(R.drawable.stu_left_menu_henad);

		Button mBackButton = (Button) findViewById(R.id.reback_btn);
		mBackButton.setOnClickListener(this);

		TextView nameTxt = (TextView) findViewById(R.id.title_tv);
		nameTxt.setText(R.string.stu_main_item_kaoqing);

		mLeftListView = (ListView) findViewById(R.id.left_listview);
		mLeftList = new ArrayList<Contacts>();
		mLeftAdapter = new TDisplayContactGroupAdapter(mLeftList, this);
		mLeftListView.setAdapter(mLeftAdapter);

		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tapped position indexes mLeftList directly because the adapter is backed by
				// that same list.
				currentGroup = arg2;
				mLeftAdapter.setPosition(arg2);
				mLeftAdapter.notifyDataSetChanged();
				getAttendance(mLeftList.get(currentGroup).getClassId());
			}

		});

		mRightListView = (ListView) findViewById(R.id.right_listview);
		mRightList = new ArrayList<SampleAdapter.ContentItem>();
		mRightAdapter = new SampleAdapter(mRightList, this);
		mRightListView.setAdapter(mRightAdapter);
	}

	/**
	 * 通过User获取班级
	 * 
	 * @param user
	 */
	private void getClassGroup(User user) {
		// Dismissed by disDialog in both the success and the failure handler.
		showLoadingDialog(null);
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 22);
		UserEntity entity = new UserEntity();
		entity.setSchoolcode(user.getSchoolCode());
		entity.setConfigname(user.getConfigName());
		entity.setUsertype(String.valueOf(user.getUserType()));
		entity.setUid(String.valueOf(user.getOnlyUID()));
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);

		mClient.post("http://service.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				disDialog();
				// An empty response adds nothing but still falls through to the attendance load
				// and the refresh below.
				if (null == arg2 || arg2.length <= 0) {
					
				} else {
					JSONObject jsonObject = JSON.parseObject(new String(arg2));
					if (null != jsonObject) {
						String code = jsonObject.getString("code");
						// The code is compared as the string "100"; any other code, or a missing
						// "body", adds no classes.
						if (!TextUtils.isEmpty(code) && code.equals("100")) {
							JSONArray jsonArray = jsonObject.getJSONArray("body");
							if (null != jsonArray) {
								for (int i = 0; i < jsonArray.size(); i++) {
									JSONObject jObject = jsonArray.getJSONObject(i);
									if (null != jObject) {
										String className = jObject.getString("classaName");
										String classId = jObject.getString("classId");
										Contacts contact = new Contacts();
										contact.setClassId(classId);
										contact.setClassName(className);
										// Classes are appended rather than replaced; onCreate
										// requests them once, so the list starts empty.
										mLeftList.add(contact);
									}
								}
							}
						}
					}
				}
				// Attendance is requested only once at least one class exists, using currentGroup,
				// which is 0 on the first load.
				if (!mLeftList.isEmpty()) {
					getAttendance(mLeftList.get(currentGroup).getClassId());
				}
				mLeftAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				disDialog();
				// On failure the class list is emptied, so there is no class to tap.
				clearLeftList();
			}
		});
	}

	private void clearLeftList() {
		mLeftList.clear();
		mLeftAdapter.notifyDataSetChanged();
	}

	/**
	 * 调取接口获得考勤情况
	 * 
	 * @param classId
	 */
	private void getAttendance(String classId) {
		// Clearing and redrawing before the request means rows from the previously selected class
		// never stay on screen while the new class loads.
		mRightList.clear();
		mRightAdapter.notifyDataSetChanged();
		showLoadingDialog(null);
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 68);
		AttendanceEntity entity = new AttendanceEntity();
		entity.setClassid(classId);
		entity.setSchoolcode(XXTApplication.getUser_2().getSchoolCode());
		// Every attendance request sends the same weekday value, "0".
		entity.setWeekday("0");
		entity.setConfigname(XXTApplication.getUser_2().getConfigName());
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);
		mClient.post("http://service.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				disDialog();
				if (arg2 == null || arg2.length <= 0) {
				} else {
					String result = new String(arg2);
					// A response that decodes to an empty string shows the no-data toast.
					if (TextUtils.isEmpty(result) || result.length() <= 0) {
						showToast(R.string.no_data);
					} else {
						JSONObject jsonObject = JSON.parseObject(result);
						if (null != jsonObject) {
							// Here the code is read as an int, so "100" and 100 both match; any
							// other code shows the no-data toast, while code 100 with an empty
							// body shows nothing and leaves the list empty.
							if (jsonObject.getIntValue("code") == 100) {
								JSONArray jsonArray = jsonObject.getJSONArray("body");
								if (null != jsonArray && jsonArray.size() > 0) {
									for (int i = 0; i < jsonArray.size(); i++) {
										THomeWorkItem item = new THomeWorkItem();
										JSONObject object = jsonArray.getJSONObject(i);
										item.headDrawable = mHeadDrawable;
										// Each row takes the student name from "stuname" and the
										// time from "brushTime", and all rows share mHeadDrawable.
										item.name = object.getString("stuname");
										item.time = object.getString("brushTime");
										mRightList.add(item);
									}
								}
							} else {
								showToast(R.string.no_data);
							}
						}
					}
				}
				// This refresh runs on every success path, so the list cleared before the request
				// is redrawn even when no rows arrive.
				mRightAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				disDialog();
				// The right list was already cleared before the request, so after a failure it
				// stays empty.
				mRightAdapter.notifyDataSetChanged();
			}
		});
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
	public void onResume() {
		super.onResume();
		// Paired with the MobclickAgent.onPause call below, so analytics sees matching resume and
		// pause events.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
