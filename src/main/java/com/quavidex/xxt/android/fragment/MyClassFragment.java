/*
 * Lets the user pick classes to message. A background task loads the user's classes from the local
 * database, or from the server if the database has none or an update is requested, and
 * addClassList draws one checkbox row per class. On confirm, the checked class ids and names are
 * joined with commas and passed to SendSMSAllFragment with sendType 2. The inherited send bar
 * doubles as the confirm control: onActivityCreated relabels it and onDestroy puts it back.
 * Analytics page tracking starts in onResume and ends in onPause.
 */
package com.quavidex.xxt.android.fragment;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.entiy.MyClass;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.JSONUtil;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyClassFragment extends ParentFragment{
	
	private static final String mPageName = "MyClassFragment";
	private List<MyClass> classList;
	private Button selectBtn;
	/**
	 * Joined with a trailing comma, for example "3,7," and "Class A,Class B,"; reset to empty on
	 * every confirm.
	 */
	private String classID = "", className = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_class, container, false);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(mPageName);
		XXTApplication.setCanexitApp(true);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(mPageName);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Reuses the send bar as a confirm button: the text box is hidden and the button is
		// relabeled "确定"; onDestroy restores it to "发送" and hides the bar.
		sendSMSLL.setVisibility(View.VISIBLE);
		selectBtn = (Button)activity.findViewById(R.id.select_organization_btn);
		selectBtn.setOnClickListener(this);
		smsContentET.setVisibility(View.INVISIBLE);
		sendSMSBtn.setText("确定");
		rebackBtn.setVisibility(View.INVISIBLE);
		
		getClassList();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_organization_btn:
			Fragment sendSMSF = new SendSMSFragment();
			FragmentTransaction sendSMSFT = activity.getSupportFragmentManager().beginTransaction();
			sendSMSFT.replace(R.id.fragment_place, sendSMSF, null);
			sendSMSFT.commit();
			break;
		case R.id.send_sms_btn:
			// Rebuilt on each press from the checkbox ids in checkAllList; each checked box adds
			// its tag (the class id) and its text (the class name).
			if(checkAllList != null && checkAllList.size() > 0){
				setClassID("");
				setClassName("");
				for(int id: checkAllList){
					CheckBox cb = (CheckBox)activity.findViewById(id);
					if(cb.isChecked()){
						setClassID(getClassID() + cb.getTag().toString() + ",");
						setClassName(getClassName() + cb.getText() + ",");
					}
				}
			}
			
			// Nothing happens when no class is checked.
			if(getClassID() == null || getClassID().length() == 0);
			else{
				SendSMSAllFragment sendSMSAllF = new SendSMSAllFragment();
				sendSMSAllF.setRebackFragment(this);
				sendSMSAllF.setLinkManID(getClassID());
				sendSMSAllF.setLinkManName(getClassName());
				sendSMSAllF.setSendType(2);
				FragmentTransaction sendSMSAllFT = activity.getSupportFragmentManager().beginTransaction();
				sendSMSAllFT.replace(R.id.fragment_place, sendSMSAllF, null);
				sendSMSAllFT.commit();
			}
			
			break;
		case R.id.update_btn:
			// Forces a fresh server fetch ("1") rather than reading the database.
			pd = ProgressDialog.show(activity, null, "班级信息更新中,请稍候...", true);
			ClassList cl = new ClassList();
			cl.execute("1");
			break;
		default:
			break;
		}
	}
	
	//获取班级列表
	public void getClassList(){
		pd = ProgressDialog.show(activity, null, "正在获取班级,请稍候...", true);
		ClassList cl = new ClassList();
		cl.execute("0");
	}
	
	 /**
	  * "1" means the background task already filled classList from the database; any other value
	  * is server data, which is parsed into classList with an open database handle.
	  */
	 public void initClassList(String result){
		//结果不是"1"表示从服务器获取的数据,需解析后得到班级列表
		 if(!"1".equals(result)){
			 DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
			 SQLiteDatabase db = dbAdapter.getSqliteDB();
			 classList = JSONUtil.getUserClass(db, result, user.getOnlyUID());
			 db.close();
		 }
		 addClassList();
	}
	
	public void addClassList(){
		TableLayout tl = (TableLayout)activity.findViewById(R.id.class_tl);
		try {
			tl.removeAllViews();//清空班级列表
		} catch (Exception e) {
			e.printStackTrace();
		}

		WindowManager wm = activity.getWindowManager();  
		int width = wm.getDefaultDisplay().getWidth();  

		// Recreated on every render, so it lists only the current checkboxes; an id is added only
		// after its row was built without an exception.
		checkAllList = new ArrayList<Integer>();
		if(classList == null || classList.size() <= 0);
		else {
			for(int i = 0; i < classList.size(); i++){
				// Each row spans the full screen width and is 90 px tall.
				LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(width, 90);

				View views = new View(activity);
				MyClass mc = classList.get(i);
				TableRow tr = new TableRow(activity);
				CheckBox cb = new CheckBox(activity);
				
				// The id is "2" followed by the index: index 0 gives 20 and index 12 gives 212.
				// The tag holds the class id read back in onClick.
				cb.setId(Integer.parseInt("2" + i));
				cb.setTag(mc.getClassId());
				cb.setText(mc.getClassName());

				LinearLayout ll_items = new LinearLayout(activity);
				LinearLayout ll_cb = new LinearLayout(activity);

				ll_cb.setOrientation(LinearLayout.HORIZONTAL);
				ll_cb.setBackgroundResource(R.drawable.stu_listview_selector);
				ll_cb.setLayoutParams(parmas);
				views.setLayoutParams(parmas);
				views.setBackgroundResource(R.drawable.stu_head_white_shadow);
				ll_cb.addView(cb);
				ll_items.addView(ll_cb);
				ll_items.addView(views);
				try {
					tr.addView(ll_items);
					checkAllList.add(cb.getId());
					tl.addView(tr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	class ClassList extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			// "1" means classList came from the database; an empty database falls back to the
			// server with no once-per-day check.
			String result = "1";
			if("1".equals(params[0]))
				result = ui.getUserClass(JSON.toJSONString(user));
			else{
				DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
				SQLiteDatabase db = dbAdapter.getSqliteDB();
				classList = JSONUtil.getUserClassFromDatabase(db, user.getOnlyUID());
				db.close();
				
				if(classList == null || classList.size() == 0)
					result = ui.getUserClass(JSON.toJSONString(user));
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			String message = "";
			// null signals a failed request and "-10" a failed user check; both only show a dialog
			// and leave the table unchanged.
			if(result == null){
				message = "获取班级信息失败,请检查网络连接是否正确或稍候重试!";
				AlertDialogUtil.alertDialog(activity, message);
			}
			else if("-10".equals(result)){
				message = "非法请求,用户信息验证失败!";
				AlertDialogUtil.alertDialog(activity, message);
			}
			else
				initClassList(result);
			super.onPostExecute(result);
		}
		
	}
	
	//当fragment销毁的时候运行下列语句
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		smsContentET.setVisibility(View.VISIBLE);
		sendSMSBtn.setText("发送");
		sendSMSLL.setVisibility(View.GONE);
	}
	
	//当fragment处于停止状态
	@Override
	public void onStop() {
		super.onStop();
		// Unchecks the inherited select-all box whenever the fragment stops.
		checkAllCB.setChecked(false);

	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

}
