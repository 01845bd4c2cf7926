/*
 * Displays one diary entry with its comments and lets the user add a comment or delete the entry.
 * onCreate reads the dailyid extra and takes the school code from the current user; if both are
 * present it posts a detail request. The reply fills the shared field base, which drives the name,
 * time, content, comment count and comment text. The count (plNumber) and the accumulated text
 * (plContent) are kept as state, so a successful new comment is appended locally without a
 * refetch. One client and one RequestParams are reused by all requests, and each request
 * overwrites "type" and "data" before posting.
 */
package com.quavidex.xxt.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.entiy.DiaryBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class TDiaryDetailActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "TDiaryDetailActivity";
	private final String mPageName = "TDiaryDetailActivity";
	private TextView mUserName;
	private TextView mTime;
	private TextView mContent;
	
	private TextView mPlNumber;
	private TextView mPlContent;
	/**
	 * Comment count parsed from the reply and incremented after each successful post; it is
	 * rendered as 评论(n).
	 */
	private int plNumber;
	/**
	 * Every comment line in the form "name:content\n"; both the initial load and new comments
	 * append to it, and the whole text is shown each time.
	 */
	private StringBuilder plContent;
	
	private Button mBackbtn;
	private User mUser;
	private String schoolcode;
	private String dailyid;
	private AsyncHttpClient mClient;
	/**
	 * Shared by the detail, comment and delete requests; each sets "type" and "data", replacing
	 * the previous values.
	 */
	private RequestParams mReParams;
	/**
	 * Stays null unless the detail request is sent; the success handler fills this same instance,
	 * so the school code and id set before posting survive.
	 */
	private DiaryBase base = null;
	private ProgressDialog mProgressDialog;
	private View mDelView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_diary_detail_activity);
		mBackbtn = (Button) findViewById(R.id.reback_btn);
		mBackbtn.setOnClickListener(this);
		mUser = XXTApplication.getUser_2();
		plContent = new StringBuilder();
		
		mUserName = (TextView) findViewById(R.id.name);
		mTime = (TextView) findViewById(R.id.time);
		mContent = (TextView) findViewById(R.id.content);
		
		mPlNumber = (TextView) findViewById(R.id.home_photo_item_comment_count);
		mPlNumber.setOnClickListener(this);
		
		mPlContent = (TextView) findViewById(R.id.pinglunTxt);
		
		mDelView = findViewById(R.id.delete_rizhi);
		mDelView.setOnClickListener(this);
		// 获取上个页面传递过来的dailyid请求数据,
		Intent it = getIntent();
		// The "schoolcode" extra from the list screen is not read here; the user's own school code
		// is used instead.
		schoolcode = mUser.getSchoolCode();
		dailyid = it.getStringExtra("dailyid");
		// An absent extra defaults to 0, which hides the delete control.
		int type = it.getIntExtra("type", 0);
		if (type == 0) {
			mDelView.setVisibility(View.GONE);
		} else {
			mDelView.setVisibility(View.VISIBLE);
		}
		
		
		mClient = new AsyncHttpClient();
		mReParams = new RequestParams();
		mReParams.put("type", 21);
		
		
		// If either value is empty, no request or progress dialog is started and the views keep
		// their layout defaults.
		if (!TextUtils.isEmpty(schoolcode) && !TextUtils.isEmpty(dailyid)) {
			mProgressDialog = ProgressDialog.show(this, null,
					getString(R.string.rrt_loading));
			base = new DiaryBase();
			base.setSchoolcode(schoolcode);
			base.setDailyid(dailyid);
			String data = JSON.toJSONString(base);
			mReParams.put("data", data);
			
			mClient.post("http://api.school.example/returnJson.action", mReParams,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.e(TAG, "日志详情查看：" + (responseBody != null ? new String(responseBody) : ""));
							mProgressDialog.dismiss();
							if (responseBody != null && responseBody.length > 0) {
								// Here the reply is a single JSON object, not an array as on the
								// list screen.
								JSONObject obj = JSON.parseObject(new String(responseBody));
								
								String daily_browse = obj.getString("daily_browse");
								String daily_content = obj.getString("daily_content");
								String daily_evalnum = obj.getString("daily_evalnum");
								String daily_time = obj.getString("daily_time");
								String daily_title = obj.getString("daily_title");
								String id = obj.getString("id");
								String list = obj.getString("list");
								String qx = obj.getString("qx");
								String totalSize = obj.getString("totalSize");
								String userid = obj.getString("userid");
								String username = obj.getString("username");
								
								base.setDaily_browse(daily_browse);
								base.setDaily_content(daily_content);
								base.setDaily_evalnum(daily_evalnum);
								base.setDaily_time(daily_time);
								base.setDaily_title(daily_title);
								base.setDailyid(id);
								base.setList(list);
								base.setQx(qx);
								base.setSize(totalSize);
								base.setUserid(userid);
								base.setUsername(username);
								
							}
							
							// This is non-null whenever the request was sent, so an empty body
							// still renders, showing the fields that were never set.
							if (null != base) {
								mUserName.setText(base.getUsername());
								mTime.setText(base.getDaily_time());
								mContent.setText(base.getDaily_content());
								// An empty evalnum counts as 0; any other value goes through
								// parseInt, so non-numeric text throws NumberFormatException.
								plNumber = TextUtils.isEmpty(base.getDaily_evalnum()) ? 0 : Integer.parseInt(base.getDaily_evalnum()); 
								mPlNumber.setText("评论("+ base.getDaily_evalnum() +")");
								// "list" is a JSON array string nested in the reply; for example,
								// [{"p_name":"A","p_content":"hi"}] appends "A:hi\n".
								String list = base.getList();
								if (!TextUtils.isEmpty(list)) {
									JSONArray array = JSON.parseArray(list);
									for(int i=0; i<array.size(); i++) {
										JSONObject obj = array.getJSONObject(i);
										String name = obj.getString("p_name");
										String content = obj.getString("p_content");
										plContent.append(name + ":" + content + "\n");
									}
									mPlContent.setText(plContent.toString());
								}
								
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							mProgressDialog.dismiss();
							Toast.makeText(TDiaryDetailActivity.this,
									R.string.person_rizhi_get_fail,
									Toast.LENGTH_SHORT).show();

						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_photo_item_comment_count:
			showInputPlDlg();
			break;
		case R.id.delete_rizhi:
			delDiary();
			break;
		case R.id.reback_btn:
			finish();
			break;
		}
	}
	
	/**
	 * 删除日志
	 */
	private void delDiary() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.rizhi_delte);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Overwrites "type" in the shared params; "data" is rebuilt with only the
						// school code and id.
						mReParams.put("type", 25);
						DiaryBase base = new DiaryBase();
						base.setSchoolcode(schoolcode);
						base.setDailyid(dailyid);
						String data = JSON.toJSONString(base);
						Log.e(TAG, "data:"+data);
						mReParams.put("data", data);
						// The reply is only logged; the screen stays open and unchanged whether
						// the delete succeeds or fails.
						mClient.post("http://api.school.example/returnJson.action", mReParams, new AsyncHttpResponseHandler(){

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								Log.e(TAG, "delet sucess:"+(responseBody != null ? new String(responseBody) : ""));
								
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								Log.e(TAG, "delet fail:");
								
							}
							
						});
						
					}
				});
		// A null listener means the negative button only closes the dialog.
		builder.setNegativeButton(R.string.cancle, null);
		builder.create().show();
	}

	/**
	 * 评论弹出框
	 */
	private void showInputPlDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.pinglun);
		final View view = View.inflate(this, R.layout.pinglun_edit_layout, null);
		final EditText editText = (EditText) view.findViewById(R.id.pl_edit);
		builder.setView(view);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Trimming makes whitespace-only input count as empty, so it is rejected with a
				// toast and nothing is posted.
				final String content = editText.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(TDiaryDetailActivity.this, R.string.pinglun_tip_not_empty, Toast.LENGTH_SHORT).show();
				} else {
					// The payload carries the school code, diary id, current user id and name, and
					// the text in the context field.
					DiaryBase base = new DiaryBase();
					String username = XXTApplication.getUser_2().getUserName();
					Log.e(TAG, "username:"+username);
					String userid = XXTApplication.getUser_2().getUserID();
					base.setSchoolcode(mUser.getSchoolCode());
					base.setDailyid(dailyid);
					base.setUserid(userid);
					base.setUsername(username);
					base.setContext(content);
					String data =  JSON.toJSONString(base);
					mReParams.put("type", 22);
					mReParams.put("data", data);
					// Reassigns mProgressDialog; the handlers below dismiss whichever dialog is
					// current.
					mProgressDialog = ProgressDialog.show(TDiaryDetailActivity.this, null,
							getString(R.string.rrt_loading));
					mClient.post("http://api.school.example/returnJson.action", mReParams, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							mProgressDialog.dismiss();
							Log.e(TAG, "提交评论结果："+(responseBody != null ? new String(responseBody) : ""));
							Toast.makeText(TDiaryDetailActivity.this, R.string.pinglun_sucess, Toast.LENGTH_SHORT).show();
							// Updates the screen locally instead of refetching; for example, a
							// count of 2 becomes 3 and the label shows 评论(3).
							plContent.append(XXTApplication.getUser_2().getUserName() + ":" + content + "\n");
							plNumber++;
							mPlContent.setText(plContent.toString());
							mPlNumber.setText("评论(" + plNumber +")");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							mProgressDialog.dismiss();
							// A failure is only logged; the typed text is lost and the count stays
							// unchanged.
							Log.e(TAG, "提交评论结果："+error);
						}
						
					});
					
				}
				
			}
		});
		builder.setNegativeButton(R.string.cancle, null);
		builder.create().show();
		
	}

	@Override
	protected void onPause() {
		// Analytics end the page before the framework pause runs.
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
