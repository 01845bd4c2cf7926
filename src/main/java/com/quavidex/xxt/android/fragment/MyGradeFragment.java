/*
 * Shows the signed-in user's grades as check boxes and sends an SMS to the checked grades. On
 * start, GradeList reads cached grades from the local database and asks the server only when the
 * cache is empty; the update button always asks the server. Both paths end in addGradeList, which
 * rebuilds one check box per grade and records each box id in checkAllList. SendGradeSMS later
 * looks up those ids to learn which grades are checked. Each background task shows the shared
 * progress dialog pd before it starts, and pd is cancelled in onPostExecute.
 */
package com.quavidex.xxt.android.fragment;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.entiy.MyClass;
import com.quavidex.xxt.android.entiy.SendSMSInfo;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.service.SendSMSImpl;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.JSONUtil;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyGradeFragment extends ParentFragment {

	/**
	 * The analytics page key: onResume starts timing under this name and onPause ends it, so both
	 * calls must use the same string.
	 */
	private static final String mPageName = "MyGradeFragment";
	
	private List<MyClass> gradeList;

	/**
	 * Rebuilt on each send as a comma-terminated list of checked grade tags. For example, boxes
	 * tagged A and B give "A,B,".
	 */
	private String gradeID = "";
	
	private String gradeName = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.my_grade, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getGradeList();
		
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.sms_content_et:
			AlertDialogUtil.editSMSContentDialog(activity, smsContentET);
			break;
		case R.id.send_sms_btn:
			pd = ProgressDialog.show(activity, null, "短信发送中,请稍候...", true);
			SendGradeSMS sendSMS = new SendGradeSMS();
			sendSMS.execute();
			break;
		case R.id.reback_btn:
			simulateKey(KeyEvent.KEYCODE_BACK);
			break;
		case R.id.update_btn:
			pd = ProgressDialog.show(activity, null, "年级信息更新中,请稍候...", true);
			GradeList gl = new GradeList();
			// Passing "1" skips the database cache and always fetches the grades from the server.
			gl.execute("1");
			break;
		default:
			break;
		}

	}

	class GradeList extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// "1" stays the result when the cached list is used; initGradeList reads "1" as
			// "gradeList is already filled" and skips parsing.
			String result = "1";
			if("1".equals(params[0])) {
				result = ui.getUserGrade(user.getOnlyUID(), 
						user.getSchoolCode(), XXTApplication.getConfigName());
			}else{
				DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
				SQLiteDatabase db = dbAdapter.getSqliteDB();
				gradeList = JSONUtil.getUserGradeFromDatabase(db, user.getOnlyUID());
				db.close();
				// An empty or missing cache falls back to the server. The server reply then
				// replaces "1" and is parsed in initGradeList.
				if(gradeList==null||gradeList.size()==0) {
					result = ui.getUserGrade(user.getOnlyUID(), 
							user.getSchoolCode(), XXTApplication.getConfigName());
				}
			}
			return result;

		}

		protected void onPostExecute(String result) {

			pd.cancel();
			String message;
			
			// A null result means the server call failed. "-10" means the user check was refused.
			// Any other value is passed on to be parsed or reused.
			if (result == null) {
				message = "获取年级信息失败,请检查网络连接是否正确或稍候重试!";
				AlertDialogUtil.alertDialog(activity, message);
			} else if ("-10".equals(result)) {
				message = "非法请求,用户信息验证失败!";
				AlertDialogUtil.alertDialog(activity, message);
			} else {
				initGradeList(result);
			}
			super.onPostExecute(result);
		}

	}

	class SendGradeSMS extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String content = smsContentET.getText().toString();

			// collect only the grades checked for this send
			setGradeID("");
			setGradeName("");
			// Only ids created by the latest addGradeList are checked, so the selection always
			// matches the rows now shown.
			if (checkAllList != null && checkAllList.size() > 0) {
				for (int id : checkAllList) {
					CheckBox cb = (CheckBox) activity.findViewById(id);
					if (cb.isChecked()) {
						setGradeID(getGradeID()+cb.getTag().toString()+ ",");
						setGradeName(getGradeName()+cb.getText()+",");
					}

				}
			}

			// The content check comes before the grade check, so with both empty the user sees
			// "-8" (empty content) first.
			if (content == null || "".equals(content)) {
				result = "-8";
			} else if (getGradeID() == null || "".equals(getGradeID())) {
				result = "-9";
			} else {
				SendSMSInfo ssi = new SendSMSInfo();
				ssi.setLongSMS(true);
				ssi.setSendForSMS(true);
				ssi.setParentAddName(true);
				ssi.setTeacherAddName(true);
				ssi.setTeacherSign(user.getUserName() + "老师");
				ssi.setSmsContent(content);
				ssi.setGradeID(getGradeID());
				ssi.setMobileIP(AndroidUtil.getLocalIp(activity));
				
				SendSMSImpl ssim = new SendSMSImpl(activity);
				result = ssim.sendGradeSMS(
						JSON.toJSONString(ssi), JSON.toJSONString(user));
				
				// The send is recorded locally only when the server reports "1". The grade names
				// are attached at this point for that record.
				if("1".equals(result)) {
					ssi.setGradeName(getGradeName());
					ssim.addSendedGradeSMS(ssi, user.getOnlyUID());
				}
			}
			return result;
		}

		protected void onPostExecute(String result) {

			pd.cancel();
			
			String message = null;
			if (result == null) {
				message = "用户信息验证失败,请检查网络连接是否正确或稍候重试!";
			} else if ("-10".equals(result)) {
				message = "非法请求,用户信息验证失败!";
			} else if ("-9".equals(result)) {
				message = "发送年级不能为空!";
			} else if ("-8".equals(result)) {
				message = "短信内容不能为空!";
			} else if ("0".equals(result)) {
				message = "发送失败!";
			} else if ("1".equals(result)) {
				// The text box is cleared only on success, so after a failure the user can resend
				// the same text.
				smsContentET.setText("");
				message = "发送成功!";
			}

			AlertDialogUtil.alertDialog(activity, message);
			
			super.onPostExecute(result);
		}

	}

	public void getGradeList() {

		pd = ProgressDialog.show(activity, null, "正在获取年级,请稍候...", true);

		GradeList cl = new GradeList();
		// "0" means cache first: the database is read, and the server is asked only if no grades
		// are stored.
		cl.execute("0");

	}

	public void initGradeList(String result) {
		
		if(!"1".equals(result)) {
			DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
			SQLiteDatabase db = dbAdapter.getSqliteDB();
			// The server reply is parsed into gradeList through a call that is also given the open
			// database and the user id.
			gradeList = JSONUtil.getUserGrade(db, result, user.getOnlyUID());
			db.close();
		}
		addGradeList();
	}

	public void addGradeList() {
		
		TableLayout tl = (TableLayout) activity.findViewById(R.id.grade_tl);
		
		try {
			// Old rows are removed first, so an update does not add duplicate check boxes.
			tl.removeAllViews();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		// A new list on each rebuild drops ids from rows that no longer exist.
		checkAllList = new ArrayList<Integer>();
		if (gradeList != null && gradeList.size() > 0) {

			for (int i = 0; i < gradeList.size(); i++) {
				MyClass mc = gradeList.get(i);
				TableRow tr = new TableRow(activity);
				
				// check box id is "3" followed by the row index
				CheckBox cb = new CheckBox(activity);
				// The id is the string "3" plus the row index, parsed as an int. For example, row
				// 0 gives 30 and row 12 gives 312.
				cb.setId(Integer.parseInt("3"+i));
				cb.setTag(mc.getGradeId());
				cb.setText(mc.getGradeName());

				try {
					tr.addView(cb);
					// An id is recorded only after its box is added to the row, so an id is never
					// recorded for a box that was not added.
					checkAllList.add(cb.getId());
					tl.addView(tr);
				} catch (Exception e) {
					
					e.printStackTrace();
				}

				
			}
		}
	}

	public void onDestroy() {
		super.onDestroy();
		
		// The SMS panel is hidden when this fragment is destroyed.
		sendSMSLL.setVisibility(View.GONE);
		
	}
	
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getGradeID() {
		return gradeID;
	}

	public void setGradeID(String gradeID) {
		this.gradeID = gradeID;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	
}
