package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.entiy.SubjectBase;
import com.quavidex.xxt.android.entiy.THomeWorkBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.getJson.GetClassListTask;
import com.quavidex.xxt.android.getJson.GetSubjectsTask;
import com.quavidex.xxt.android.getJson.TSendHomeWorkTask;
import com.quavidex.xxt.android.util.DialogUtils;
import com.quavidex.xxt.android.util.LocalSettingUtils;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 布置作业: the teacher picks a class and a subject, writes the homework and sends it
 * (returnJson type 2 through TSendHomeWorkTask, data = THomeWorkBase). The reply {"result":"1"}
 * means sent; the homework then shows in the records (type 3).
 */
public class THomeWorkActivity extends BaseClientActivity implements View.OnClickListener,
		GetClassListTask.GetClassListTaskCallback, GetSubjectsTask.GetSubjectsTaskCallback,
		TSendHomeWorkTask.TSendHomeWorkTaskCallback {

	private final String mPageName = "THomeWorkActivity";

	private TextView mClassTxt, mSubjectTxt;
	private EditText mContentEdit;

	private List<String> mClassIds = new ArrayList<String>();
	private List<String> mClassNames = new ArrayList<String>();
	private List<String> mSubjectIds = new ArrayList<String>();
	private List<String> mSubjectNames = new ArrayList<String>();
	private int mClassWhich = -1, mSubjectWhich = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_send_homework);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.send_homework);
		findViewById(R.id.reback_btn).setOnClickListener(this);
		mClassTxt = (TextView) findViewById(R.id.grade);
		mSubjectTxt = (TextView) findViewById(R.id.kemu);
		mContentEdit = (EditText) findViewById(R.id.textcontent);
		mClassTxt.setOnClickListener(this);
		mSubjectTxt.setOnClickListener(this);
		findViewById(R.id.subbuton).setOnClickListener(this);

		if (LocalSettingUtils.getBooleanValue(LocalSettingUtils.DIALOG_FOR_HOWEWORK, true)) {
			DialogUtils.showHomeworkDialog(this);
		}
		showLoadingDialog(null);
		new GetClassListTask(this, this).execute();
		new GetSubjectsTask(this).execute();
	}

	@Override
	public void doClassListTaskCallback(String result) {
		disDialog();
		// null: no reply; "-10": the user check failed; else [{classId, classaName}]
		if (result == null || "-10".equals(result)) {
			showToast(R.string.network_wrong);
			return;
		}
		JSONArray array = JSON.parseArray(result);
		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = array.getJSONObject(i);
			mClassIds.add(obj.getString("classId"));
			mClassNames.add(obj.getString("classaName"));
		}
	}

	@Override
	public void doSubjectsTaskCallback(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		List<SubjectBase> subjects = JSON.parseArray(result, SubjectBase.class);
		for (SubjectBase sb : subjects) {
			mSubjectIds.add(sb.getSubjectId());
			mSubjectNames.add(sb.getSubjectName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reback_btn:
			finish();
			break;
		case R.id.grade:
			showSelectDialog(R.string.rrt_select_class, mClassNames, mClassTxt);
			break;
		case R.id.kemu:
			showSelectDialog(R.string.rrt_select_suj, mSubjectNames, mSubjectTxt);
			break;
		case R.id.subbuton:
			send();
			break;
		default:
			break;
		}
	}

	private void showSelectDialog(int title, final List<String> names, final TextView target) {
		new AlertDialog.Builder(this).setTitle(title)
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (target == mClassTxt) {
							mClassWhich = which;
						} else {
							mSubjectWhich = which;
						}
						target.setText(names.get(which));
					}
				}).show();
	}

	private void send() {
		String content = mContentEdit.getText().toString().trim();
		if (mClassWhich < 0) {
			showToast(R.string.rrt_select_class);
		} else if (mSubjectWhich < 0) {
			showToast(R.string.rrt_select_suj);
		} else if (content.length() == 0) {
			showToast(R.string.rrt_select_homework_empty);
		} else {
			User user = XXTApplication.getUser_2();
			THomeWorkBase homework = new THomeWorkBase();
			homework.setSchoolcode(user.getSchoolCode());
			homework.setUserid(user.getUserID());
			homework.setUsername(user.getUserName());
			homework.setClassid(mClassIds.get(mClassWhich));
			homework.setClassname(mClassNames.get(mClassWhich));
			homework.setSubjectid(mSubjectIds.get(mSubjectWhich));
			homework.setSubjectname(mSubjectNames.get(mSubjectWhich));
			homework.setAssititle(mSubjectNames.get(mSubjectWhich));
			homework.setMessagecontent(content);
			showLoadingDialog(null);
			new TSendHomeWorkTask(JSON.toJSONString(homework), this).execute();
		}
	}

	@Override
	public void doTSendHomeWorkTaskCallback(String result) {
		disDialog();
		if (result != null && "1".equals(JSON.parseObject(result).getString("result"))) {
			showToast(R.string.rrt_homework_sucess);
			finish();
		} else {
			showToast(R.string.rrt_homework_fail);
		}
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
}
