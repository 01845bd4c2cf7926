/*
 * Shows the signed-in user's photo albums in a list and opens the upload screen from the title
 * bar's right-hand view. onCreate builds the title and list, then posts one request for the user's
 * albums. The response handler parses each album into mPhotoList and builds a matching display
 * item in mList, in the same order, so a row position indexes both lists. The handler also records
 * the default album's id, which the upload button passes on. Pause and resume report this page to
 * Umeng analytics.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.entiy.PhotoBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.item.PersonPhotoCoverContentItem;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SPersonalPhotoActivity extends BaseClientActivity implements	View.OnClickListener {
	private final String mPageName = "SPersonalPhotoActivity";

	private static final String TAG = "SPersonalPhotoActivity";

	private ListView mListView;
	/**
	 * Display rows for the adapter. They are filled only by the response handler, one row per
	 * entry of mPhotoList.
	 */
	private ArrayList<SampleAdapter.ContentItem> mList;
	private SampleAdapter mAdapter;

	private User mUser;
	
	private List<PhotoBase> mPhotoList;
	
	/**
	 * Id of the album whose type is "-1". It stays null until the response arrives, or if no album
	 * has that type.
	 */
	private String mDefaultCoverId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_peronal_photo_activity);

		mUser = XXTApplication.getUser_2();
		mPhotoList = new ArrayList<PhotoBase>();

		initTitleView();

		initListView();

		// The request is asynchronous, so the list starts empty and fills after onCreate returns.
		getMyPhotoColver();
		
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.photo_mypersonal_listview);

		mList = new ArrayList<SampleAdapter.ContentItem>();

		mAdapter = new SampleAdapter(mList, this);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(SPersonalPhotoActivity.this, SPhotoActivity.class);
				// The position maps straight into mPhotoList because the rows were added in the
				// same order as the albums.
				it.putExtra("photoid", mPhotoList.get(position).getPerson_photo_id());
				it.putExtra("type", true);
				startActivity(it);
				
			}
		});
		
	}

	private void initTitleView() {
		new SetTopView(this, R.string.person_photo);

		View titleView = findViewById(R.id.title);

		View rightView = findViewById(R.id.search);

		// This view acts as the upload button. Its id routes the click to the R.id.search case in
		// onClick.
		rightView.setOnClickListener(this);

		TextView title = (TextView) titleView.findViewById(R.id.right_txt);
		title.setText(R.string.person_photo_upload);
	}

	

	private void getMyPhotoColver() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		String schoolCode = mUser.getSchoolCode();
		String userId = mUser.getUserID();
		PhotoBase mPhotoCover = new PhotoBase();
		mPhotoCover.setSchoolcode(schoolCode);
		mPhotoCover.setUserid(userId);
		// Only the school code and user id are set on this PhotoBase. It is sent as the JSON
		// "data" field with request type 4.
		String data = JSON.toJSONString(mPhotoCover);

		mParams.put("type", 4);
		mParams.put("data", data);

		mClient.post("http://app.example/returnJson.action", mParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							Log.e(TAG, new String(responseBody));
						}
						// A null or empty body leaves both lists and the adapter unchanged.
						if (responseBody!=null&&responseBody.length > 0) {
							String result = new String(responseBody);
							// The body must be a JSON array of objects keyed "pHOTO_NAME", "iD"
							// and "tYPE", with that exact casing.
							JSONArray array = JSON.parseArray(result);
							for (int i = 0; i < array.size(); i++) {
								JSONObject obj = array.getJSONObject(i);
								String photocover_name = obj.getString("pHOTO_NAME");
								String person_photo_id = obj.getString("iD");
								String photocover_type = obj.getString("tYPE");
								PhotoBase photo = new PhotoBase();
								photo.setPhotocoverName(photocover_name);
								photo.setPerson_photo_id(person_photo_id);
								photo.setPhotocoverType(photocover_type);
								mPhotoList.add(photo);
							}
							
							for (int i = 0; i < mPhotoList.size(); i++) {
								PersonPhotoCoverContentItem item = new PersonPhotoCoverContentItem();
								PhotoBase photoBase = mPhotoList.get(i);
								item.name = photoBase.getPhotocoverName();
								String type = photoBase.getPhotocoverType();
								// types "-1" (default album) and "1" are public
								if (type.equals("-1") || type.equals("1")) {
									// Types "-1" and "1" get this label. Every other type value
									// gets the second label.
									item.type = "公开";
								}else {
									item.type = "仅自己可看";
								}
								// If several albums have type "-1", the last one in the array
								// wins.
								if (type.equals("-1")) {
									mDefaultCoverId = photoBase.getPerson_photo_id();
								}
								mList.add(item);
							}
							// Without this call the ListView would keep showing the empty list it
							// started with.
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
		
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			Intent it = new Intent(this, SPhotoUploadActivity.class);
			// This may pass null if tapped before the response arrives or when no default album
			// exists.
			it.putExtra("id", mDefaultCoverId);
			startActivity(it);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		// The page end is reported before the session pause, mirroring onResume, which starts the
		// page before resuming.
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
