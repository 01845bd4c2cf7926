/*
 * Lets a teacher pick a conduct score item from a list fetched from the server and return it to
 * the calling activity, or add a new item by name. onCreate builds the list and immediately starts
 * GetConductScoreItem, which reports back through doGetConductScoreItemSucess or
 * doGetConductScoreItemFail. The success path rebuilds mList in place, so the adapter, which holds
 * the same list, only needs notifying. Tapping a row returns that item's name and number with
 * RESULT_OK. The add button opens a dialog whose confirm button posts the name, and a successful
 * post reloads the list through the same fetch.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.adapter.TClassroomAssessScoreItemAdapter;
import com.quavidex.xxt.android.entiy.ConductScoreItemBase;
import com.quavidex.xxt.android.getJson.GetConductScoreItem;
import com.quavidex.xxt.android.jsonstring.SetConductScoreEntity;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TClassroomAssessScoreItemActivity extends BaseClientActivity implements
		GetConductScoreItem.GetConductScoreItemCallback, View.OnClickListener {

	private static final String mPageName = "TClassroomAssessScoreItemActivity";
	
	/**
	 * Result extra keys: the caller reads the chosen item's name and number under these.
	 */
	public static final String PRONAME = "proname";
	public static final String PRONUM = "pronum";
	
	private ListView mListView;
	private Button mAddButton;
	/**
	 * Shared with mAdapter, so it must be changed in place rather than replaced, and each change
	 * is followed by notifyDataSetChanged.
	 */
	private List<ConductScoreItemBase> mList;
	private TClassroomAssessScoreItemAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_classroom_assess_score_item_activity);
		initView();
		getConductScoreItem();
	}

	private void initView() {
		Button mBackButton = (Button) findViewById(R.id.reback_btn);
		mBackButton.setOnClickListener(this);
		
		mAddButton = (Button) findViewById(R.id.update_btn);
		mAddButton.setVisibility(View.VISIBLE);
		mAddButton.setText(R.string.add);
		mAddButton.setOnClickListener(this);

		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.score_item);

		mListView = (ListView) findViewById(R.id.listview);
		mList = new ArrayList<ConductScoreItemBase>();
		mAdapter = new TClassroomAssessScoreItemAdapter(mList, this);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the name and number go back to the caller; the other parsed fields are used
				// only by the adapter, if at all.
				String name = mList.get(position).getDy_proname();
				String num = mList.get(position).getDy_pronum();
				Intent it = new Intent();
				it.putExtra(PRONAME, name);
				it.putExtra(PRONUM, num);
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}

	private void getConductScoreItem() {
		// The loading dialog stays up until one of the two callbacks calls disDialog.
		showLoadingDialog(null);
		GetConductScoreItem task = new GetConductScoreItem(this,
				XXTApplication.getUser_2().getSchoolCode(), XXTApplication.getUser_2().getUserID());
		task.getConductScoreItemTask();
	}

	@Override
	public void doGetConductScoreItemSucess(String sucess) {
		disDialog();
		// Clearing first means a reply that fails to parse, has a code other than "100" or has no
		// body leaves an empty list rather than stale rows; the adapter is notified on every path.
		mList.clear();
		JSONObject jsonObject = JSON.parseObject(sucess);
		if (jsonObject != null) {
			String code = jsonObject.getString("code");
			// Success is the string "100" here, while the add request below compares the same
			// field as the int 100.
			if (!TextUtils.isEmpty(code) && code.equals("100")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						ConductScoreItemBase base = new ConductScoreItemBase();
						base.setDy_proname(obj.getString("dy_proname"));
						base.setDy_pronum(obj.getString("dy_pronum"));
						base.setDy_proscore(obj.getString("dy_proscore"));
						base.setDy_prosign(obj.getString("dy_prosign"));
						base.setDy_status(obj.getString("dy_status"));
						base.setDy_userid(obj.getString("dy_userid"));
						base.setDy_username(obj.getString("dy_username"));
						base.setId(obj.getString("id"));
						mList.add(base);
					}
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void doGetConductScoreItemFail(String fail) {
		disDialog();
		Toast.makeText(this, R.string.ketang_item_fail, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected void onPause() {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reback_btn:
			finish();
			break;
		case R.id.update_btn:
			showAddScoreItemDialog();
			break;
		}
	}

	private void showAddScoreItemDialog() {
		// The loading dialog is raised before the input dialog and is taken down by cancel, by the
		// empty-name check, or by the HTTP callbacks once a post is sent.
		showLoadingDialog(null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.add);
		View view = getLayoutInflater().inflate(
				R.layout.teacher_classroom_access_edit_layotu, null);
		final EditText editText = (EditText) view.findViewById(R.id.name);
		builder.setView(view);
		builder.setNegativeButton(R.string.cancle,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						disDialog();
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String name = editText.getText().toString();
						// An empty name sends nothing and leaves the input dialog's outcome as a
						// toast only.
						if (name.length() == 0) {
							showToast(R.string.add_score_item_not_emtpy);
							disDialog();
						} else {
							addScoreItem(name);
						}
					}
				});
		builder.create().show();
	}

	private void addScoreItem(String evalname) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		
		// The request carries the fixed type value 27 alongside the JSON in "data".
		final int type = 27;
		mParams.put("type", type);
		
		SetConductScoreEntity entity = new SetConductScoreEntity();
		// The name is URL-encoded before it is serialized into the JSON payload, so non-ASCII text
		// reaches the server in percent-encoded form.
		entity.setEvalname(URLEncoder.encode(evalname));
		entity.setUserid(XXTApplication.getUser_2().getUserID());
		entity.setConfigname(XXTApplication.getAssiConfigName());
		String data = JSON.toJSONString(entity);
		
		mParams.put("data", data);
		mClient.post("http://api.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				disDialog();
				// A null or empty body produces no toast; only the loading dialog is dismissed.
				if(responseBody!=null && responseBody.length > 0){
					JSONObject jsonObject = JSON.parseObject(new String(responseBody));
					if(jsonObject!=null){
						int code = jsonObject.getIntValue("code");
						if(code == 100){
							showToast(R.string.score_item_sucess);
							// Reloading shows the loading dialog again and refills mList from the
							// server, so the new item appears without a local insert.
							getConductScoreItem();
						}else{
							showToast(R.string.score_item_fail);
						}
					}else{
						showToast(R.string.score_item_fail);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				disDialog();
				showToast(R.string.score_item_fail);
			}
		});
	}
}
