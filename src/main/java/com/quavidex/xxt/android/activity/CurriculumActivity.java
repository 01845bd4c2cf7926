/*
 * Displays a class timetable in four period groups, each a ListView backed by its own
 * SampleAdapter list. getClassCourse first reads cached JSON for the current account from the
 * local curriculum table and calls the server through GetClassCourse only when no cached row
 * exists; the refresh button always goes to the server. A server result is cached by saveToLocal
 * and then parsed by parserJson, which rebuilds all four lists and the per-group count labels. The
 * server request always uses the first class in the user's class list.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.xxt.android.adapter.DBHelper;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.ClassCourse;
import com.quavidex.xxt.android.item.CurriculumContentItem;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.ParentUtil;
import com.quavidex.xxt.android.util.RandomNumber;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurriculumActivity extends BaseClientActivity implements
		View.OnClickListener {
	private ProgressDialog pd;
	private View mTopView;
	private View mClassView;
	private View mSearchView;
	/**
	 * Network calls on this object are made only from the AsyncTasks' doInBackground, off the UI
	 * thread.
	 */
	private ParentDAO parentImpl = new ParentImpl();
	/**
	 * Index of the class chosen in the dialog; it starts at 0 and is passed back as the
	 * pre-checked item each time the dialog opens.
	 */
	private int mClassWhich;
	private static final String TAG = "CurriculumActivity";
	/** 班级名称 */
	private List<String> mClassNameList;
	/** 班级ID */
	private List<String> classIDList;
	/** 早上 */
	private ListView mZaoShangListView;
	private SampleAdapter mZaoShangAdapter;
	private ArrayList<SampleAdapter.ContentItem> mZaoShangList;
	/** 上午 */
	private ListView mAMListView;
	private SampleAdapter mAMAdapter;
	private ArrayList<SampleAdapter.ContentItem> mAMList;
	/** 下午 */
	private ListView mPMListView;
	private SampleAdapter mPMAdapter;
	private ArrayList<SampleAdapter.ContentItem> mPMList;
	/** 晚上 */
	private ListView mWanshangListView;
	private SampleAdapter mWanshangAdapter;
	private ArrayList<SampleAdapter.ContentItem> mWanshangList;
	/**
	 * Backed by mClassNameList, so GetUserClass only has to append names and call
	 * notifyDataSetChanged for the dialog to show them.
	 */
	private ArrayAdapter<String> mClassAdapter;
	private TextView mClassText;
	// 上午1上午2下午1下午2的课程数
	private TextView am1TV, am2TV, pm1TV, pm2TV;
	/**
	 * Umeng统计
	 */
	private final String mPageName = "CurriculumActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_main_curriculum_activity);
		new SetTopView(this, R.string.stu_main_item_kechengbiao);
		initView();
		getClassCourse();
	}

	/** init */
	private void initView() {
		mTopView = findViewById(R.id.title);
		mSearchView = mTopView.findViewById(R.id.search);
		// The title bar's search slot is reused as a refresh button.
		mSearchView.setVisibility(View.VISIBLE);
		((TextView) mSearchView.findViewById(R.id.right_txt))
				.setText(R.string.refesh);
		mSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh skips the cache and fetches from the server, which then overwrites the
				// cached row.
				getClassCourseFromServer();
			}
		});
		mClassView = findViewById(R.id.select_class);
		mClassText = (TextView) findViewById(R.id.class_text);
		mClassNameList = new ArrayList<String>();
		classIDList = new ArrayList<String>();
		mClassAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, mClassNameList);

		mClassView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectClassDialog();
			}
		});
		mZaoShangListView = (ListView) findViewById(R.id.zaoshang_listview);
		mZaoShangList = new ArrayList<SampleAdapter.ContentItem>();
		mZaoShangAdapter = new SampleAdapter(mZaoShangList, this);
		mZaoShangListView.setAdapter(mZaoShangAdapter);
		mAMListView = (ListView) findViewById(R.id.am_listview);
		mAMList = new ArrayList<SampleAdapter.ContentItem>();
		mAMAdapter = new SampleAdapter(mAMList, this);
		mAMListView.setAdapter(mAMAdapter);
		mPMListView = (ListView) findViewById(R.id.pm_listview);
		mPMList = new ArrayList<SampleAdapter.ContentItem>();
		mPMAdapter = new SampleAdapter(mPMList, this);
		mPMListView.setAdapter(mPMAdapter);
		mWanshangListView = (ListView) findViewById(R.id.wanshang_listview);
		mWanshangList = new ArrayList<SampleAdapter.ContentItem>();
		mWanshangAdapter = new SampleAdapter(mWanshangList, this);
		mWanshangListView.setAdapter(mWanshangAdapter);
		am1TV = (TextView) findViewById(R.id.am1_tv);
		am2TV = (TextView) findViewById(R.id.am2_tv);
		pm1TV = (TextView) findViewById(R.id.pm1_tv);
		pm2TV = (TextView) findViewById(R.id.pm2_tv);
	}

	@Override
	public void onClick(View v) {

	}

	/** 展示班级选择Dialog */
	private void showSelectClassDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				CurriculumActivity.this);
		builder.setTitle(R.string.contact_select_class);
		// Choosing an item stores its index, shows its name, closes the dialog and reloads; the
		// reload reads the cache by account only, so the chosen index does not change which row is
		// read.
		builder.setSingleChoiceItems(mClassAdapter, mClassWhich,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mClassWhich = which;
						mClassText.setText(mClassNameList.get(which));
						dialog.dismiss();
						getClassCourse();
					}
				});
		builder.create().show();
	}

	/** 得到用户的班级 */
	public void getUserClass() {
		GetUserClass guc = new GetUserClass();
		guc.execute();
	}

	/** 获取课程表 */
	public void getClassCourse() {
		// A null result means no cached row for this account; any stored value, including an empty
		// string, is parsed without contacting the server.
		String result = getLocalJsonByAccount(XXTApplication.getUser_2()
				.getAccount());
		if (result != null) {
			parserJson(result);
		} else {
			getClassCourseFromServer();
		}
	}

	private void getClassCourseFromServer() {
		// The network check comes before the progress dialog, so no dialog is left spinning when
		// offline.
		if (!AndroidUtil.checkNetworkState(this)) {
			AndroidUtil.showToast("当前网络不可用", this);
		} else {
			pd = ProgressDialog.show(CurriculumActivity.this, null,
					"课程表加载中,请稍候...");
			// Cancelling only dismisses the dialog; the running task still completes and updates
			// the cache and lists.
			pd.setCancelable(true);
			GetClassCourse gcc = new GetClassCourse();
			gcc.execute();
		}
	}

	/** 解析课程表 */
	private void parserJson(String result) {
		// A null result empties all four lists and refreshes their adapters, leaving the count
		// labels as they were.
		if (result == null) {
			mZaoShangList.clear();
			mAMList.clear();
			mPMList.clear();
			mWanshangList.clear();
			mZaoShangAdapter.notifyDataSetChanged();
			mAMAdapter.notifyDataSetChanged();
			mPMAdapter.notifyDataSetChanged();
			mWanshangAdapter.notifyDataSetChanged();
		} else {
			// Map keys 1 to 4 select the groups filled into mZaoShangList, mAMList, mPMList and
			// mWanshangList, in that order; if the map is null, the lists stay cleared but neither
			// the adapters nor the labels are refreshed.
			Map<Integer, List<ClassCourse>> classCourseMap = ParentUtil
					.getClassCourse(result);
			mZaoShangList.clear();
			mAMList.clear();
			mPMList.clear();
			mWanshangList.clear();
			if (classCourseMap != null) {
				// 早上课为上午的1
				List<ClassCourse> am1List = classCourseMap.get(1);
				// The first course's secno is taken as the highest section number and raised to at
				// least 2. Example: courses at sections 3 and 1, with 3 first, give i = 1..3; rows
				// are added for 1 and 3, and section 2 is skipped because no course sets flag.
				if (am1List.size() > 0) {
					// 最大节数，至少为2节
					int am1MaxSecno = am1List.get(0).getSecno();
					if (am1MaxSecno < 2) {
						am1MaxSecno = 2;
					}
					// Each row holds the section number in item1 and the subject for weekdays 1 to
					// 7 in item2 to item8; a second course for the same section and day overwrites
					// the first.
					for (int i = 1; i <= am1MaxSecno; i++) {
						// 是否有课，是否满足条件加入mZaoShangList
						boolean flag = false;
						// 创建item
						CurriculumContentItem item = new CurriculumContentItem();
						// 设置节数
						item.item1 = i + "";
						// A course with a week value outside 1 to 7 still sets flag, so its
						// section gets a row with empty day cells.
						for (int j = 0; j < am1List.size(); j++) {
							ClassCourse cc = am1List.get(j);
							// 找到对应第i节的课
							if (cc.getSecno() == i) {
								// 设置标识
								flag = true;
								// 按周一到周日加入item
								if (cc.getWeek() == 1) {
									item.item2 = cc.getSubjectName();
								} else if (cc.getWeek() == 2) {
									item.item3 = cc.getSubjectName();
								} else if (cc.getWeek() == 3) {
									item.item4 = cc.getSubjectName();
								} else if (cc.getWeek() == 4) {
									item.item5 = cc.getSubjectName();
								} else if (cc.getWeek() == 5) {
									item.item6 = cc.getSubjectName();
								} else if (cc.getWeek() == 6) {
									item.item7 = cc.getSubjectName();
								} else if (cc.getWeek() == 7) {
									item.item8 = cc.getSubjectName();
								}
							}
						}
						// 第i节存在课程
						if (flag) {
							// 把item加入mZaoShangList
							mZaoShangList.add(item);
						}
					}
				}
				// 通知adapter数据更新
				mZaoShangAdapter.notifyDataSetChanged();
				// Same row building as the first group, with the section range raised to at least
				// 5.
				List<ClassCourse> am2List = classCourseMap.get(2);
				if (am2List.size() > 0) {
					// 最大节数，至少为5节
					int am2MaxSecno = am2List.get(0).getSecno();
					if (am2MaxSecno < 5) {
						am2MaxSecno = 5;
					}
					for (int i = 1; i <= am2MaxSecno; i++) {
						// 是否有课，是否满足条件加入mAMList
						boolean flag = false;
						// 创建item
						CurriculumContentItem item = new CurriculumContentItem();
						// 设置节数
						item.item1 = i + "";
						for (int j = 0; j < am2List.size(); j++) {
							ClassCourse cc = am2List.get(j);
							// 找到对应第i节的课
							if (cc.getSecno() == i) {
								// 设置标识
								flag = true;
								// 按周一到周日加入item
								if (cc.getWeek() == 1) {
									item.item2 = cc.getSubjectName();
								} else if (cc.getWeek() == 2) {
									item.item3 = cc.getSubjectName();
								} else if (cc.getWeek() == 3) {
									item.item4 = cc.getSubjectName();
								} else if (cc.getWeek() == 4) {
									item.item5 = cc.getSubjectName();
								} else if (cc.getWeek() == 5) {
									item.item6 = cc.getSubjectName();
								} else if (cc.getWeek() == 6) {
									item.item7 = cc.getSubjectName();
								} else if (cc.getWeek() == 7) {
									item.item8 = cc.getSubjectName();
								}
							}
						}
						// 第i节存在课程
						if (flag) {
							// 把item加入mAMList
							mAMList.add(item);
						}
					}
				}
				// 通知adapter数据更新
				mAMAdapter.notifyDataSetChanged();
				// Same row building again, with the section range raised to at least 5.
				List<ClassCourse> pm1List = classCourseMap.get(3);
				if (pm1List.size() > 0) {
					// 最大节数，至少为5节
					int pm1MaxSecno = pm1List.get(0).getSecno();
					if (pm1MaxSecno < 5) {
						pm1MaxSecno = 5;
					}
					for (int i = 1; i <= pm1MaxSecno; i++) {
						// 是否有课，是否满足条件加入mPMList
						boolean flag = false;
						// 创建item
						CurriculumContentItem item = new CurriculumContentItem();
						// 设置节数
						item.item1 = i + "";
						for (int j = 0; j < pm1List.size(); j++) {
							ClassCourse cc = pm1List.get(j);
							// 找到对应第i节的课
							if (cc.getSecno() == i) {
								// 设置标识
								flag = true;
								// 按周一到周日加入item
								if (cc.getWeek() == 1) {
									item.item2 = cc.getSubjectName();
								} else if (cc.getWeek() == 2) {
									item.item3 = cc.getSubjectName();
								} else if (cc.getWeek() == 3) {
									item.item4 = cc.getSubjectName();
								} else if (cc.getWeek() == 4) {
									item.item5 = cc.getSubjectName();
								} else if (cc.getWeek() == 5) {
									item.item6 = cc.getSubjectName();
								} else if (cc.getWeek() == 6) {
									item.item7 = cc.getSubjectName();
								} else if (cc.getWeek() == 7) {
									item.item8 = cc.getSubjectName();
								}
							}
						}
						// 第i节存在课程
						if (flag) {
							// 把item加入mPMList
							mPMList.add(item);
						}
					}
				}
				// 通知adapter数据更新
				mPMAdapter.notifyDataSetChanged();
				// Same row building again, with the section range raised to at least 3.
				List<ClassCourse> pm2List = classCourseMap.get(4);
				if (pm2List.size() > 0) {
					// 最大节数，至少为3节
					int pm2MaxSecno = pm2List.get(0).getSecno();
					if (pm2MaxSecno < 3) {
						pm2MaxSecno = 3;
					}
					for (int i = 1; i <= pm2MaxSecno; i++) {
						// 是否有课，是否满足条件加入mWanshangList
						boolean flag = false;
						// 创建item
						CurriculumContentItem item = new CurriculumContentItem();
						// 设置节数
						item.item1 = i + "";
						for (int j = 0; j < pm2List.size(); j++) {
							ClassCourse cc = pm2List.get(j);
							// 找到对应第i节的课
							if (cc.getSecno() == i) {
								// 设置标识
								flag = true;
								// 按周一到周日加入item
								if (cc.getWeek() == 1) {
									item.item2 = cc.getSubjectName();
								} else if (cc.getWeek() == 2) {
									item.item3 = cc.getSubjectName();
								} else if (cc.getWeek() == 3) {
									item.item4 = cc.getSubjectName();
								} else if (cc.getWeek() == 4) {
									item.item5 = cc.getSubjectName();
								} else if (cc.getWeek() == 5) {
									item.item6 = cc.getSubjectName();
								} else if (cc.getWeek() == 6) {
									item.item7 = cc.getSubjectName();
								} else if (cc.getWeek() == 7) {
									item.item8 = cc.getSubjectName();
								}
							}
						}
						// 第i节存在课程
						if (flag) {
							// 把item加入mWanshangList
							mWanshangList.add(item);
						}
					}
				}
				// 通知adapter数据更新
				mWanshangAdapter.notifyDataSetChanged();
				// Labels count course entries, not rows: three courses spread over two sections
				// show "(3)".
				am1TV.setText("(" + am1List.size() + ")");
				am2TV.setText("(" + am2List.size() + ")");
				pm1TV.setText("(" + pm1List.size() + ")");
				pm2TV.setText("(" + pm2List.size() + ")");
			}
		}
	}

	/**
	 * Null or empty results are stored as "", so later loads find a row and read "" from the cache
	 * instead of asking the server.
	 */
	private void saveToLocal(String result) {
		if (TextUtils.isEmpty(result)) {
			result = "";
		}
		DBHelper dbHelper = new DBHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// A new random id is generated on every save, and the update also overwrites the row's id.
		values.put("id", RandomNumber.randomUUidPK());
		values.put("account", XXTApplication.getUser_2().getAccount());
		values.put("json", result);
		// The insert-or-update choice keeps one row per account as long as every write goes
		// through this method.
		if (!isExistAccount()) {
			db.insert("curriculum", null, values);
		} else {
			String[] whereCondition = new String[] { XXTApplication.getUser_2()
					.getAccount() };
			db.update("curriculum", values, "account=?", whereCondition);
		}
		db.close();
	}

	/**
	 * If several rows match, the last one read wins; null is returned only when none match.
	 */
	private String getLocalJsonByAccount(String account) {
		DBHelper dbHelper = new DBHelper(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("curriculum", new String[] { "json" },
				"account=?", new String[] { account }, null, null, null);
		String result = null;
		while (cursor.moveToNext()) {
			result = cursor.getString(cursor.getColumnIndex("json"));
		}
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Reads every row and compares the account in Java; it returns true if any row matches the
	 * current user's account.
	 */
	private boolean isExistAccount() {
		boolean result = false;
		DBHelper dbHelper = new DBHelper(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("curriculum", null, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			String account = cursor.getString(cursor.getColumnIndex("account"));
			if (!TextUtils.isEmpty(account)
					&& account.equals(XXTApplication.getUser_2().getAccount())) {
				result = true;
			}
		}
		cursor.close();
		db.close();
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/** 获取用户的班级Task */
	class GetUserClass extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = parentImpl.getUserClass(XXTApplication.getUser_2()
					.getOnlyUID(), XXTApplication.getUser_2().getSchoolCode(),
					XXTApplication.getConfigName(), XXTApplication.getUser_2()
							.getUserType());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress dialog must already exist before this task finishes, since it is
			// cancelled here.
			pd.cancel();
			if (result != null && !result.equals("")) {
				try {
					JSONArray jsons = new JSONArray(result);
					String classID;
					String className;
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						// The keys "classId" and "classaName" must match the server's field names
						// exactly; getString throws JSONException when a key is missing.
						classID = json.getString("classId");
						className = json.getString("classaName");
						mClassNameList.add(className);
						classIDList.add(classID);
					}
					mClassAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					pd.cancel();
					e.printStackTrace();
				}
				// Reached after both success and a parse error, but not for a null or empty
				// result.
				getClassCourse();
			}
			super.onPostExecute(result);
		}
	}

	/** 获取课程表的Task */
	class GetClassCourse extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Only the first entry of the user's class list is requested, whatever class is
			// selected in the dialog.
			String result = parentImpl.getClassCourse(XXTApplication.getUser_2().getMyclass()
					.get(0).getClassId(), XXTApplication.getConfigName());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			// A null result leaves both the cache and the lists unchanged; only the progress
			// dialog is dismissed.
			if (result != null) {
				// Saving comes before parsing, so the cache keeps the raw server text even when
				// parsing fills nothing.
				saveToLocal(result);
				parserJson(result);
				super.onPostExecute(result);
			}
		}
	}
}
