/*
 * Shows the contacts of a chosen class, split into parents and teachers by a radio group and
 * loaded from the server as JSON. onCreate builds the views, then getAddressBook shows a progress
 * dialog and starts GetUserClass. That task fills the index-aligned class name and class ID lists
 * and, when there is at least one class, starts GetParent and GetTeacher for the class at
 * mClassWhich. GetParent appends parents to mList and caches them in parentList, while GetTeacher
 * only fills teacherList, and the radio listener rebuilds mList from one cache. Picking another
 * class clears mList and reruns both fetches.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.ParentBase;
import com.quavidex.xxt.android.entiy.TeacherBase;
import com.quavidex.xxt.android.item.ContactsContentItem;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.AnimUtil;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivity extends BaseClientActivity {
	private ArrayList<SampleAdapter.ContentItem> mList;
	private SampleAdapter mAdapter;
	private ListView mListView;
	private Drawable mParentIcon, mTeacherIcon;
	private View mTopView, mSearchView;
	private RadioButton mBtn1;
	private ProgressDialog pd;

	private View mClassView;
	private TextView mClassText;
	private ArrayAdapter<String> mClassAdapter;
	/**
	 * mClassNameList and classIDList are filled together, so one index gives a class's name and
	 * its ID; mClassWhich is that index, 0 until the user picks a class.
	 */
	private List<String> mClassNameList;
	private List<String> classIDList;
	private int mClassWhich;
	private List<ParentBase> parentList;
	private List<TeacherBase> teacherList;
	/**
	 * Every server request in this activity goes through this DAO, which returns the response as
	 * JSON text.
	 */
	private ParentDAO parent=new ParentImpl();
	private RadioGroup mGroup;
	private ImageView img1,img2;
	
	private final String mPageName="ContactsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_main_contacts_activity);
		initView();
		getAddressBook();
	}

	private void initView() {
		mParentIcon = getResources().getDrawable(R.drawable.contact_parent);
		mTeacherIcon = getResources().getDrawable(R.drawable.contact_teacher);
		mBtn1 = (RadioButton) findViewById(R.id.btn_1);
		// Checked before radioGroupEvent registers its listener, so no change event fires while
		// mList is still null.
		mBtn1.setChecked(true);

		mClassNameList = new ArrayList<String>();
		classIDList = new ArrayList<String>();
		parentList = new ArrayList<ParentBase>();
		teacherList = new ArrayList<TeacherBase>();

		new SetTopView(ContactsActivity.this, R.string.contact_title);
		mTopView = findViewById(R.id.title);
		mSearchView = mTopView.findViewById(R.id.search);
		// The header search view is hidden, though its click would open the same class dialog as
		// the class selector.
		mSearchView.setVisibility(View.GONE);
		mSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectClassDialog();
			}
		});

		radioGroupEvent();
		
		listViewEvent();
		
		selectClassView();
	}

	private void selectClassView() {
		mClassView = findViewById(R.id.select_class);
		mClassText = (TextView) findViewById(R.id.class_text);

		// The adapter is backed by mClassNameList itself, so GetUserClass only has to notify it
		// after adding names.
		mClassAdapter = new ArrayAdapter<String>(ContactsActivity.this,
				android.R.layout.simple_list_item_single_choice, mClassNameList);
		
		mClassView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectClassDialog();
			}
		});
	}

	private void showSelectClassDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ContactsActivity.this);
		builder.setTitle(R.string.contact_select_class);
		// mClassWhich preselects the current class; picking a row clears mList first because
		// GetParent appends to it rather than replacing it.
		builder.setSingleChoiceItems(mClassAdapter, mClassWhich,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mList.clear();
						mClassWhich = which;
						mClassText.setText(mClassNameList.get(which));
						dialog.dismiss();
						getParentInfo();
						getTeacher();
					}
				});
		builder.create().show();
	}
	
	private void listViewEvent(){
		mListView = (ListView) findViewById(R.id.contact_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, ContactsActivity.this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			    Intent intent=new Intent(ContactsActivity.this,ContactsDetailActivity.class);
			    // The cast holds because this activity only puts ContactsContentItem objects into
			    // mList; name, number and uid go to the detail screen as extras.
			    ContactsContentItem item=(ContactsContentItem)mList.get(arg2);
			    Bundle bundle=new Bundle();
			    bundle.putString("name", item.name);
			    bundle.putString("num", item.num);
			    bundle.putLong("uid", item.uid);
			    intent.putExtras(bundle);
			    startActivity(intent);
			    AnimUtil.setFromLeftToRight(ContactsActivity.this);
			}
		});
	}
	
	private void radioGroupEvent(){
		img1=(ImageView)findViewById(R.id.img1);
		img2=(ImageView)findViewById(R.id.img2);
		
		mGroup = (RadioGroup) findViewById(R.id.group);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn_1:
					img1.setVisibility(View.VISIBLE);
					img2.setVisibility(View.GONE);
					mList.clear();
					// The parent tab rebuilds mList from the cached parentList, so switching tabs
					// needs no new request.
					for (ParentBase pb : parentList) {
						ContactsContentItem item = new ContactsContentItem();
						item.name = pb.getParentName();
						item.num = pb.getMobile();
						item.headDrawable = mParentIcon;
						item.uid=pb.getUid();
						mList.add(item);
					}
					mAdapter.notifyDataSetChanged();
					break;

				case R.id.btn_2:
					img1.setVisibility(View.GONE);
					img2.setVisibility(View.VISIBLE);
					mList.clear();
					for (TeacherBase tb : teacherList) {
						ContactsContentItem item = new ContactsContentItem();
						item.name = tb.getTeacherName();
						item.num = tb.getMobile();
						item.headDrawable = mTeacherIcon;
						item.uid=tb.getTeacherUid();
						String subjectName=tb.getSubjectName();
						// A null or empty subject name becomes an empty third line instead of the
						// text "null".
						if(TextUtils.isEmpty(subjectName)){
							item.item3="";
						}else{
							item.item3=subjectName+"";
						}
						mList.add(item);
					}
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		});
	}
	
	/**
	 * 获取家长、教师通讯录
	 */
	public void getAddressBook(){
		// This one dialog is cancelled by GetParent or GetTeacher when either finishes.
		// GetUserClass cancels it itself when the reply is empty, malformed or lists no classes.
		pd=ProgressDialog.show(this, null, "通讯录加载中,请稍候...");
		new GetUserClass().execute();
	}

	/**
	 * 获取家长信息
	 */
	public void getParentInfo() {
		GetParent gp = new GetParent();
		gp.execute();
	}

	/**
	 * 获取教师信息
	 */
	public void getTeacher() {
		GetTeacher gt = new GetTeacher();
		gt.execute();
	}

	class GetParent extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Queries the class currently chosen in the class dialog; it runs only once the class
			// list holds at least one class.
			return parent.getParent(classIDList.get(mClassWhich),
			        XXTApplication.getUser_2().getSchoolCode(),
			        XXTApplication.getConfigName());
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			if (result != null && !result.equals("")) {
				try {
					parentList.clear();
					JSONArray jsons = new JSONArray(result);
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						ParentBase pb = new ParentBase();
						pb.setUid(json.getLong("uid"));
						pb.setParentName(json.getString("parentName"));
						pb.setStudentName(json.getString("studentName"));
						pb.setMobile(json.getString("mobile"));
						// The logged-in user's own entry is left out of both the cache and the
						// visible list.
						if (pb.getUid() != XXTApplication.getUser_2().getOnlyUID()) {
							parentList.add(pb);
							ContactsContentItem item = new ContactsContentItem();
							item.name = pb.getParentName();
							item.num = pb.getMobile();
							item.headDrawable = mParentIcon;
							item.uid=pb.getUid();
							mList.add(item);
						}
						
					}
					// If the teacher tab was showing, this switches to the parent tab and its
					// listener rebuilds mList from parentList. If the parent tab is already
					// checked, no change event fires and the items added above are what is shown.
					mBtn1.setChecked(true);
				} catch (JSONException e) {
					// The catch only logs, so parents parsed before a bad entry stay in parentList
					// and mList and are still shown by the refresh below.
					e.printStackTrace();
				}
			}
			mAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	class GetTeacher extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return parent.getTeacher(classIDList.get(mClassWhich),
			        XXTApplication.getConfigName());
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			if (result != null && !result.equals("")) {
				try {
					// Only the teacher cache is refreshed here; teachers reach the screen when the
					// teacher tab's listener rebuilds mList from teacherList.
					teacherList.clear();
					JSONArray jsons = new JSONArray(result);
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						TeacherBase tb=new TeacherBase();
						tb.setTeacherID(json.getString("teacherID"));
						tb.setTeacherUid(json.getLong("teacherUid"));
						tb.setTeacherName(json.getString("teacherName"));
						tb.setMobile(json.getString("mobile"));
						// Each key is read with a getter that throws on a missing key, so one
						// incomplete entry stops the loop and keeps only the teachers parsed
						// before it.
						tb.setIsClassMaster(json.getInt("isClassMaster"));
						tb.setSubjectID(json.getString("subjectID"));
						tb.setSubjectName(json.getString("subjectName"));
						teacherList.add(tb);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}

	// 获取班级
	class GetUserClass extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return parent.getUserClass(XXTApplication.getUser_2().getOnlyUID(),
			        XXTApplication.getUser_2().getSchoolCode(),
			        XXTApplication.getConfigName(),
			        XXTApplication.getUser_2().getUserType());
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.equals("")) {
				try {
					JSONArray jsons = new JSONArray(result);
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						String classID = json.getString("classId");
						// Key names are read exactly as the server sends them.
						String className = json.getString("classaName");
						mClassNameList.add(className);
						classIDList.add(classID);
					}
					mClassAdapter.notifyDataSetChanged();
					// With no classes there is no ID to query, so the dialog is closed here rather
					// than by the two fetches that would otherwise close it.
					if (classIDList.isEmpty()) {
						pd.cancel();
					} else {
						getParentInfo();
						getTeacher();
					}
				} catch (JSONException e) {
					pd.cancel();
					e.printStackTrace();
				}
			} else {
				pd.cancel();
			}
			super.onPostExecute(result);
		}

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
