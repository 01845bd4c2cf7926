/*
 * Lets the user edit the relation numbers passed in the "relation" intent extra and save them to
 * the server. The entries live in relationNumberList and are copied row by row into mList as
 * RelationNuberContentItem rows for SampleAdapter. Confirming an edit dialog replaces the entry at
 * that position and rebuilds mList from the list. The save button in the title bar shows a
 * progress dialog and calls sendSaveNumber, which turns the entries into JSON commands and sends
 * them with SetPhoneTask. doSetPhoneTask closes the dialog and shows a toast based on the reply's
 * Error field.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.entiy.RelationNumbersBase;
import com.quavidex.xxt.android.entiy.SmartCardSetNumberBase;
import com.quavidex.xxt.android.entiy.SmartCardSetNumberItemBase;
import com.quavidex.xxt.android.getJson.SetPhoneTask;
import com.quavidex.xxt.android.item.RelationNuberContentItem;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SmartCardSettingRelationNumberActivity extends
		BaseClientActivity implements View.OnClickListener,SetPhoneTask.SetPhoneTaskCallback {
	private static final String TAG = SmartCardSettingRelationNumberActivity.class.getSimpleName();
	private final String mPageName = "SmartCardSettingRelationNumberActivity";
	private ListView mListView;
	/**
	 * Display rows for the adapter, kept in the same order as relationNumberList so one position
	 * indexes both lists.
	 */
	private ArrayList<SampleAdapter.ContentItem> mList;
	private SampleAdapter mAdapter;
	/**
	 * Source entries as received and edited; entry i here always matches row i in mList.
	 */
	private ArrayList<RelationNumbersBase> relationNumberList;
	/**
	 * Created on each save tap and dismissed in doSetPhoneTask.
	 */
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_card_relation_num_activity);
		initView();
	}

	private void initView() {
		new SetTopView(SmartCardSettingRelationNumberActivity.this,R.string.relation_num);
		// The title bar's search view is reused as the save button, so its clicks reach onClick
		// with the id R.id.search.
		View ll = findViewById(R.id.title).findViewById(R.id.search);
		ll.setOnClickListener(this);
		ll.setVisibility(View.VISIBLE);
		TextView tv = (TextView) ll.findViewById(R.id.right_txt);
		tv.setText(R.string.save);
		mListView = (ListView) findViewById(R.id.relation_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, this);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The cast holds because every row this class adds to mList is a
				// RelationNuberContentItem.
				RelationNuberContentItem item = (RelationNuberContentItem) mList.get(position);
				showEditDialog(item.name,item.num,item.index,position);
				
			}
		});

		// Runs last because it fills mList and calls notifyDataSetChanged on mAdapter, and both
		// are created above.
		getFromIntent();
	}

	/**
	 * Opens an edit dialog filled with the row's values and replaces the entry at postion on
	 * confirm. The index field is shown, but its edited text is never read; the index parameter
	 * captured here is kept instead.
	 */
	protected void showEditDialog(String name, String num, final String index, final int postion) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.edit);
		
		View view = this.getLayoutInflater().inflate(R.layout.stu_relation_num_edit_dialog, null);
		builder.setView(view);
		final EditText nameEdit = (EditText) view.findViewById(R.id.name);
		final EditText numberEdit = (EditText) view.findViewById(R.id.number);
		final EditText indexEdit = (EditText) view.findViewById(R.id.index);
		
		nameEdit.setText(name);
		numberEdit.setText(num);
		indexEdit.setText(index);
		
		builder.setNegativeButton(R.string.cancle, null);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = nameEdit.getText().toString().trim();
				String number = numberEdit.getText().toString().trim();
				
				// A new entry replaces the old one rather than changing it in place, so the object
				// at that position is dropped.
				RelationNumbersBase base = new RelationNumbersBase();
				base.setDesc(name);
				base.setPhone(number);
				base.setIndex(index);
			
				relationNumberList.set(postion,base);
				
				// mList is rebuilt in full from relationNumberList so the two lists stay aligned
				// by position.
				if(mList.size()>0){
					mList.clear();
				}

				for (int i = 0; i < relationNumberList.size(); i++) {
					RelationNumbersBase relationBase = relationNumberList.get(i);

					RelationNuberContentItem item = new RelationNuberContentItem();
					item.index= relationBase.getIndex();
					item.name = relationBase.getDesc();
					item.num = relationBase.getPhone();
					
					mList.add(item);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		builder.create().show();
	}

	private void getFromIntent() {
		// The extra is cast to an ArrayList of entries. An empty list is padded below; otherwise
		// each entry becomes one row.
		relationNumberList = (ArrayList<RelationNumbersBase>)getIntent().getSerializableExtra("relation");
		
		// With no saved numbers, five blank slots indexed "1" to "5" are added to both lists so
		// the user has rows to fill in.
		if(relationNumberList.isEmpty()){
			for(int i=0;i<5;i++){
				RelationNumbersBase base = new RelationNumbersBase();
				base.setIndex(String.valueOf(i+1));
				base.setDesc("");
				base.setPhone("");
				relationNumberList.add(base);
				
				RelationNuberContentItem item = new RelationNuberContentItem();
				item.index = String.valueOf(i+1);
				item.name = "";
				item.num = "";
				mList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		}else{
			for (int i = 0; i < relationNumberList.size(); i++) {
				RelationNumbersBase base = relationNumberList.get(i);
				RelationNuberContentItem item = new RelationNuberContentItem();
				item.index = base.getIndex();
				item.name = base.getDesc();
				item.num = base.getPhone();
				mList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			mDialog = ProgressDialog.show(this, null,
					getString(R.string.rizhi_send_loading));
			sendSaveNumber(XXTApplication.getStudentId());
			

			break;
		}

	}

	/**
	 * Builds up to two requests for userID. The entry with index "1" is sent at once under code
	 * "4147". All other entries are joined into one RelationNumbers value and sent under code
	 * "4109". Each parameter array holds the current user's ID, userID and the JSON string.
	 */
	private void sendSaveNumber(String userID) {
		SmartCardSetNumberItemBase itemBase1 = new SmartCardSetNumberItemBase();
		itemBase1.setPN("OperatingFlag");
		itemBase1.setPV("1");
		
		final SmartCardSetNumberItemBase itemBase2 = new SmartCardSetNumberItemBase();
		itemBase2.setPN("RelationNumbers");
		
		StringBuilder sBuilder = new StringBuilder();
		
		
		for(int i=0;i<relationNumberList.size();i++){
			RelationNumbersBase base = relationNumberList.get(i);
			// The entry with index "1" is sent on its own as the "Number" setting
			if(base.getIndex().equals("1")){
				SmartCardSetNumberItemBase jhitem1 = new SmartCardSetNumberItemBase();
				jhitem1.setPN("OperatingFlag");
				jhitem1.setPV("1");
				
				SmartCardSetNumberItemBase jhitem2 = new SmartCardSetNumberItemBase();
				jhitem2.setPN("Number");
				// The value is written as phone|desc, so phone 555 with desc Dad gives "555|Dad".
				jhitem2.setPV(base.getPhone()+"|"+base.getDesc());
				
				SmartCardSetNumberBase setNumberBase = new SmartCardSetNumberBase();
				setNumberBase.setCt("4147");
				List<SmartCardSetNumberItemBase> CPs = new ArrayList<SmartCardSetNumberItemBase>();
				CPs.add(jhitem2);
				CPs.add(jhitem1);
				setNumberBase.setCPs(CPs);
				String restu = JSON.toJSONString(setNumberBase);

				String reqReq[] = { XXTApplication.getUser_2().getUserID(), userID,
						restu };
				new SetPhoneTask(this).execute(reqReq);
				
			}else{
				// Each entry is written as index,phone|desc; so entries 2 (555, Dad) and 3 (666,
				// Mom) build "2,555|Dad;3,666|Mom;".
				String valuses = base.getIndex()+","+base.getPhone()+"|"+base.getDesc()+";";
				sBuilder.append(valuses);
			}
		}
		
		// Removes the trailing semicolon, giving "2,555|Dad;3,666|Mom". The length check stops
		// deleteCharAt from throwing when the builder is empty, for example when index "1" is the
		// only entry.
		if(sBuilder.length()>0){
			sBuilder.deleteCharAt(sBuilder.length()-1);
		}
		itemBase2.setPV(sBuilder.toString());
		
		SmartCardSetNumberBase setNumberBase = new SmartCardSetNumberBase();
		setNumberBase.setCt("4109");
		List<SmartCardSetNumberItemBase> CPs = new ArrayList<SmartCardSetNumberItemBase>();
		// RelationNumbers is listed before OperatingFlag, the same order used in the index "1"
		// request.
		CPs.add(itemBase2);
		CPs.add(itemBase1);
		setNumberBase.setCPs(CPs);
		String restu = JSON.toJSONString(setNumberBase);

		final String reqReq[] = { XXTApplication.getUser_2().getUserID(), userID,
				restu };
		// Send the remaining numbers after a short delay
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The 400 ms sleep runs on its own thread so the UI thread is not blocked. If
					// the sleep is interrupted, the stack trace is printed and the request is
					// still sent.
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				new SetPhoneTask(SmartCardSettingRelationNumberActivity.this).execute(reqReq);
			}
		}).start();

	}

	@Override
	public void doSetPhoneTask(String result) {
		// Closes the progress dialog opened in onClick before the result is reported.
		mDialog.dismiss();
		// An empty body or the exact text "{ }" counts as a failure. Otherwise the request
		// succeeds only when the reply's Error field is the string "false".
		if (TextUtils.isEmpty(result) || "{ }".equals(result)) {
			Toast.makeText(SmartCardSettingRelationNumberActivity.this, R.string.rrt_homework_record_view_fail,
					Toast.LENGTH_SHORT).show();
		} else {
			JSONObject job = JSON.parseObject(result);
			String error = job.getString("Error");
			if (error.equals("false")) {
				Toast.makeText(this, R.string.modify_sucess, Toast.LENGTH_SHORT)
						.show();

			} else {
				Toast.makeText(this, R.string.modify_fail, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	/**
	 * Pairs with onResume to report page end and page start to MobclickAgent under mPageName.
	 */
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	};

	protected void onResume() {
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	};
}
