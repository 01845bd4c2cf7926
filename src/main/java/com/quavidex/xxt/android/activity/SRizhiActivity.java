/*
 * Shows diary entries in one of two feeds, school-wide or personal, picked from a popup under the
 * top bar, and opens the detail or compose screen. Two lists are kept in step: mDiaryList holds
 * the parsed DiaryBase records and mList holds the display items that SampleAdapter renders.
 * Because they share the same index, a row click can find its diary id. onResume always shows a
 * progress dialog, resets to the school feed and reloads it with type 20. The popup sets mType and
 * loads either the school feed (type 20) or the personal feed (type 26). Each response handler
 * clears both lists, rebuilds them from the JSON array in the reply, and notifies the adapter.
 */
package com.quavidex.xxt.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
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

public class SRizhiActivity extends Activity implements View.OnClickListener {
	
	private final String mPageName = "SRizhiActivity";
	
	private final static String TAG = "SRizhiActivity";
	private View mTopLayout;
	private TextView mTopText;
	private PopupWindow mPopupWindow;
	private View mPopView;
	private ListView mPopDisplay;
	/**
	 * Each label's index equals the popup position and the mType value it selects.
	 */
	private String[] mPopupWindowItems = new String[] {"全校日志", "个人日志"};
	private ListView mListView;
	private ArrayList<SampleAdapter.ContentItem> mList;
	private SampleAdapter mAdapter;
	private TextView mWriteDiaryTet;
	private ProgressDialog mProgressDialog;
	private AsyncHttpClient mClient;
	private RequestParams mParams;
	private User mUser;
	private List<DiaryBase> mDiaryList;
	private Drawable mTeacherDrawable;
	private Drawable mStudentDrawable;
	/**
	 * The feed currently shown. It is sent to the detail screen and reset to 0 on every resume.
	 */
	private int mType=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Android requires the window feature request to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_rizhi_activity);
		
		mUser = XXTApplication.getUser_2();
		
		Resources res = getResources();
		mTeacherDrawable = res.getDrawable(R.drawable.contact_teacher);
		mStudentDrawable = res.getDrawable(R.drawable.contact_parent);
		
		mDiaryList = new ArrayList<DiaryBase>();
		mWriteDiaryTet = (TextView) findViewById(R.id.write_txt);
		mWriteDiaryTet.setOnClickListener(this);
		
		initPopupwidow();
		initListView();
		
		
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// This dialog exists because getDiaryContent creates none of its own; its handler
		// dismisses whatever mProgressDialog refers to.
		mProgressDialog = ProgressDialog.show(
				SRizhiActivity.this, null, getString(R.string.rrt_loading));
		// Every return to this screen, for example after writing a diary, switches back to the
		// school feed, even if the personal feed was showing.
		mTopText.setText(R.string.class_rizhi);
		mType=0;
		getDiaryContent();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}


	private void initPopupwidow(){
		
		mTopText = (TextView) findViewById(R.id.home_top_text);
		mTopLayout = findViewById(R.id.home_top_layout);
		mTopLayout.setOnClickListener(this);
		
		mPopView = LayoutInflater.from(this).inflate(R.layout.home_popupwindow, null);
		mPopDisplay = (ListView) mPopView.findViewById(R.id.home_popupwindow_display);
		mPopDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mType = position;
				mPopupWindow.dismiss();
				mTopText.setText(mPopupWindowItems[position]);
				// Clearing mList now and notifying below empties the visible rows while the new
				// request is pending.
				if(!mList.isEmpty()){
					mList.clear();
				}
				switch (position) {
				case 0:
					
					// Unlike the personal branch, no new progress dialog is shown here before
					// loading.
					getDiaryContent();
					break;

				case 1:

					getPersonalDiaryContent();
					break;

				default:
					break;
				}

				mAdapter.notifyDataSetChanged();
			}
			
		});
	}

	private void getDiaryContent() {
		// A fresh client and parameter set are made for each request, so nothing is shared between
		// concurrent loads.
		mClient = new AsyncHttpClient();
		mParams = new RequestParams();
		
		mParams.put("type", 20);
		DiaryBase data = new DiaryBase();
		data.setSchoolcode(mUser.getSchoolCode());
		// Only the first page is asked for, with up to 100 entries requested.
		data.setPage("1");
		data.setSize("100");
		
		String dataStr = JSON.toJSONString(data);
		mParams.put("data", dataStr);
		
		mClient.post("http://diary-service.example/returnJson.action", mParams,
				new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				mProgressDialog.dismiss();
				
				Log.i(TAG, arg2 != null ? new String(arg2) : "");
				
				// Both lists are cleared before parsing so a reload replaces rather than appends;
				// keeping them the same length matters because a row position indexes mDiaryList.
				if(!mDiaryList.isEmpty()){
					mDiaryList.clear();
				}
				if(!mList.isEmpty()){
					mList.clear();
				}
				
				if(arg2!=null && arg2.length>0){
					
					// The reply is read as a top-level JSON array; every field is copied as a
					// string, and fastjson's getString yields null for an absent key.
					JSONArray array = JSON.parseArray(new String(arg2));
					for (int i = 0; i < array.size(); i++) {
						JSONObject obj = array.getJSONObject(i);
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
				
				
				// A second pass builds display items in the same order. For example, title "A"
				// with evalnum "3" gives content "发表了一篇日志《A》" and "评论(3)".
				for (int i = 0; i < mDiaryList.size(); i++) {
					
					DiaryBase base = mDiaryList.get(i);
					SRRDiaryContentItem item = new SRRDiaryContentItem();
					item.headDrawable = mStudentDrawable;
					item.name = base.getUsername();
					item.content ="发表了一篇日志《"+ base.getDaily_title()+"》";
					item.date = base.getDaily_time();
					item.diaryContent = base.getDaily_content();
					
					item.diaryEvalnum = "评论("+base.getDaily_evalnum()+")";
					mList.add(item);
				}
				
				mAdapter.notifyDataSetChanged();
				
			}
		
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				mProgressDialog.dismiss();
				// On failure the lists are left untouched, so previously shown entries remain.
				Toast.makeText(SRizhiActivity.this, R.string.rrt_homework_record_view_fail,
						Toast.LENGTH_SHORT).show();
			}
			
		});

	}
	
	private void getPersonalDiaryContent() {
		
		// This load creates its own dialog because it is reached from the popup, not from
		// onResume.
		mProgressDialog = ProgressDialog.show(SRizhiActivity.this, null,
				getString(R.string.rrt_loading));
		
		mClient = new AsyncHttpClient();
		mParams = new RequestParams();
		
		mParams.put("type", 26);
		DiaryBase base = new DiaryBase();
		base.setSchoolcode(mUser.getSchoolCode());
		base.setUserid(mUser.getUserID());
		base.setPage("1");
		// The personal feed asks for up to 50 entries from page 1.
		base.setSize("50");
		String data = JSON.toJSONString(base);
		mParams.put("data", data);
		
		mClient.post("http://diary-service.example/returnJson.action", mParams, 
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						
						mProgressDialog.dismiss();

						if(!mDiaryList.isEmpty()){
							mDiaryList.clear();
						}
						if(!mList.isEmpty()){
							mList.clear();
						}
						
						// The adapter is notified only inside this branch; when the body is empty,
						// the popup handler has already cleared mList and refreshed the rows.
						if (arg2 != null && arg2.length > 0) {
							JSONArray array = JSON.parseArray(new String(arg2));

							for (int i = 0; i < array.size(); i++) {
								JSONObject obj = array.getJSONObject(i);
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

							for (int i = 0; i < mDiaryList.size(); i++) {
								
								DiaryBase base = mDiaryList.get(i);
								SRRDiaryContentItem item = new SRRDiaryContentItem();
								item.headDrawable = mStudentDrawable;
								item.name = base.getUsername();
								// Personal rows use a different heading: title "A" becomes
								// "日志标题《A》".
								item.content ="日志标题《"+ base.getDaily_title()+"》";
								item.date = base.getDaily_time();
								item.diaryContent = base.getDaily_content();
								
								item.diaryEvalnum = "评论("+base.getDaily_evalnum()+")";
								mList.add(item);
							}

							mAdapter.notifyDataSetChanged();


						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						mProgressDialog.dismiss();
						Toast.makeText(SRizhiActivity.this, R.string.person_rizhi_get_fail,
								Toast.LENGTH_SHORT).show();
					}
				});
		
		
	}


	private void initListView() {
		mListView = (ListView) findViewById(R.id.dairy_listview);
		// The adapter holds this same list object, so clearing or adding items followed by
		// notifyDataSetChanged updates the rows.
		mList = new ArrayList<SampleAdapter.ContentItem>();
		
		mAdapter  = new SampleAdapter(mList,this);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(SRizhiActivity.this,SRRDiaryDetailActivity.class);
				//mType=0：全校日志，1：个人日志
				it.putExtra("type", mType);
				// The row position is used directly as an index into mDiaryList, which relies on
				// both lists being built in the same order.
				String diaryId = mDiaryList.get(position).getDailyid();
				mDiaryList.get(position).getSchoolcode();
				it.putExtra("dailyid", diaryId);
				
				startActivity(it);
			}
		});
			
	

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_top_layout:
			// Each tap on the top bar toggles the popup open or closed.
			initPopupWindow();
			break;
		case R.id.write_txt:
			Intent it = new Intent(SRizhiActivity.this, SRRWriteDiary.class);
			startActivity(it);
			break;

		default:
			break;
		}

	}

	private void initPopupWindow() {

		// A new adapter is set on each tap; it reads the fixed mPopupWindowItems array.
		PopupWindowAdapter adapter = new PopupWindowAdapter();
		mPopDisplay.setAdapter(adapter);

		if (mPopupWindow == null) {
			// The window is created once, on the first tap, taking the top bar's width measured
			// then. It is focusable, and the background drawable lets outside touches dismiss it.
			mPopupWindow = new PopupWindow(mPopView, mTopLayout.getWidth(), 
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			// The negative y offset pulls the popup up by 10 pixels so it overlaps the bar's
			// bottom edge.
			mPopupWindow.showAsDropDown(mTopLayout, 0, -10);
		}
	}
	
	/**
	 * Supplies one row per entry in mPopupWindowItems to the popup's ListView.
	 */
	private class PopupWindowAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mPopupWindowItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mPopupWindowItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled row views keep their ViewHolder in the tag, so the label lookup runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(SRizhiActivity.this).inflate(R.layout.home_popupwindow_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.home_popupwindow_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mPopupWindowItems[position]);
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}
	}

}
