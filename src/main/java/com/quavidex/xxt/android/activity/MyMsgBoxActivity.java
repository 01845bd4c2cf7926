/*
 * Shows the user's message box as a list with two tabs, received and sent, both covering the last
 * seven days. The received messages come from an HTTP POST and the sent ones from a background
 * call through parentImpl. Both requests run at the same time and share one progress dialog. Each
 * result is appended to its own list (messageReceivedList or messageSendedList). It is also copied
 * into mList, which backs the list view, only when `type` shows that tab is open. Switching tabs
 * rebuilds mList from the matching list. initView must run before any fetch, because the callbacks
 * use mList, mAdapter and both lists.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.MessageReceiveBase;
import com.quavidex.xxt.android.item.MyMsgBoxContentItem;
import com.quavidex.xxt.android.jsonstring.SmsReceivedEntity;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.AnimUtil;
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
import org.json.JSONException;

public class MyMsgBoxActivity extends BaseClientActivity {

	private Drawable mMsgIcon;
	private RadioButton btn1;
	private RadioGroup mGroup;
	private ListView mListView;
	private TextView mName;
	private TextView mTime;
	private LayoutInflater mInflater;
	private ArrayList<SampleAdapter.ContentItem> mList;
	private SampleAdapter mAdapter;
	private View mSearchView;
	private View mTopView;
	private List<String> mTypeList, mTimeList;
	private ArrayAdapter<String> mTypeAdapter, mTimeAdapter;
	/**
	 * Index of the chosen entry in the type dialog. It starts at 1, the second entry of mTypeList.
	 */
	private int mTypeWhich = 1;
	private ImageView img1;
	private ImageView img2;
	private ParentDAO parentImpl = new ParentImpl();
	private ProgressDialog pd;
	/**
	 * Index into mTimeList and timeType. It starts at 2, which is the seven-day option (-7).
	 */
	private int mTimeWhich = 2;
	/**
	 * Maps the type dialog index to the message type sent to the server; index 2 sends 2.
	 */
	private int[] messageType = { 0, 1, 2, 3 };
	/**
	 * Day offsets that match the mTimeList labels by index: 0 for today, -3 for three days, -7 for
	 * a week.
	 */
	private int[] timeType = { 0, -3, -7 };
	/**
	 * 0 means the received tab is showing and 1 means the sent tab. It decides which list mList
	 * mirrors and which list a clicked position indexes into.
	 */
	private int type = 0;
	private List<MessageReceiveBase> messageReceivedList;
	private List<MessageReceiveBase> messageSendedList;
	private final String mPageName = "MyMsgBoxActivity";//友盟
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_main_my_msgbox_activity);
		new SetTopView(this, R.string.stu_main_item_xinxiang);
		initView();
		// Must come after initView, since the response handlers write to mList and notify
		// mAdapter.
		getSendedAndReceivedMessageList();
	}

	protected void showSearchDialog() {
		showSelectTypeDialog();
	}

	private void showSelectTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.my_box_dlg_title);
		// The dialog opens with the current mTypeWhich pre-selected.
		builder.setSingleChoiceItems(mTypeAdapter, mTypeWhich, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTypeWhich = which;

				dialog.dismiss();
				// Fetches append to the lists, so all three are cleared first; otherwise the
				// refetch would add the same rows again.
				mList.clear();
				messageReceivedList.clear();
				messageSendedList.clear();
				getSendedAndReceivedMessageList();
			}
		});
		builder.create().show();
	}

	private void showSelectTimeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.attend_time);
		builder.setSingleChoiceItems(mTimeAdapter, mTimeWhich, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTimeWhich = which;
				// The time choice only changes the label and mTimeWhich. GetReceivedMessageList
				// reads it on its next run.
				mTime.setText(mTimeList.get(which));

				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void initView() {
		mMsgIcon = getResources().getDrawable(R.drawable.my_msg_box);
		btn1 = (RadioButton) findViewById(R.id.btn_1);
		// This runs before radioGroupEvent registers the listener, so it does not fire
		// onCheckedChanged. That listener would touch mList and mAdapter, which are still null
		// here.
		btn1.setChecked(true);

		mInflater = getLayoutInflater();

		mTopView = findViewById(R.id.title);
		mSearchView = mTopView.findViewById(R.id.search);
		mSearchView.setVisibility(View.VISIBLE);

		TextView refesh = (TextView) (mTopView.findViewById(R.id.right_txt));
		refesh.setText(R.string.refesh);
		radioGroupEvent();

		mTypeList = new ArrayList<String>();
		messageReceivedList = new ArrayList<MessageReceiveBase>();
		messageSendedList = new ArrayList<MessageReceiveBase>();
		mTypeList.add(getString(R.string.my_box_msg));
		mTypeList.add(getString(R.string.my_box_msg_class));
		mTypeList.add(getString(R.string.my_box_msg_grade));
		mTypeList.add(getString(R.string.my_box_msg_school));
		mTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mTypeList);

		mTimeList = new ArrayList<String>();
		mTimeList.add("今天");
		mTimeList.add("近三天");
		mTimeList.add("近一周");
		mTimeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mTimeList);

		// The listener is created before mList and mAdapter are assigned below; it reads them only
		// when clicked.
		mSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mList.clear();
				messageReceivedList.clear();
				messageSendedList.clear();

				type = 0;//先拿接收到的
				// If the sent tab was checked, this fires the radio listener, which sets type to 0
				// and rebuilds mList from the now-empty received list.
				btn1.setChecked(true);
				getSendedAndReceivedMessageList();

				// Empties the visible list at once while the new requests are still pending.
				mAdapter.notifyDataSetChanged();
			}
		});

		mListView = (ListView) findViewById(R.id.my_msgbox_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageReceiveBase mrb = new MessageReceiveBase();
				Intent it = new Intent(MyMsgBoxActivity.this, MyMsgBoxDetailActivity.class);
				// The position is valid here only because mList mirrors the selected list in the
				// same order. On the received tab, the message's own type is passed on; the sent
				// tab always passes 0.
				if (type == 0) {
					mrb = messageReceivedList.get(position);
					it.putExtra("messageType", messageReceivedList.get(position).getMessageType());
				} else if (type == 1) {
					mrb = messageSendedList.get(position);
					it.putExtra("messageType", 0);
				}
				it.putExtra("sendUID", mrb.getSendUserUID());
				it.putExtra("receiveUID", mrb.getReceiveUserUID());
				// The detail screen always gets a seven-day window, whatever mTimeWhich holds.
				it.putExtra("day", -7);
				it.putExtra("type", type);
				startActivity(it);
				AnimUtil.setFromLeftToRight(MyMsgBoxActivity.this);
			}
		});
	}

	private void radioGroupEvent() {
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		mGroup = (RadioGroup) findViewById(R.id.group);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					// The received tab labels each row "[ type label ] content"; the sent tab
					// below shows the content alone.
					case R.id.btn_1:
						type = 0;
						img1.setVisibility(View.VISIBLE);
						img2.setVisibility(View.GONE);
						mList.clear();
						MyMsgBoxContentItem item;
						for (MessageReceiveBase mrb : messageReceivedList) {
							item = new MyMsgBoxContentItem();
							item.name = mrb.getReceiveUserName();
							item.content = "[ " + getMessageType(mrb.getMessageType()) + " ] " + mrb.getMessageContent();
							item.date = mrb.getReceiveTime();
							item.headDrawable = mMsgIcon;
							mList.add(item);
						}
						mAdapter.notifyDataSetChanged();
						break;
					case R.id.btn_2:
						type = 1;
						img1.setVisibility(View.GONE);
						img2.setVisibility(View.VISIBLE);
						mList.clear();
						MyMsgBoxContentItem item1;
						for (MessageReceiveBase mrb : messageSendedList) {
							item1 = new MyMsgBoxContentItem();
							item1.name = mrb.getReceiveUserName();
							item1.content = mrb.getMessageContent();
							item1.date = mrb.getReceiveTime();
							item1.headDrawable = mMsgIcon;
							mList.add(item1);
						}
						mAdapter.notifyDataSetChanged();
						break;
				}
			}
		});
	}

	public void getSendedAndReceivedMessageList() {
		// Each call replaces pd. Both requests below run concurrently, and whichever returns first
		// dismisses the dialog.
		pd = ProgressDialog.show(this, null, "正在获取信息,请稍候...");
		pd.setCancelable(true);
		// The POST and the AsyncTask are independent, so the two lists can fill in either order.
		getReceivedMessageList();
		GetSendedMessageList gsm = new GetSendedMessageList();
		gsm.execute();
	}
	
	/**
	 * 拿到收到的的短信集合
	 */
	private void getReceivedMessageList(){
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		// The request carries a numeric type field and a JSON `data` field. That field holds
		// config name, user uid and day "-7" serialized by fastjson.
		mParams.put("type", 71);
		SmsReceivedEntity entity = new SmsReceivedEntity();
		entity.setConfigname(XXTApplication.getConfigName());
		// Appending "" turns the uid into the String the entity's setter takes.
		entity.setUid(XXTApplication.getUser_2().getOnlyUID()+"");
		entity.setDay("-7");
		String baseString = JSON.toJSONString(entity);
		mParams.put("data", baseString);
		mClient.post("http://api.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(pd!=null){
					if(pd.isShowing()){
						pd.dismiss();
					}
				}
				if(responseBody!=null&&responseBody.length>0){
					// Decoded with the platform default charset.
					String result = new String(responseBody);
					JSONObject jsonObject = JSON.parseObject(result);
					if(jsonObject!=null){
						// Only code 100 with a non-empty `body` array counts as data. An empty
						// body, another code, unparsable JSON or an empty response all show the
						// no_data toast.
						if(jsonObject.getIntValue("code")==100){
							JSONArray jsonArray = jsonObject.getJSONArray("body");
							if(jsonArray!=null&&jsonArray.size()>0){
								JSONObject json;
								MessageReceiveBase mrb;
								MyMsgBoxContentItem item;
								for(int i=0;i<jsonArray.size();i++){
									json = jsonArray.getJSONObject(i);
									mrb = new MessageReceiveBase();
									mrb.setMessageContent(json.getString("messageContent"));
									mrb.setReceiveTime(json.getString("receiveTime"));
									mrb.setReceiveUserName(json.getString("receiveUserName"));
									mrb.setReceiveUserUID(json.getLong("receiveUserUID"));
									mrb.setSendUserUID(json.getLong("sendUserUID"));
									mrb.setMessageType(json.getIntValue("messageType"));
									// Every parsed row goes into messageReceivedList, so switching
									// to this tab later can rebuild it. Display items are added
									// only while the received tab is open.
									messageReceivedList.add(mrb);
									item = new MyMsgBoxContentItem();
									item.name = mrb.getReceiveUserName();
									item.content = "[ " + getMessageType(mrb.getMessageType()) + " ] " + mrb.getMessageContent();
									item.date = mrb.getReceiveTime();
									item.headDrawable = mMsgIcon;
									if (type == 0) {
										mList.add(item);
									}
								}
								mAdapter.notifyDataSetChanged();
							}else{
								showToast(R.string.no_data);
							}
						}else{
							showToast(R.string.no_data);
						}
					}else{
						showToast(R.string.no_data);
					}
				}else{
					showToast(R.string.no_data);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if(pd!=null){
					pd.dismiss();
				}
				showToast(R.string.no_data);
			}
		});
		// post is asynchronous, so this runs before any response arrives; the handler notifies
		// again after filling mList.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Looks up the label by the type number: 0 gives my_box_msg and 3 gives my_box_msg_school. A
	 * value outside 0–3 throws IndexOutOfBoundsException.
	 */
	private String getMessageType(int type) {
		return mTypeList.get(type);
	}

	class GetReceivedMessageList extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Type and day come from the dialog choices. With the defaults (1, 2), this requests
			// type 1 over -7 days.
			return parentImpl.getReceivedMessageList(XXTApplication.getUser_2().getOnlyUID(), XXTApplication.getConfigName(), messageType[mTypeWhich], timeType[mTimeWhich]);//uid,configName,type,day
		}

		@Override
		protected void onPostExecute(String result) {
			// Uses pd without a null check, so it relies on getSendedAndReceivedMessageList having
			// shown a dialog first.
			pd.cancel();
			if (result != null && !"".equals(result)) {
				try {
					org.json.JSONArray jsons = new org.json.JSONArray(result);
					org.json.JSONObject json;
					MessageReceiveBase mrb;
					MyMsgBoxContentItem item;
					for (int i = 0; i < jsons.length(); i++) {
						json = jsons.getJSONObject(i);
						mrb = new MessageReceiveBase();
						mrb.setMessageContent(json.getString("messageContent"));
						mrb.setReceiveTime(json.getString("receiveTime"));
						mrb.setReceiveUserName(json.getString("receiveUserName"));
						mrb.setReceiveUserUID(json.getLong("receiveUserUID"));
						mrb.setSendUserUID(json.getLong("sendUserUID"));

						messageReceivedList.add(mrb);

						item = new MyMsgBoxContentItem();
						item.name = mrb.getReceiveUserName();
						item.content = mrb.getMessageContent();
						item.date = mrb.getReceiveTime();
						item.headDrawable = mMsgIcon;
						// Items are added whatever the current tab is, and without the bracketed
						// type prefix.
						mList.add(item);
					}

					type = 0;//先拿接收到的
					// If the sent tab was checked, this fires the radio listener. The listener
					// clears mList and rebuilds it from messageReceivedList.
					btn1.setChecked(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mAdapter.notifyDataSetChanged();
		}

	}

	class GetSendedMessageList extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Always asks for type 0 over the last seven days; the dialog choices are not used.
			return parentImpl.getSendedMessageList(XXTApplication.getUser_2().getOnlyUID(), XXTApplication.getConfigName(), 0, -7);
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null) {
				pd.dismiss();
			}
			if (result != null && !"".equals(result)) {
				try {
					org.json.JSONArray jsons = new org.json.JSONArray(result);
					org.json.JSONObject json;
					MessageReceiveBase mrb;
					for (int i = 0; i < jsons.length(); i++) {
						json = jsons.getJSONObject(i);
						mrb = new MessageReceiveBase();
						mrb.setMessageContent(json.getString("messageContent"));
						mrb.setReceiveTime(json.getString("receiveTime"));
						mrb.setReceiveUserName(json.getString("receiveUserName"));
						mrb.setReceiveUserUID(json.getLong("receiveUserUID"));
						mrb.setSendUserUID(json.getLong("sendUserUID"));

						messageSendedList.add(mrb);
						// Rows always go into messageSendedList, but become visible only if the
						// sent tab is already open. Otherwise they appear when btn_2 is checked.
						if (type == 1) {
							MyMsgBoxContentItem item = new MyMsgBoxContentItem();
							item.name = mrb.getReceiveUserName();
							item.content = mrb.getMessageContent();
							item.date = mrb.getReceiveTime();
							item.headDrawable = mMsgIcon;
							mList.add(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mAdapter.notifyDataSetChanged();
		}

	}
	@Override
	protected void onPause() {
		// Ends the page before the session pause, the reverse of the order in onResume.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking after super.onResume, pairing with onPageEnd in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

}
