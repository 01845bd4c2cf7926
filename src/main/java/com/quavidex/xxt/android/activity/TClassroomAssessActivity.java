/*
 * Lets a teacher add or deduct conduct points for one or more students in a class. Tapping the
 * student field loads the class list, picking a class loads its students, and a multi-choice
 * dialog fills shared fields with comma-joined names for display and comma-joined ids for upload.
 * The score field sets the direction (evaltype) and the magnitude (score) from a fixed list, and
 * the type field opens a separate item activity whose result supplies eventId. Send checks the
 * student text, the item, the class and the direction in that order, then uploads through
 * SetConductScore, whose success callback closes the page when the code is "100".
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.entiy.ConductScoreItemBase;
import com.quavidex.xxt.android.getJson.GetClassListTask;
import com.quavidex.xxt.android.getJson.GetClassStudentListTask;
import com.quavidex.xxt.android.getJson.GetConductScoreItem;
import com.quavidex.xxt.android.getJson.SetConductScore;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.DateTime;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TClassroomAssessActivity extends BaseClientActivity implements GetConductScoreItem.GetConductScoreItemCallback,
		SetConductScore.SetConductScoreCallback, View.OnClickListener,
		GetClassListTask.GetClassListTaskCallback, GetClassStudentListTask.GetClassStudentListCallback {

	private final static String TAG = "TClassroomAssessActivity";
	
	private static final String mPageName = "TClassroomAssessActivity";

	private Button mBackButton, mSendButton;
	private EditText mStudentEdit;
	private TextView mScoreEdit, mScoreTypeEdit;
	/**
	 * Index of the entry last picked in the score dialog.
	 */
	private int mScoreEditWhich = 0;
	/**
	 * -1 until the score dialog is used, then 1 for a "+" entry and 0 for a "-" entry; send
	 * refuses to upload while it is -1.
	 */
	private int evaltype;
	/**
	 * Magnitude only, without its sign; it starts at "1" and is replaced whenever the score dialog
	 * is used.
	 */
	private String score;
	/**
	 * Item number chosen for the score; null means no item has been picked, which blocks send.
	 */
	private String eventId = null;
	private List<ConductScoreItemBase> mConduceItemList;
	/**
	 * Set when a class is tapped in the class dialog; send only uploads once it is non-null.
	 */
	private String classid = null;
	//班级数据
	private List<String> mClassIDStringList, mClassNameStringList;
	private List<String> mStudentIDStringList, mStudentNameStringList;	//保存学生id ，name
	/**
	 * The name builder is what the student field shows; the id builder is the comma-joined list
	 * sent to the server. Both are emptied each time the student dialog opens.
	 */
	private StringBuilder mStudentDisplayName, mStudentDiaplayId;
	private List<String> mStudentSelectId;	
	/**
	 * One checked flag per student, at the same index as the student id and name lists.
	 */
	private List<Boolean> mMulSeletState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.teaher_class_assit_ment);
		// Start with no direction chosen and a magnitude of 1.
		evaltype = -1;score = "1";
		initView();
	}

	/**
	 * Creates every list and builder before any click or network callback can touch them, then
	 * wires the click listeners.
	 */
	private void initView() {
		mStudentIDStringList = new ArrayList<String>();
		mStudentNameStringList = new ArrayList<String>();
		mStudentDisplayName = new StringBuilder();
		mStudentDiaplayId = new StringBuilder();
		mStudentSelectId = new ArrayList<String>();
		mMulSeletState = new ArrayList<Boolean>();
		
		mBackButton = (Button) findViewById(R.id.reback_btn);
		mBackButton.setOnClickListener(this);
		
		//班级数据
		mClassIDStringList = new ArrayList<String>();
		mClassNameStringList = new ArrayList<String>();
		mConduceItemList = new ArrayList<ConductScoreItemBase>();
		
		mSendButton = (Button) findViewById(R.id.send);
		mSendButton.setOnClickListener(this);
		mStudentEdit = (EditText) findViewById(R.id.student);
		mScoreEdit = (TextView) findViewById(R.id.score_kp);
		mScoreTypeEdit = (TextView) findViewById(R.id.type);
		
		mStudentEdit.setOnClickListener(this);
		mScoreEdit.setOnClickListener(this);
		mScoreTypeEdit.setOnClickListener(this);
	}
	private void setConductScore(){
		// Sends the joined student ids, the direction as text (for example "1"), the magnitude,
		// the item number, the current time, the class, and the school code and user name of the
		// logged-in user.
		SetConductScore setConductScore = new SetConductScore(this,mStudentDiaplayId.toString(), evaltype+"",score,
				eventId,DateTime.getDateTime(),classid, 
				XXTApplication.getUser_2().getSchoolCode(),XXTApplication.getUser_2().getUserName());
		setConductScore.SetConductScoreTask();
	}
	
	/**
	 * Requests the scoring items for this school and user; the reply arrives in
	 * doGetConductScoreItemSucess.
	 */
	private void getConductScoreItem() {
		GetConductScoreItem getConductScoreItem = new GetConductScoreItem(this, XXTApplication.getUser_2().getSchoolCode(),
				XXTApplication.getUser_2().getUserID());
		getConductScoreItem.getConductScoreItemTask();
	}

	@Override
	public void doGetConductScoreItemSucess(String sucess) {
		disDialog();
		// Cleared first so a repeated load does not append duplicates and dialog positions keep
		// matching list indexes.
		mConduceItemList.clear();
		JSONObject jsonObject = JSON.parseObject(sucess);
		if (jsonObject != null) {
			String code = jsonObject.getString("code");
			// Only code "100" with a body counts as success; any other reply builds no dialog and
			// shows nothing.
			if (!TextUtils.isEmpty(code) && code.equals("100")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						ConductScoreItemBase conductScoreItemBase = new ConductScoreItemBase();
						conductScoreItemBase.setDy_proname(obj.getString("dy_proname"));
						conductScoreItemBase.setDy_pronum(obj.getString("dy_pronum"));
						conductScoreItemBase.setDy_proscore(obj.getString("dy_proscore"));
						conductScoreItemBase.setDy_prosign(obj.getString("dy_prosign"));
						conductScoreItemBase.setDy_status(obj.getString("dy_status"));
						conductScoreItemBase.setDy_userid(obj.getString("dy_userid"));
						conductScoreItemBase.setDy_username(obj.getString("dy_username"));
						conductScoreItemBase.setId(obj.getString("id"));
						mConduceItemList.add(conductScoreItemBase);
					}
					// Names are added in the same order as mConduceItemList, so the dialog
					// position maps straight back to the item.
					ArrayList<String> mConduceItemNameList = new ArrayList<String>();
					mConduceItemNameList.clear();
					for (int i = 0; i < mConduceItemList.size(); i++) {
						mConduceItemNameList.add(mConduceItemList.get(i).getDy_proname());
					}
					showScoreTypeDlg(mConduceItemNameList);
				}
			}

		}
	}

	@Override
	public void doGetConductScoreItemFail(String fail) {
		disDialog();
		Toast.makeText(this, R.string.ketang_item_fail, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void doSetConductScoreSucess(String sucess) {
		disDialog();
		JSONObject jsonObject = JSON.parseObject(sucess);
		if (jsonObject != null) {
			String code = jsonObject.getString("code");
			if (!TextUtils.isEmpty(code) && code.equals("100")) {
				// On success the page closes. Any other code, or a reply that does not parse,
				// shows the failure toast and keeps the inputs so the user can send again.
				Toast.makeText(this, "打分成功", Toast.LENGTH_SHORT).show();
				finish();
			}else {
				Toast.makeText(this, "打分失败", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this, "打分失败", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void doSetConductScoreFail(String fail) {
		disDialog();
		Toast.makeText(this, "打分失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reback_btn:
			this.finish();
			break;
			
		case R.id.student:
			// The loading dialog is dismissed in doClassListTaskCallback, whatever the result.
			showLoadingDialog(null);
			//获取班级列表
			GetClassListTask classListTask = new GetClassListTask(this,this);
			classListTask.execute(new String[]{});  //执行该异步任务  请求班级列表
			break;
		case R.id.score_kp:
			showScoreDlg();
			break;
		case R.id.type:
			// Request code 0; onActivityResult reads "pronum" into eventId and shows "proname" as
			// the label.
			Intent it = new Intent(this, TClassroomAssessScoreItemActivity.class);
			startActivityForResult(it, 0);
			break;

		case R.id.send:
			// The checks run in a fixed order: student text, then item, then class, then
			// direction. Each one shows its own toast and stops at the first missing value.
			if (TextUtils.isEmpty(mStudentEdit.getText().toString().trim())) {
				Toast.makeText(this, R.string.sel_stu, Toast.LENGTH_SHORT).show();
				break;
			}
			if (eventId == null) {
				Toast.makeText(this, R.string.sel_dafen_item, Toast.LENGTH_SHORT).show();
				break;
			}
			// While classid is still null, send does nothing and shows no message.
			if(classid!=null){
				if(evaltype == -1){
					showToast(R.string.score_item_jia_jian);
					break;
				}
				showLoadingDialog(null);
				setConductScore();//上传数据
			}
			break;
		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel the earlier eventId and label stay as they were.
		if (resultCode == RESULT_OK) {
			eventId = data.getStringExtra("pronum");
			String name = data.getStringExtra("proname");
			mScoreTypeEdit.setText(name);
		}
	}

	private void showScoreDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(TClassroomAssessActivity.this);
		builder.setTitle(R.string.jia_jian_fen);
		final String[] array = { "-1", "-2", "-3", "-4", "-5", "+1", "+2", "+3", "+4", "+5" };
		builder.setSingleChoiceItems(array, -1 , new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mScoreEditWhich = which;
				mScoreEdit.setText(array[mScoreEditWhich]);
				// For example, "+3" gives evaltype 1 and score "3", and "-2" gives evaltype 0 and
				// score "2". substring(1) removes the sign, and every entry is a sign followed by
				// one digit.
				if(array[mScoreEditWhich].startsWith("+"))
					evaltype = 1;
				else
					evaltype = 0;
				score = array[mScoreEditWhich].substring(1);
				dialog.dismiss();
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private void showScoreTypeDlg(ArrayList<String> list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(TClassroomAssessActivity.this);
		builder.setTitle(R.string.da_fen);
		final String[] array = list.toArray(new String[list.size()]);
		builder.setSingleChoiceItems(array, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,int which) {
				// The position indexes mConduceItemList directly because the name array was built
				// in the same order.
				mScoreTypeEdit.setText(mConduceItemList.get(which).getDy_proname());
				eventId = mConduceItemList.get(which).getDy_pronum();
				dialog.dismiss();
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}
	
	@Override
	public void doClassListTaskCallback(String result) {

		disDialog();
		
		String tips;
		
		// A null result is treated as a connection failure and "-10" as failed user validation.
		// Anything else is parsed as a JSON array of classes with "classId" and "classaName".
		if(result == null){
			tips = "获取班级信息失败,请检查网络连接是否正确或稍候重试!";
			AlertDialogUtil.alertDialog(this, tips);
		}
		else if("-10".equals(result)){
			tips = "非法请求,用户信息验证失败!";
			AlertDialogUtil.alertDialog(this, tips);
		}
		else{	// 获取到了数据
			
			// Both lists are cleared together so each dialog position still lines up with its id.
			if(mClassNameStringList.size() > 0)
				mClassNameStringList.clear();
			if(mClassIDStringList.size() > 0)
				mClassIDStringList.clear();
			
			JSONArray array = JSONArray.parseArray(result);
			for(int i=0;i<array.size();i++){
				JSONObject obj = (JSONObject) array.get(i);
				String classId = obj.getString("classId");
				String className = obj.getString("classaName");
				mClassIDStringList.add(classId);	
				mClassNameStringList.add(className);
			}
			showSingleSelClass();
		}
	}

	/**
	 * 添加班级时,显示所有班级信息
	 */
	private void showSingleSelClass() {
		
		if(mClassNameStringList.size() >= 0){
			final String[] classArray = mClassNameStringList.toArray(new String[mClassNameStringList.size()]);
			// 创建单选dialog
			Dialog alertDialog = new AlertDialog.Builder(this)
			.setTitle("选择班级")// 设置标题
			.setIcon(R.drawable.app_icon)// 设置图标
			.setItems(classArray, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog,
						int which) {
					// The tapped position maps to an id through the parallel lists. An empty id
					// skips the student request, but the dialog still closes.
					classid = mClassIDStringList.get(which);
					if(!TextUtils.isEmpty(classid)){
						new GetClassStudentListTask(classid, XXTApplication.getUser_2().getSchoolCode(), TClassroomAssessActivity.this).getClassStudentList();
					}
					dialog.dismiss();
				}

			})// 设置显示的内容
			.create();
			alertDialog.show();
		}
		
	}
	@Override
	public void doGetClassStudentListSucess(String sucess) {
		// Drops the students of any previously chosen class before the new list is added.
		if(mStudentNameStringList.size() > 0)
			mStudentNameStringList.clear();
		if(mStudentIDStringList.size() > 0)
			mStudentIDStringList.clear();
		JSONObject jsonObject = JSON.parseObject(sucess);
		if(jsonObject != null){
			JSONArray jsonArray = jsonObject.getJSONArray("body");
			if(jsonArray != null){
				for(int i=0;i<jsonArray.size();i++){
					JSONObject obj = jsonArray.getJSONObject(i);
					String userid = obj.getString("user_id");
					String name = obj.getString("xm");
					mStudentIDStringList.add(userid);
					mStudentNameStringList.add(name);
					// Adds an unchecked flag for each student that is added.
					mMulSeletState.add(false);	//初始化多选dialog勾选状态
				}
				showMulSelStudentDlg();
			}
		}
	}
	@Override
	public void doGetClassStudentListFail(String fail) {
		
	}
	private void showMulSelStudentDlg(){
		// Opening the dialog throws away any earlier selection. The field, the ids and every flag
		// start empty or false, to match the null checked array passed to setMultiChoiceItems.
		if(mStudentSelectId.size() > 0)
			mStudentSelectId.clear();
		if(mStudentDisplayName.length() > 0)
			mStudentDisplayName.delete(0, mStudentDisplayName.length());
		mStudentEdit.setText(mStudentDisplayName);
		if(mStudentDiaplayId.length() > 0)
			mStudentDiaplayId.delete(0, mStudentDiaplayId.length());
		for(int i=0;i<mMulSeletState.size();i++)
			mMulSeletState.set(i, false);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sel_student);
		builder.setIcon(R.drawable.app_icon);
		CharSequence[] items = mStudentNameStringList.toArray(new String[mStudentNameStringList.size()]);
		
		// A null checked array means no student starts ticked; the listener stores each toggle by
		// index.
		builder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				mMulSeletState.set(which, isChecked);	//保存每次勾选的状态
			}
		});
		
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Walks the flags in index order and appends the name and id of each checked
				// student with a trailing comma, then removes the final comma. For example, Ann
				// and Bo checked gives "Ann,Bo". Cancel leaves everything empty because it was
				// cleared when the dialog opened.
				for(int i=0;i<mMulSeletState.size();i++){
					if(mMulSeletState.get(i)){
						mStudentSelectId.add(mStudentIDStringList.get(i));
						mStudentDisplayName.append(mStudentNameStringList.get(i)).append(",");
						mStudentDiaplayId.append(mStudentIDStringList.get(i)).append(",");
					}
				}
				if(mStudentDisplayName.length() > 0)
					mStudentDisplayName.deleteCharAt(mStudentDisplayName.length()-1);
				if(mStudentDiaplayId.length() > 0)
					mStudentDiaplayId.deleteCharAt(mStudentDiaplayId.length()-1);
				mStudentEdit.setText(mStudentDisplayName);
			}
		});
		builder.setNegativeButton(R.string.cancle, null);
		builder.create().show();
		
	}
	
	/**
	 * Reports the end of this named page to the analytics agent before the base class pauses.
	 */
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Starts page tracking under the same name as onPause, so the page time is measured in pairs.
	 */
	protected void onResume() {
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
