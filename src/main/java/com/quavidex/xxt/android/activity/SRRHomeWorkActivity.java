/*
 * Lists homework for the current user under two tabs: school homework fetched with type 3 for the
 * user's first class, and platform homework fetched with type 82. Both fetches clear mList and
 * mHomeWorkList, post asynchronously, and rebuild mList for the shared SampleAdapter when the
 * reply arrives. mHomeWorkType records the selected tab, and each reply is dropped if the tab
 * changed meanwhile, so a late answer cannot fill the other tab's list. Only school homework rows
 * open a detail screen, which receives the matching record.
 */
package com.quavidex.xxt.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.entiy.PcHomeWork;
import com.quavidex.xxt.android.entiy.THomeWorkRecordBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.item.THomeWorkItem;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SRRHomeWorkActivity extends BaseClientActivity implements
		View.OnClickListener {

	private static final String TAG = "SRRHomeWorkActivity";

	private final String mPageName = "SRRHomeWorkActivity";
	private Drawable mHeadDrawable;
	private ListView mListView;
	/**
	 * Rows shown by the adapter; rebuilt in place and followed by notifyDataSetChanged, since the
	 * adapter holds this same list instance.
	 */
	private ArrayList<SampleAdapter.ContentItem> mList;
	private SampleAdapter mAdapter;
	private ProgressDialog mDialog;
	private AsyncHttpClient mClient;
	private RequestParams mParams;
	/**
	 * Records parsed from the school reply, in the same order as the rows in mList, so a row
	 * position indexes the record directly.
	 */
	private List<THomeWorkRecordBase> mHomeWorkList;
	private User mUser;
	private RadioGroup mGroup;
	/**
	 * type==0时表示校迅通作业 type==1时表示平台作业
	 */
	private int mHomeWorkType = 0;

	public static final int TYPE_TEXT = 1;
	public static final int TYPE_SOUND = 2;
	public static final int TYPE_PHOTO = 3;

	private int mType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_rrt_home_work);
		mUser = XXTApplication.getUser_2();
		new SetTopView(this, R.string.rrt_home_work);
		mHeadDrawable = getResources().getDrawable(
				R.drawable.stu_left_menu_henad);
		// The list and adapter must exist, and the dialog must be showing, before getHomeWorkInfo
		// runs, since it clears mList and dismisses mDialog.
		initListView();
		mDialog = ProgressDialog.show(this, null,
				getString(R.string.rrt_loading));
		// Created before the first fetch because getHomeWorkInfo clears it.
		mHomeWorkList = new ArrayList<THomeWorkRecordBase>();
		initRadioGroup();

		getHomeWorkInfo();
	}

	/** 初始化RadioGroup */
	private void initRadioGroup() {
		mGroup = (RadioGroup) findViewById(R.id.group);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tab sets mHomeWorkType first, so replies still pending for the other
				// tab are ignored when they arrive.
				switch (checkedId) {
				case R.id.btn1:
					mHomeWorkType = 0;
					getHomeWorkInfo();
					break;
				case R.id.btn2:
					mHomeWorkType = 1;
					getPlatformHomeWorkRecords();
					break;
				}
			}
		});

	}

	/** 校迅通的作业内容接口 */
	private void getHomeWorkInfo() {
		// With no user the dialog opened in onCreate is closed and nothing is requested; mList is
		// left as it is.
		if (mUser == null) {
			mDialog.dismiss();
			Toast.makeText(this, R.string.userinnull, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		mList.clear();
		mHomeWorkList.clear();
		mClient = new AsyncHttpClient();
		mParams = new RequestParams();
		mParams.put("type", 3);
		THomeWorkRecordBase base = new THomeWorkRecordBase();
		base.setDate("");
		base.setSchoolcode(mUser.getSchoolCode());
		// Only the user's first class is queried, so the user must have at least one class.
		base.setClassid(mUser.getMyclass().get(0).getClassId());
		// Requests page 1 with up to 50 records and an empty date.
		base.setCurrentpage("1");
		base.setPagesize("50");
		String data = JSON.toJSONString(base);
		mParams.put("data", data);
		mParams.put("usertype", 2);
		mClient.post("http://service.example/returnJson.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				mDialog.dismiss();
				// A reply arriving after the user moved to the platform tab is discarded.
				if (mHomeWorkType != 0) {
					return;
				}
				// The body is expected to be a JSON array; each object becomes a
				// THomeWorkRecordBase and then a row showing its subject name and creation time.
				if (responseBody.length > 0) {
					String result = new String(responseBody);
					JSONArray array = JSON.parseArray(result);
					for (int i = 0; i < array.size(); i++) {
						JSONObject obj = array.getJSONObject(i);
						THomeWorkRecordBase item = new THomeWorkRecordBase();
						item.setAssititle(obj.getString("assi_title"));
						item.setClassid(obj.getString("class_id"));
						item.setClassname(obj.getString("class_name"));
						item.setMessagecontent(obj.getString("context"));
						item.setDate(obj.getString("create_time"));
						item.setCurrentpage(obj.getString("currentPage"));
						item.setHomeworkid(obj.getString("id"));
						item.setNextpage(obj.getString("nextPage"));
						item.setPhotourl(obj.getString("photo_url"));
						item.setPreviouspage(obj.getString("previousPage"));
						item.setSchoolcode(obj.getString("school_code"));
						item.setSoundurl(obj.getString("sound_url"));
						item.setSubjectid(obj.getString("subject_id"));
						item.setSubjectname(obj.getString("subject_name"));
						item.setTotalcount(obj.getString("totalCount"));
						item.setTotalPage(obj.getString("totalPage"));
						item.setUpdatetime(obj.getString("update_time"));
						item.setUserid(obj.getString("user_id"));
						item.setUsername(obj.getString("user_name"));
						mHomeWorkList.add(item);
					}
					for (int i = 0; i < mHomeWorkList.size(); i++) {
						THomeWorkItem item = new THomeWorkItem();
						item.headDrawable = mHeadDrawable;
						item.name = mHomeWorkList.get(i).getSubjectname();
						item.time = mHomeWorkList.get(i).getDate();
						mList.add(item);
					}
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mDialog.dismiss();
				Toast.makeText(SRRHomeWorkActivity.this,
						R.string.rrt_homework_record_view_fail,
						Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * Reads the user again from the application and asks for page 1 of up to 30 platform records;
	 * unlike the school fetch, a missing user leaves the list and any dialog untouched.
	 */
	private void getPlatformHomeWorkRecords() {
		User user = XXTApplication.getUser_2();
		if (user == null) {
			Toast.makeText(this, R.string.userinnull, Toast.LENGTH_SHORT)
					.show();
		} else {
			
			mList.clear();
			mHomeWorkList.clear();
			mClient = new AsyncHttpClient();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", user.getUserID());
			jsonObject.put("schoolCode", user.getSchoolCode());
			jsonObject.put("currentPage", 1);
			jsonObject.put("pageSize", 30);
			String data = jsonObject.toJSONString();
			mParams = new RequestParams();
			mParams.put("type", 82);
			mParams.put("data", data);
			// A new dialog replaces mDialog, so the callbacks dismiss this one.
			mDialog = ProgressDialog.show(this, null, "正在获取作业信息...");
			mClient.post("http://service.example/myIOSData.action", mParams,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							mDialog.dismiss();
							if (mHomeWorkType != 1) {
								return;
							}
							mAdapter.notifyDataSetChanged();
							// The reply is an object whose body field holds a JSON array of
							// PcHomeWork; each row shows the content as its name and the receive
							// time as its time, and a missing body adds no rows.
							JSONObject jsonObject = JSON.parseObject(new String(
									responseBody));
							if (jsonObject != null) {
								String body = jsonObject.getString("body");
								List<PcHomeWork> pcHomework = JSON.parseArray(
										body, PcHomeWork.class);
								if (pcHomework != null) {
									for (int i = 0; i < pcHomework.size(); i++) {
										THomeWorkItem item = new THomeWorkItem();
										item.headDrawable = mHeadDrawable;
										item.name = pcHomework.get(i)
												.getContent();
										item.time = pcHomework.get(i)
												.getReceiveTime();
										mList.add(item);
									}
								}
							}
							mAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							mDialog.dismiss();
							Toast.makeText(SRRHomeWorkActivity.this,
									R.string.rrt_homework_record_view_fail,
									Toast.LENGTH_SHORT).show();

							// The refresh shows the list as emptied by the clear made before the
							// request.
							mAdapter.notifyDataSetChanged();
						}
					});
		}
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.homework_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows open the detail screen only on the school tab; on the platform tab
				// mHomeWorkList was cleared and holds no records for the rows.
				if (mHomeWorkType == 0) {
					Intent it = new Intent(SRRHomeWorkActivity.this,
							SRRHomeWorkDetailActivity.class);
					it.putExtra("homework", (Serializable) mHomeWorkList.get(position));
					startActivity(it);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onPause() {
		// Analytics page timing is ended before the platform pause and started again on resume
		// under the same page name.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
