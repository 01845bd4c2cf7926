/*
 * Address book screen that lists the user's classes and the school's teacher groups as tappable
 * rows. On start it runs two background tasks in cached mode: each reads its list from the local
 * database into a field and only calls the network when that list is empty. The refresh button
 * reruns both tasks in network mode. Each task hands onPostExecute either the marker "1" (the
 * field already holds the list), null, "-10", or a network result string that is parsed before the
 * rows are rebuilt. Tapping a row swaps a detail fragment into the same container.
 */
package com.quavidex.xxt.android.fragment;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.entiy.GroupBase;
import com.quavidex.xxt.android.entiy.MyClass;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.service.UserImpl;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.AppInfoUtil;
import com.quavidex.xxt.android.util.JSONUtil;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AddressBookFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Page name passed to both onPageStart and onPageEnd, so the analytics start and end calls
	 * must keep using this same string.
	 */
	private final String mPageName = "AddressBookFragment";
	/**
	 * Written by ClassList on its background thread in cached mode, or by addClassList on the UI
	 * thread after parsing, and then read by addClassList to build the rows.
	 */
	private	List<MyClass> classList;
	private List<GroupBase> teacherGroupList;
	private FragmentActivity activity;
	/**
	 * Each progress dialog is replaced on every fetch and cancelled in the matching task's
	 * onPostExecute.
	 */
	private ProgressDialog classPD;
	private ProgressDialog teacherGroupPD;
	private User user;
	private UserImpl ui;
	
	private TextView titleTV;
	private Button updateBtn;
	private Button rebackBtn;
	
	@Override
	public void onResume() {
		super.onResume();
		// Started here and ended in onPause, so Umeng times the page only while it is in the
		// foreground.
		MobclickAgent.onPageStart(mPageName);
		XXTApplication.setCanexitApp(true);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.address_book_fragment, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = super.getActivity();
		// The hosting activity's Intent must carry the User under "user"; both tasks dereference
		// it for onlyUID, schoolCode and the JSON request body.
		user = (User)activity.getIntent().getSerializableExtra("user");
		// The title, buttons and list containers are looked up through the activity, so they must
		// be present in the activity's view tree by this point.
		titleTV = (TextView)activity.findViewById(R.id.title_tv);
		titleTV.setText("通讯录");
		ui = new UserImpl(activity); 
		initView();  //按钮初始化
		// Both loads start together in cached mode, each with its own progress dialog.
		getClassList("0");     //根据网络标志获取班级列表
		getTeacherGroupList("0");  //获取教师组列表
	}
	
	//按钮初始化
	public void initView(){
		updateBtn = (Button)activity.findViewById(R.id.update_btn);   //刷新按钮
		updateBtn.setVisibility(View.VISIBLE);
		updateBtn.setOnClickListener(this);
		rebackBtn = (Button)activity.findViewById(R.id.reback_btn);  //返回按钮
		// Kept invisible rather than gone, so it still takes its space in the title bar.
		rebackBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.update_btn:
				// Network mode skips the database and always fetches, so the parsed result
				// replaces the current list.
				getClassList("1");    //使用网络刷新班级
				getTeacherGroupList("1");   //使用网络刷新教师组
				break;
		}
	}
	
	//获取班级信息
	public void getClassList(String tag){
		//显示ProgressDialog
		classPD = ProgressDialog.show(activity, null, "正在获取班级,请稍候...", true);
		// A new task instance is created on every call because an AsyncTask can be executed only
		// once.
		ClassList cl = new ClassList();
		cl.execute(tag);
	}
	
	//获取教师组信息
	public void getTeacherGroupList(String tag){
		//显示ProgressDialog
		teacherGroupPD = ProgressDialog.show(activity, null, "正在获取教师组,请稍候...", true);
		TeacherGroupList tgl = new TeacherGroupList();
		tgl.execute(tag);
	}
	
	//将班级以Item的形式添加到班级模块的布局
	public void addClassList(String result){
		// "1" means the background task already loaded classList from the database, so parsing is
		// skipped; any other string is a network response that JSONUtil parses using the database
		// and the user's onlyUID. For example, cached mode with three stored classes returns "1"
		// and three rows are drawn from the existing list.
		if(!"1".equals(result)){
			DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
			SQLiteDatabase db = dbAdapter.getSqliteDB();
			classList = JSONUtil.getUserClass(db, result, user.getOnlyUID());
			db.close();
		}
		
		LinearLayout ll = (LinearLayout)activity.findViewById(R.id.class_ll);  //班级模块的布局
		try{
			// Clearing first keeps a refresh from appending a second copy of every row.
			ll.removeAllViews();
		}catch(Exception e){
			e.printStackTrace();
		}
		//获取宽度
		WindowManager wm=activity.getWindowManager();
		// Screen width in pixels, split into thirds for the icon, text and arrow cells; on a
		// 1080-pixel-wide screen each cell gets 360 pixels, and weight 1 on each shares any
		// leftover space equally.
		int width=wm.getDefaultDisplay().getWidth(); 	
		if(classList != null && classList.size()>0){
			for(int i=0;i<classList.size();i++){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width/3,android.view.ViewGroup.LayoutParams.WRAP_CONTENT,1);
				LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(width/3,android.view.ViewGroup.LayoutParams.FILL_PARENT,1);
				LinearLayout.LayoutParams params_s = new LinearLayout.LayoutParams(width/3,android.view.ViewGroup.LayoutParams.FILL_PARENT,1);
				// The icon is a fixed 45 dp square, converted to pixels for this device by
				// AppInfoUtil.dip2px.
				LinearLayout.LayoutParams params_head = new LinearLayout.LayoutParams(AppInfoUtil.dip2px(activity,45),AppInfoUtil.dip2px(activity,45));
				
				// Declared final so each row's click listener keeps its own class rather than the
				// loop's last one.
				final MyClass mc = classList.get(i);
				final TextView Tv_class = new TextView(activity);
				LinearLayout ll_items = new LinearLayout(activity);//行，包含头像、文字、箭头三个子布局
				LinearLayout ll_head = new LinearLayout(activity);
				LinearLayout ll_text = new LinearLayout(activity);
				LinearLayout ll_arrow = new LinearLayout(activity);
				ll_head.setLayoutParams(params);  //设置LL参数
				ll_head.setGravity(Gravity.LEFT);
				ll_text.setLayoutParams(params_text);
		        ll_arrow.setLayoutParams(params_s);
				ll_text.setGravity(Gravity.CENTER_VERTICAL);  //垂直居中
				
				ImageView iv = new ImageView(activity);  //图标Head
				ImageView iv_s = new ImageView(activity);
				iv.setLayoutParams(params_head);
				Tv_class.setText(mc.getClassName());
				Tv_class.setTextSize(17);
				Tv_class.setGravity(Gravity.CENTER);  //文字居中
								
				ll_items.setBackgroundResource(R.drawable.stu_listview_selector);  //点击背景影响
				ll_items.setOrientation(LinearLayout.HORIZONTAL);  //水平排列
				iv.setImageResource(R.drawable.contact_parent);
				iv_s.setImageResource(R.drawable.list_item_right_arrow); 
				ll_arrow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				// The 50-pixel right padding keeps the arrow off the screen edge.
				ll_arrow.setPadding(0, 0, 50, 0);
				
				ll_head.addView(iv);
				ll_text.addView(Tv_class);
				ll_arrow.addView(iv_s);
				ll_items.addView(ll_head);
				ll_items.addView(ll_text);
				ll_items.addView(ll_arrow);
				ll_items.setPadding(5, 10, 0, 5);   //Item之间的间距设置
				
				try{
					ll.addView(ll_items);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				ll_items.setOnClickListener(new View.OnClickListener(){   //监听事件
					@Override
					public void onClick(View v) {
						ClassStudentFragment csf = new ClassStudentFragment();
						// The detail fragment is given this fragment and the tapped class's id and
						// name before it replaces the contents of fragment_place.
						csf.setRebackFragment(AddressBookFragment.this);
						csf.setClassID(mc.getClassId());
						csf.setClassName(mc.getClassName());
						csf.setTitle("查看学生");
						FragmentTransaction csft = activity.getSupportFragmentManager().beginTransaction();
						csft.replace(R.id.fragment_place, csf, null);
						csft.commit();
					}});
			}
		}
	}
	
	public void addTeacherGroupList(String result){
		// Same "1" marker rule as addClassList; here a network response is parsed together with
		// the user's schoolCode.
		if(!"1".equals(result)){
			DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
			SQLiteDatabase db = dbAdapter.getSqliteDB();
			teacherGroupList = JSONUtil.getTeacherGroup(db,result, user.getSchoolCode());
			db.close();
		}
		
		LinearLayout ll = (LinearLayout)activity.findViewById(R.id.teacher_group_ll);  //教师组模块的布局
		try{
			ll.removeAllViews();
		}catch(Exception e){
			e.printStackTrace();
		}
		//获取宽度
		WindowManager wm=activity.getWindowManager();
		int width=wm.getDefaultDisplay().getWidth(); 
		int i = 0;
		if(teacherGroupList != null && teacherGroupList.size()>0){
			for(GroupBase gb:teacherGroupList){
				final TextView Tv_teacher = new TextView(activity); 
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width/3,android.view.ViewGroup.LayoutParams.WRAP_CONTENT,1);
				LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(width/3,android.view.ViewGroup.LayoutParams.FILL_PARENT,1);
				LinearLayout.LayoutParams params_s = new LinearLayout.LayoutParams(width/3,android.view.ViewGroup.LayoutParams.FILL_PARENT,1);
				LinearLayout.LayoutParams params_head = new LinearLayout.LayoutParams(AppInfoUtil.dip2px(activity,45),AppInfoUtil.dip2px(activity,45));
				LinearLayout ll_items = new LinearLayout(activity);//行，包含头像、文字、箭头三个子布局
				LinearLayout ll_head = new LinearLayout(activity);
				LinearLayout ll_text = new LinearLayout(activity);
				LinearLayout ll_arrow = new LinearLayout(activity);
				ll_head.setLayoutParams(params);
				ll_head.setGravity(Gravity.LEFT);
				ll_text.setLayoutParams(params_text);
				ll_arrow.setLayoutParams(params_s);
				ll_text.setGravity(Gravity.CENTER_VERTICAL);  //垂直居中
				ImageView iv = new ImageView(activity);
				ImageView iv_s = new ImageView(activity);
				// Ids are the loop index, so the rows' text views get ids 0, 1, 2 and so on in
				// list order.
				Tv_teacher.setId(i);
				Tv_teacher.setText(gb.getKsmc());
				// The group id travels on the view's tag and is read back in the click listener
				// through toString.
				Tv_teacher.setTag(gb.getGroup_id());//添加id数据
				Tv_teacher.setTextSize(16);
				Tv_teacher.setGravity(Gravity.CENTER);  //文字居中
				
				ll_items.setBackgroundResource(R.drawable.stu_listview_selector);  //点击影响
				ll_items.setOrientation(LinearLayout.HORIZONTAL);
				iv.setImageResource(R.drawable.contact_teacher);
				iv.setLayoutParams(params_head);
				iv_s.setImageResource(R.drawable.list_item_right_arrow); 
				ll_arrow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				ll_arrow.setPadding(0, 0, 50, 0);
				
				ll_head.addView(iv);
				ll_text.addView(Tv_teacher);
				ll_arrow.addView(iv_s);
				ll_items.addView(ll_head);
				ll_items.addView(ll_text);
				ll_items.addView(ll_arrow);
				ll_items.setPadding(5, 10, 0, 5);   //Item之间的间距设置
				
				try{
					ll.addView(ll_items);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				ll_items.setOnClickListener(new View.OnClickListener(){   //监听事件
					@Override
					public void onClick(View v) {
						TeacherGroupTeacherFragment ttf = new TeacherGroupTeacherFragment();
						ttf.setRebackFragment(AddressBookFragment.this);
						ttf.setTeacherGroupID(Tv_teacher.getTag().toString());
						ttf.setTeacherGroupName(Tv_teacher.getText().toString());					
						ttf.setTitle("查看教师");
						FragmentTransaction ttft = activity.getSupportFragmentManager().beginTransaction();
						ttft.replace(R.id.fragment_place, ttf, null);
						ttft.commit();
					}});
				// Incremented only after the row is built, so the first row gets id 0.
				i++;
			}
		}
	}
	
	/**
	 * Params carries a single tag: "1" forces a network fetch, and anything else tries the
	 * database first.
	 */
	class ClassList extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			// Stays "1" when the cached list is non-empty, which tells addClassList that classList
			// is already filled.
			String result = "1";
			if("1".equals(params[0])){
				// The whole User is sent to the service as a fastjson string built from its
				// getters.
				result = ui.getUserClass(JSON.toJSONString(user));  //从网络获取班级
			}else{
				DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
				SQLiteDatabase db = dbAdapter.getSqliteDB();
				classList = JSONUtil.getUserClassFromDatabase(db,user.getOnlyUID());
				db.close();
				// An empty or missing cached list falls back to the network, so a first run with
				// no stored classes still fetches them.
				if(classList == null||classList.size()==0){			
					result = ui.getUserClass(JSON.toJSONString(user)); 
				}
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is cancelled before branching, so it closes on every outcome.
			classPD.cancel();
			String message;
			// null is reported as a failed fetch and "-10" as failed user validation; in both
			// cases the existing rows are left as they were.
			if(result == null){
				message = "获取班级信息失败,请检查网络连接是否正确或稍候重试!";
				AlertDialogUtil.alertDialog(activity, message);
			}else if("-10".equals(result)){
				message = "非法请求,用户信息验证失败!";
				AlertDialogUtil.alertDialog(activity, message);
			}else{
				addClassList(result);
			}
			super.onPostExecute(result);
		}
	}
	
	class TeacherGroupList extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			// Same tag and marker rules as ClassList, applied to teacherGroupList.
			String result = "1";
			if("1".equals(params[0])){
				// The teacher-group request takes the school code and the application-wide config
				// name instead of the serialized user.
				result = ui.getTeacherGroup(user.getSchoolCode(),XXTApplication.getConfigName());
			}else{
				DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
				SQLiteDatabase db = dbAdapter.getSqliteDB();
				teacherGroupList = JSONUtil.getTeacherGroupFromDatabase(db,user.getSchoolCode());
				db.close();
				if(teacherGroupList == null||teacherGroupList.size()==0){			
					result = ui.getTeacherGroup(user.getSchoolCode(),XXTApplication.getConfigName()); 
				}
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cancels this task's own dialog, independently of the class task, which may finish
			// earlier or later.
			teacherGroupPD.cancel();
			String message;
			if(result == null){
				message = "获取教师组信息失败,请检查网络连接是否正确或稍候重试!";
				AlertDialogUtil.alertDialog(activity, message);
			}else if("-10".equals(result)){
				message = "非法请求,用户信息验证失败!";
				AlertDialogUtil.alertDialog(activity, message);
			}else{
				addTeacherGroupList(result);
			}
			super.onPostExecute(result);
		}
	}
}
