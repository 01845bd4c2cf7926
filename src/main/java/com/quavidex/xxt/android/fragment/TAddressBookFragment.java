/*
 * Shows a teacher's address book as two lists the user can switch between: class groups and
 * teacher groups, both fetched from a server and shown in one ListView. onCreateView builds the
 * views and binds the adapter to the shared mList. onActivityCreated then reads the user from the
 * host activity's intent and loads class groups. Each radio change sets type, empties mList and
 * posts a new request. Its callback parses the JSON "body" array into ContactsContentItem rows,
 * and tapping a row opens TClassStudentActivity with the user, type, row name and row id.
 */
package com.quavidex.xxt.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.quavidex.xxt.android.activity.TClassStudentActivity;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.item.ContactsContentItem;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * The lint suppression allows the constructor that takes an activity; when the framework recreates
 * the fragment it uses the no-argument one, so activity stays null until onCreateView fills it in.
 */
@SuppressLint("ValidFragment")
public class TAddressBookFragment extends Fragment implements
		View.OnClickListener {

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics library records the time between the
		// two calls as this page's visit.
		MobclickAgent.onPageStart("TAddressBookFragment"); //统计页面
		XXTApplication.setCanexitApp(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TAddressBookFragment");
	}

	private static final String TAG = "TAddressBookFragment";

	/**
	 * These values go into the "type" intent extra so the opened activity knows whether the id
	 * names a class or a teacher group.
	 */
	public static final int CONTACT_STUDENT = 0;
	public static final int CONTACT_TEACHER = 1;
	private TextView titleTV;

	private Button updateBtn;

	private Button rebackBtn;

	private RadioButton mRadioBtn;

	private RadioGroup mGroup;

	private ListView mListView;

	/**
	 * Shared by the adapter and both loaders; only ContactsContentItem rows are ever added, which
	 * the cast in the click handler relies on.
	 */
	private ArrayList<SampleAdapter.ContentItem> mList;

	private SampleAdapter mAdapter;

	/**
	 * Starts as student so it matches btn1 being checked and the class-group load in
	 * onActivityCreated.
	 */
	private int type = CONTACT_STUDENT;

	private ProgressDialog mDialog;

	private User user;

	private FragmentActivity activity;

	private Drawable mStudentIcon;

	private Drawable mTeacherIcon;

	public TAddressBookFragment() {
	}

	public TAddressBookFragment(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Falls back to the host activity when the no-argument constructor was used, because
		// dialogs, the adapter and intents all need a context.
		if (activity == null) {
			activity = getActivity();
		}
		View containerView = inflater.inflate(
				R.layout.teacher_address_bool_fragment, container, false);
		titleTV = (TextView) containerView.findViewById(R.id.title_tv);
		titleTV.setText("通讯录");

		updateBtn = (Button) containerView.findViewById(R.id.update_btn);
		updateBtn.setVisibility(View.VISIBLE);
		updateBtn.setOnClickListener(this);

		rebackBtn = (Button) containerView.findViewById(R.id.reback_btn);
		rebackBtn.setVisibility(View.INVISIBLE);

		mStudentIcon = getResources().getDrawable(R.drawable.stu_left_menu_henad);
		mTeacherIcon = getResources().getDrawable(R.drawable.stu_left_menu_henad);

		mListView = (ListView) containerView.findViewById(R.id.comm_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, activity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(activity, TClassStudentActivity.class);
				// The position indexes mList directly because the adapter is built on that same
				// list.
				ContactsContentItem item = (ContactsContentItem) mList.get(position);
				intent.putExtra("user", user);
				intent.putExtra("type", type);
				
				intent.putExtra("name", item.name);
				intent.putExtra("id", item.userid);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		mRadioBtn = (RadioButton) containerView.findViewById(R.id.btn1);
		// Checked before the listener is attached below, so this does not start a load; the first
		// load comes from onActivityCreated instead.
		mRadioBtn.setChecked(true);
		mGroup = (RadioGroup) containerView.findViewById(R.id.group);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Clearing first keeps rows from the previous group out of the new list. For
				// example, switching to btn2 empties the class rows and then appends only teacher
				// groups.
				mList.clear();
				mAdapter.notifyDataSetChanged();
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
			}
		});
		return containerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both loaders read fields from this user, so the host intent must carry a "user" extra
		// before any list is requested.
		user = (User) activity.getIntent().getSerializableExtra("user");
		getClassGroup(user);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			return;
		}
	}

	/**
	 * Posts a request with "type" 22 and the user's school, config, user type and UID, then
	 * appends one row per class returned.
	 */
	private void getClassGroup(User user) {
		// Each call replaces mDialog, and the callbacks dismiss whichever dialog the field holds
		// when they run.
		mDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading));
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 22);
		UserEntity entity = new UserEntity();
		entity.setSchoolcode(user.getSchoolCode());
		entity.setConfigname(user.getConfigName());
		entity.setUsertype(user.getUserType() + "");
		entity.setUid(user.getOnlyUID()+"");
		// The entity is sent as a JSON string in the "data" parameter, alongside the numeric
		// "type" parameter.
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);
		mClient.post("http://api.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				mDialog.dismiss();
				// A null or empty body leaves the list as it was cleared; the dialog has already
				// been dismissed either way.
				if (responseBody != null && responseBody.length > 0) {
					JSONObject jsonObject = JSON
							.parseObject(new String(responseBody));
					if (jsonObject != null) {
						String code = jsonObject.getString("code");
						// Only a code of "100" adds rows; any other code, or a missing one, leaves
						// the list empty.
						if (!TextUtils.isEmpty(code) && code.equals("100")) {
							JSONArray jsonArray = jsonObject.getJSONArray("body");

							if (jsonArray != null) {
								// Each object becomes one row in server order, and null entries
								// are skipped. A body of three objects therefore appends three
								// rows.
								for (int i = 0; i < jsonArray.size(); i++) {
									JSONObject jObject = jsonArray
											.getJSONObject(i);
									if (jObject != null) {
										String className = jObject
												.getString("classaName");
										String classId = jObject
												.getString("classId");
										ContactsContentItem item = new ContactsContentItem();
										item.name = className;
										item.userid = classId;
										item.headDrawable = mStudentIcon;
										mList.add(item);
									}
								}
							}
							// The adapter is notified once after the loop rather than once per
							// row.
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure the dialog is closed and the list stays empty.
				mDialog.dismiss();
			}
		});

	}

	/**
	 * 获取教师通讯录分组
	 * @param user
	 */
	private void getTeacherGroup(User user) {
		// Same flow as getClassGroup, but it sends "type" 38 with the admin flag and user id
		// instead of user type and UID.
		mDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading));
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 38);
		UserEntity entity = new UserEntity();
		entity.setSchoolcode(user.getSchoolCode());
		entity.setConfigname(user.getConfigName());
		entity.setIsschadmin(user.getIsschadmin()+"");
		entity.setUserid(user.getUserID());
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);
		mClient.post("http://api.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				mDialog.dismiss();
				if (responseBody != null && responseBody.length > 0) {
					JSONObject jsonObject = JSON
							.parseObject(new String(responseBody));
					if (jsonObject != null) {
						String code = jsonObject.getString("code");
						if (!TextUtils.isEmpty(code) && code.equals("100")) {
							JSONArray jsonArray = jsonObject.getJSONArray("body");

							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.size(); i++) {
									JSONObject jObject = jsonArray
											.getJSONObject(i);
									if (jObject != null) {
										// group_id becomes the row id passed as the "id" extra,
										// and ksmc becomes the displayed name.
										String groupId = jObject
												.getString("group_id");
										String groupName = jObject
												.getString("ksmc");
										ContactsContentItem item = new ContactsContentItem();
										item.name = groupName;
										item.userid = groupId;
										item.headDrawable = mTeacherIcon;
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
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// As with class groups, a failed request only closes the dialog.
					mDialog.dismiss();
			}
		});
	}

}
