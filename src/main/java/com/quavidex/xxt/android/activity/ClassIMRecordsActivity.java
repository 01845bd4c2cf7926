/*
 * Shows the stored class chat history as a chat list and lets the user delete all of it. onCreate
 * hides the title bar, inflates the layout and sets the header, then initView binds the adapter to
 * mDataArrays. It also wires the delete button and fills the list from the database. The delete
 * confirmation and the initial load both call AndroidUtil with the same argument 1, and both
 * finish by refreshing the shared adapter.
 */
package com.quavidex.xxt.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.quavidex.xxt.android.chatmessage.ChatMsgEntity;
import com.quavidex.xxt.android.chatmessage.ChatMsgViewAdapter;
import com.quavidex.xxt.android.entiy.ClassCommunicationMessage;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ClassIMRecordsActivity extends Activity {
	private List<ChatMsgEntity> mDataArrays;
	private ListView mListView;
	private ChatMsgViewAdapter mAdapter;
	private Button mDelButton;
	private List<ClassCommunicationMessage> classMessageList;
	
	private final String mPageName="ClassIMRecordsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_im_records_activity);
		
		new SetTopView(ClassIMRecordsActivity.this, R.string.class_im_record);
		
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		mDataArrays = new ArrayList<ChatMsgEntity>();
		mAdapter = new ChatMsgViewAdapter(ClassIMRecordsActivity.this,
				mDataArrays);
		mListView.setAdapter(mAdapter);
		
		mDelButton=(Button)findViewById(R.id.btn_delete);
		mDelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation dialog appears only when at least one record is shown; with an
				// empty list the tap does nothing.
				if(null!=mDataArrays&&!mDataArrays.isEmpty()){
					AlertDialog.Builder dialog=new AlertDialog.Builder(ClassIMRecordsActivity.this);
					dialog.setIcon(getResources().getDrawable(R.drawable.app_icon));
					dialog.setTitle("删除");
					dialog.setMessage("确定要删除所有聊天记录吗?");
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							int result=AndroidUtil.deleteClassMessageFromDatabase(ClassIMRecordsActivity.this, 1);
							// A positive count is taken as success and empties the on-screen list;
							// otherwise the rows stay and only a failure toast is shown.
							if(result>0){
								AndroidUtil.showToast("删除成功!", ClassIMRecordsActivity.this);
								mDataArrays.clear();
							}else{
								AndroidUtil.showToast("删除失败!", ClassIMRecordsActivity.this);
							}
							mAdapter.notifyDataSetChanged();
						}
					});
					dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					dialog.create().show();			
				}				
			}
		});
		
		classMessageList=AndroidUtil.getClassMessageFromDatabase(ClassIMRecordsActivity.this, 1);
		for(ClassCommunicationMessage ccm:classMessageList){
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setDate(ccm.getSendTime());
			// Messages from the logged-in user keep their bare text with msgType false. Others get
			// the sender name prefixed with msgType true: name "A" and content "hi" give "A: hi".
			if(ccm.getSendUID()==XXTApplication.getUser_2().getOnlyUID()){
				entity.setMessage(ccm.getContent());
				entity.setMsgType(false);
			}else{
				entity.setMessage(ccm.getSendUserName()+": "+ccm.getContent());
				entity.setMsgType(true);
			}
			mDataArrays.add(entity);
		}
		// One refresh after the loop covers every row added.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Analytics page start and end are paired by mPageName with the resume and pause calls.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
	}
	
	@Override
    public void onPause() {
    	super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

}
