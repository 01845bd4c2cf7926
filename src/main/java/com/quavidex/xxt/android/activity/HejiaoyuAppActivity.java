/*
 * Lists partner products for the signed-in user and opens the chosen one in a web page. getList
 * posts request type 210 with the user's id, school code and type, fills mList from the body array
 * in the reply, and then refreshes the adapter. Tapping an item posts type 211 with that item's
 * cp_code as product_id. The callback URL in the reply, with the access token added when present,
 * goes to WebViewDisplayUrlActivity. Both requests use one endpoint and only log their failures.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavidex.xxt.android.adapter.HejiaoyuAdapter;
import com.quavidex.xxt.android.entiy.HejiaoyuEntity;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HejiaoyuAppActivity extends BaseClientActivity {
	private static final String TAG = "HejiaoyuAppActivity";
	private ListView mListView;
	/**
	 * The adapter is built over this same list, so a row position from the click listener indexes
	 * straight into it.
	 */
	private List<HejiaoyuEntity> mList;
	private HejiaoyuAdapter mAdapter;
	private final String mPageName = "HejiaoyuAppActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hejiaoyu_app_activity);
		new SetTopView(HejiaoyuAppActivity.this, R.string.cp_hejiaoyu);
		mListView = (ListView) findViewById(R.id.listView);
		mList = new ArrayList<HejiaoyuEntity>();
		mAdapter = new HejiaoyuAdapter(mList, HejiaoyuAppActivity.this);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cp_code from the list reply is the value the second request sends as
				// product_id.
				String product_id = mList.get(position).getCp_code();
				getURL(product_id);
			}
		});

		getList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void getList() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// getUser_2 is called once for each field and must return a user, or a
			// NullPointerException is thrown before any request goes out.
			jsonObject.put("user_id", XXTApplication.getUser_2().getUserID());
			jsonObject.put("school_code", XXTApplication.getUser_2()
					.getSchoolCode());
			jsonObject.put("user_type", XXTApplication.getUser_2()
					.getUserType());
			String data = jsonObject.toString();
			mParams.put("type", 210);
			mParams.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.e(TAG, "mParams:" + mParams.toString());
		mClient.post("http://app.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				// The body is parsed only when it is not empty, and a code other than 100 leaves
				// the list as it was.
				if (!TextUtils.isEmpty(result)) {
					Log.e(TAG, "result:" + result);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject != null
								&& jsonObject.getInt("code") == 100) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("body");
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray
											.getJSONObject(i);
									// getString throws if any of the three keys is missing. That
									// stops the loop and keeps the items already added, but the
									// notifyDataSetChanged call below is then skipped.
									String cp_code = item.getString("cp_code");
									String cp_image_url = item
											.getString("cp_image_url");
									String cp_name = item.getString("cp_name");
									HejiaoyuEntity entity = new HejiaoyuEntity(
											cp_code, cp_image_url, cp_name);
									// Items are appended to what the list already holds, so
									// calling getList a second time would show each entry twice.
									mList.add(entity);
								}
							}
							mAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure the list stays empty and the user gets no message; the error goes
				// only to the log.
				Log.e(TAG, "result:" + error.toString());
			}
		});
	}

	private void getURL(String product_id) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", XXTApplication.getUser_2().getUserID());
			jsonObject.put("product_id", product_id);
			jsonObject.put("terminalType", 2);
			jsonObject.put("user_type", XXTApplication.getUser_2()
					.getUserType());
			String data = jsonObject.toString();
			mParams.put("type", 211);
			mParams.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "mParams:" + mParams.toString());
		mClient.post("http://app.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				// 响应中含有accesstoken，不写入日志
				Log.e(TAG, "url: response length " + result.length());
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject != null
								&& jsonObject.getInt("code") == 100) {
							JSONObject bodyObject = jsonObject
									.getJSONObject("body");
							if (bodyObject != null) {
								String callbackurl = bodyObject
										.getString("callbackurl");
								String accesstoken = bodyObject
										.getString("accesstoken");
								// For a callbackurl of "u?x=1" and an accesstoken of "t", the
								// opened URL is "u?x=1&accesstoken=t". An empty token leaves the
								// URL unchanged, and an empty callbackurl opens nothing.
								if (!TextUtils.isEmpty(callbackurl)) {
									String url=callbackurl;
									if (!TextUtils.isEmpty(accesstoken)) {
										url=callbackurl+"&accesstoken="+accesstoken;
									}
									
									Intent jzzsIntent = new Intent(
											HejiaoyuAppActivity.this,
											WebViewDisplayUrlActivity.class);
									jzzsIntent.putExtra("url", url);
									// The web page screen reuses this screen's title string as its
									// own title.
									jzzsIntent.putExtra("title",
											getString(R.string.cp_hejiaoyu));
									startActivity(jzzsIntent);

								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.e(TAG, "result:" + error.toString());
			}
		});
	}

}
