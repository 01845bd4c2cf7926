/*
 * Shows the signed-in teacher's own diary entries in a list and opens the detail screen for a
 * tapped entry. onCreate builds the views and the adapter once, and every onResume shows a
 * progress dialog and posts a request for page 1 of up to 20 entries for the current user's school
 * code and user id. The success callback parses the JSON array into DiaryBase objects in
 * mDiaryList, then builds one SRRDiaryContentItem per entry in mList, which backs the adapter. A
 * row tap uses its position to index mDiaryList, so the two lists must stay in the same order and
 * length.
 */
package com.quavidex.xxt.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.entiy.DiaryBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.item.SRRDiaryContentItem;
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
 * 老师——个人圈子日志界面
 *
 */
public class TDiaryPersonActivity extends Activity implements View.OnClickListener {
	private final String mPageName = "TDiaryPersonActivity";
	private Button mBackbtn;
	private static final String TAG = "TDiaryClassActivity";
	private ListView mListView; // 个人日志listview
	private SampleAdapter mAdapter;
	/**
	 * Passed to the adapter in initListView and later cleared and refilled in place rather than
	 * replaced, so notifyDataSetChanged keeps working on the same list.
	 */
	private ArrayList<SampleAdapter.ContentItem> mList; // 个人日志信息
	/**
	 * Parallel to mList by index: entry i here is the source of row i in the list view.
	 */
	private List<DiaryBase> mDiaryList; // 个人日志内容集合

	private Drawable mDrawable; // 个人日志显示页面显示的默认头像
	private AsyncHttpClient mClient;
	private RequestParams mParams;
	private ProgressDialog mProgressDialog; // 进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_person_diary);
		mBackbtn = (Button) findViewById(R.id.reback_btn);
		mBackbtn.setOnClickListener(this);
		mBackbtn = (Button) findViewById(R.id.reback_btn);
		mBackbtn.setOnClickListener(this);
		// Created before the first onResume request, because the response callback clears and
		// fills it.
		mDiaryList = new ArrayList<DiaryBase>();
		mDrawable = getResources().getDrawable(R.drawable.contact_parent);
		// Must run here, since the callback started from onResume calls mList.isEmpty() and
		// mAdapter, which only initListView creates.
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs each time the screen returns to the front, so any dialog still showing is
		// dismissed before a new one replaces it in mProgressDialog.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = ProgressDialog.show(this, null,
				getString(R.string.rrt_loading));
		getPersonalDiaryContent();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	/**
	 * 获取个人圈子日志内容
	 */
	private void getPersonalDiaryContent() {
		mClient = new AsyncHttpClient();
		mParams = new RequestParams();
		mParams.put("type", 26);
		// Final so the callback can copy this request's school code into every parsed entry,
		// because the school code is not read from the response.
		final DiaryBase base = new DiaryBase();
		User user = XXTApplication.getUser_2();
		base.setSchoolcode(user.getSchoolCode());
		base.setUserid(user.getUserID());
		// Paging values are sent as strings: the first page, with up to 20 entries.
		base.setPage("1");
		base.setSize("20");
		// The whole DiaryBase is serialized to JSON and sent as the form field "data", next to the
		// numeric "type" field.
		String data = JSON.toJSONString(base);
		mParams.put("data", data);
		mClient.post("http://api.example/returnJson.action", mParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.e(TAG, "获取个人日志：" + (responseBody != null ? new String(responseBody) : ""));
						mProgressDialog.dismiss();
						// Both lists are emptied and the adapter refreshed before parsing, so a
						// null or empty body leaves an empty list instead of stale rows.
						if (!mDiaryList.isEmpty()) {
							mDiaryList.clear();
						}
						if (!mList.isEmpty()) {
							mList.clear();
						}
						mAdapter.notifyDataSetChanged();
						if (responseBody != null && responseBody.length > 0) {
							// 解析数据
							JSONArray array = JSON.parseArray(new String(
									responseBody));
							// Each array element is read as an object, and its fields are copied
							// one by one into a new DiaryBase.
							for (int i = 0; i < array.size(); i++) {
								JSONObject obj = array.getJSONObject(i);
								String daily_browse = obj
										.getString("daily_browse");
								String daily_content = obj
										.getString("daily_content");
								String daily_evalnum = obj
										.getString("daily_evalnum");
								String daily_time = obj.getString("daily_time");
								String daily_title = obj
										.getString("daily_title");
								String id = obj.getString("id");
								String list = obj.getString("list");
								String qx = obj.getString("qx");
								String totalSize = obj.getString("totalSize");
								String userid = obj.getString("userid");
								String username = obj.getString("username");
								// 存入列表mDiaryList
								DiaryBase bases = new DiaryBase();
								bases.setDaily_browse(daily_browse);
								bases.setDaily_content(daily_content);
								bases.setDaily_evalnum(daily_evalnum);
								bases.setDaily_time(daily_time);
								bases.setDaily_title(daily_title);
								bases.setDailyid(id);
								bases.setList(list);
								bases.setQx(qx);
								bases.setTotalSize(totalSize);
								bases.setUserid(userid);
								bases.setUsername(username);
								bases.setSchoolcode(base.getSchoolcode());
								mDiaryList.add(bases);
							}

							// Runs only after the first loop has finished and in the same order,
							// which keeps row j of mList matched to entry j of mDiaryList.
							for (int j = 0; j < mDiaryList.size(); j++) {
								DiaryBase bases = mDiaryList.get(j);
								SRRDiaryContentItem item = new SRRDiaryContentItem();
								item.headDrawable = mDrawable;
								item.name = bases.getUsername();
								// The title is wrapped in book-title marks, so a title "abc" is
								// shown as "《abc》".
								item.content = "《" + bases.getDaily_title()
										+ "》";
								item.date = bases.getDaily_time();
								item.diaryContent = bases.getDaily_content(); // 日志内容
								// The comment count is shown in brackets after a label, so a count
								// of "3" gives "评论(3)".
								item.diaryEvalnum = "评论"
										+ "(" + (bases.getDaily_evalnum()) + ")"; // 日志评论数

								mList.add(item);
							}
							mAdapter.notifyDataSetChanged();
						}
					}

					// On failure the lists are left untouched, so rows from an earlier successful
					// load stay visible.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mProgressDialog.dismiss();
						Toast.makeText(TDiaryPersonActivity.this,
								R.string.person_rizhi_get_fail,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.dairy_person_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();

		mAdapter = new SampleAdapter(mList, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it = new Intent(TDiaryPersonActivity.this,
						TDiaryDetailActivity.class);
				// The position indexes mDiaryList directly, which depends on the parallel order
				// built in the success callback.
				String diaryId = mDiaryList.get(position).getDailyid();
				String schoolCode = mDiaryList.get(position).getSchoolcode();
				it.putExtra("schoolcode", schoolCode);
				it.putExtra("dailyid", diaryId);
				it.putExtra("type", 1);

				startActivity(it);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reback_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		// Ends the analytics page and session started in onResume.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
