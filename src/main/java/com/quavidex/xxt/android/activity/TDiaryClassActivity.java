/*
 * Shows the class diary list for the current user's school. On every resume it posts a single
 * request for page 1 with size 25 and parses the JSON array reply into DiaryBase records in
 * mDiaryList. From those records it builds display rows in mList, which backs the SampleAdapter.
 * Both lists are cleared and refilled in the same order, so a tapped row's position indexes its
 * record, whose id is passed to TDiaryDetailActivity. initListView must run in onCreate before any
 * reply arrives, because the callback writes into mList and mAdapter.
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

public class TDiaryClassActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "TDiaryClassActivity";
	private final String mPageName = "TDiaryClassActivity";
	private Button mBackButton;
	private ListView mListView;
	/**
	 * Parsed records, kept index-aligned with mList so that a click position maps straight onto
	 * the matching record.
	 */
	private List<DiaryBase> mDiaryList;
	private User mUser;
	/**
	 * Display rows owned by mAdapter; they are changed in place and then announced with
	 * notifyDataSetChanged.
	 */
	private ArrayList<SampleAdapter.ContentItem> mList;
	private SampleAdapter mAdapter;
	/**
	 * One avatar drawable shared by every row.
	 */
	private Drawable mDrawable;
	private AsyncHttpClient mClient;
	private RequestParams mParams;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_class_diary);

		mBackButton = (Button) findViewById(R.id.reback_btn);
		mBackButton.setOnClickListener(this);

		// The user whose school code scopes the request; getDiaryContent dereferences it without a
		// null check.
		mUser = XXTApplication.getUser_2();

		mDiaryList = new ArrayList<DiaryBase>();
		mDrawable = this.getResources().getDrawable(R.drawable.contact_parent);
		// Creates mList and mAdapter, which the response callback later fills and notifies.
		initListView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shown on every resume, since the list is fetched again each time the screen returns to
		// the foreground.
		mProgressDialog = ProgressDialog.show(this, null,
				getString(R.string.rrt_loading));
		getDiaryContent();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取班级日志内容
	 */
	private void getDiaryContent() {
		// A fresh client and params are built for each call, and only page "1" with size "25" is
		// ever requested.
		mClient = new AsyncHttpClient();
		mParams = new RequestParams();
		mParams.put("type", 20);
		DiaryBase data = new DiaryBase();
		data.setSchoolcode(mUser.getSchoolCode());
		data.setPage("1");
		data.setSize("25");
		// The DiaryBase is serialized by fastjson and sent as the "data" form field alongside
		// "type".
		String dataStr = JSON.toJSONString(data);
		mParams.put("data", dataStr);
		mClient.post("http://api.school.example/returnJson.action", mParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						mProgressDialog.dismiss();
						Log.i(TAG, responseBody != null ? new String(responseBody) : "");

						// Clearing both lists together keeps them the same length; onFailure does
						// not touch them, so a failed request leaves the previous rows shown.
						if (!mDiaryList.isEmpty())
							mDiaryList.clear();
						if (!mList.isEmpty())
							mList.clear();

						// A null or empty body leaves both lists empty, so the list shows no rows
						// after the notify.
						if (responseBody != null && responseBody.length > 0) {
							JSONArray array = JSON
									.parseArray(new String(responseBody));
							// Each element is copied field by field into a new DiaryBase; a
							// missing key yields null from getString.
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

								DiaryBase base = new DiaryBase();
								base.setDaily_browse(daily_browse);
								base.setDaily_content(daily_content);
								base.setDaily_evalnum(daily_evalnum);
								base.setDaily_time(daily_time);
								base.setDaily_title(daily_title);
								base.setDailyid(id);
								base.setList(list);
								base.setQx(qx);
								base.setTotalSize(totalSize);
								base.setUserid(userid);
								base.setUsername(username);
								mDiaryList.add(base);
							}
						}

						// Builds one row per record in the same order, so row i describes
						// mDiaryList.get(i); for example, title X with evalnum 3 gives the text
						// 发表了一篇日志《X》 and the label 评论(3).
						for (int i = 0; i < mDiaryList.size(); i++) {
							DiaryBase base = mDiaryList.get(i);
							SRRDiaryContentItem item = new SRRDiaryContentItem();
							item.headDrawable = mDrawable;
							item.name = base.getUsername();
							item.content = "发表了一篇日志《" + base.getDaily_title() + "》";
							item.date = base.getDaily_time();
							item.diaryContent = base.getDaily_content();
							item.diaryEvalnum = "评论(" + base.getDaily_evalnum()
									+ ")";
							mList.add(item);
						}

						// The adapter holds the same mList reference, so notifying is enough to
						// redraw.
						mAdapter.notifyDataSetChanged();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mProgressDialog.dismiss();
						Toast.makeText(TDiaryClassActivity.this,
								R.string.rrt_homework_record_view_fail,
								Toast.LENGTH_SHORT).show();
					}

				});

	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		mListView = (ListView) findViewById(R.id.dairy_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 传递dailyid到详情界面去请求数据并显示
				Intent it = new Intent(TDiaryClassActivity.this,
						TDiaryDetailActivity.class);
				// The position indexes mDiaryList directly, which relies on the alignment kept
				// above.
				String dailyid = mDiaryList.get(position).getDailyid();
				String schoolCode = mDiaryList.get(position).getSchoolcode();
				it.putExtra("schoolcode", schoolCode);
				// No "type" extra is sent, so the detail screen falls back to 0 and hides its
				// delete control.
				it.putExtra("dailyid", dailyid);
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

		default:
			break;
		}
	}

}
