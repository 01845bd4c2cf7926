/*
 * Shows a contact's group and name from intent extras. It offers a dial button and a message
 * button that opens TSendMessageActivity with the same group, user id, name, type and user extras.
 * When type is 1 and the serialized Contacts under "stuendsinfo" has a non-empty parent list, the
 * single call/message row is hidden. The parents are then listed through TShowParentAdapter, which
 * receives the same identifiers. Any other type keeps the single row.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.xxt.android.adapter.TShowParentAdapter;
import com.quavidex.xxt.android.entiy.Contacts;
import com.quavidex.xxt.android.entiy.ParentInfoEntity;
import com.quavidex.xxt.android.entiy.User;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TContactDetailInfoActivity extends BaseClientActivity implements View.OnClickListener {
	
	/**
	 * Page name reported to analytics in onResume and onPause.
	 */
	private static final String TAG = "TContactStudentInfoActivity";
	
	private Button backButton;
	private ListView listview;
	private TShowParentAdapter adapter;
	
	private Button callButton,smsButton;
	private String call;
	/**
	 * -1 is the default when the intent has no "type" extra; only 1 enables the parent list.
	 */
	private int type = -1;
	private String groupId,userId,name;
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_contact_student_info);
		
		backButton = (Button) findViewById(R.id.reback_btn);
		backButton.setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.t_contact_detail);

		Intent it = getIntent();
		TextView group = (TextView) findViewById(R.id.group);
		TextView nameTxt = (TextView) findViewById(R.id.name);
		callButton = (Button) findViewById(R.id.phone);
		smsButton = (Button) findViewById(R.id.sms);
		callButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		
		listview = (ListView) findViewById(R.id.listview);
		
		// Number used by the phone button; it is not displayed on this screen.
		call = it.getStringExtra("call");
		
		groupId = it.getStringExtra("groupid");
		userId = it.getStringExtra("userid");
		name = it.getStringExtra("name");
		
		type = it.getIntExtra("type",-1);
		user = (User) it.getSerializableExtra("user");
		
		Contacts contact = null;
		if(type == 1){
			contact = (Contacts) it.getSerializableExtra("stuendsinfo");
			
			if(contact != null){
				List<ParentInfoEntity> infos = contact.getListParent();
				if(infos != null && !infos.isEmpty()){
					// Show the parents list instead of the single call/message row
					View line = findViewById(R.id.view3);
					line.setVisibility(View.GONE);
					View txt = findViewById(R.id.single_call_msg);
					txt.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					adapter = new TShowParentAdapter(infos,this,groupId,userId,name,type,user);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				
			}
			
			
		}
		
		
		
		String text_group = it.getStringExtra("group");

		group.setText(text_group);
		nameTxt.setText(name);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG); 
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.reback_btn:
			finish();
			break;
		case R.id.phone:
			// A missing number or one shorter than eight characters gets a tip toast. ACTION_DIAL
			// only fills in the dialer, so the user still confirms the call.
			if(!TextUtils.isEmpty(call) && call.length()>= 8){
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + call));
				startActivity(it);
			}else{
				Toast.makeText(this, R.string.t_call_tip, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sms:
			Intent it = new Intent(this, TSendMessageActivity.class);
			// Forwards the identifiers this screen received, with "flag" set to true.
			it.putExtra("flag", true);
			it.putExtra("groupid", groupId);
			it.putExtra("name", name);
			it.putExtra("userid", userId);
			it.putExtra("type", type);
			it.putExtra("user", user);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			startActivity(it);
			break;
		}
	}
}
