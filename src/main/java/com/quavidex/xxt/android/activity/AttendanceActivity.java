/*
 * Shows school gate entry and exit records for a parent's children. onCreate sets up the list and
 * selectors, then GetParentStudent loads the children into two parallel lists, names for display
 * and IDs for queries, and chains into GetAttendanceStudent for the first child and today. The
 * search icon opens a dialog whose two fields open single-choice pickers that set mNameWhich and
 * mTimeWhich; confirming clears the shown records and runs the attendance query again. Both tasks
 * share one progress dialog field and refresh their adapters when done.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.AttendanceStudent;
import com.quavidex.xxt.android.item.AttendanceContentItem;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends BaseClientActivity {
	private final String mPageName = "AttendanceActivity";
	private LayoutInflater mInflater;
	private SampleAdapter mAdapter;// 适配器
	/**
	 * Backs mAdapter; the attendance task appends records to it and confirming a search clears it.
	 */
	private ArrayList<SampleAdapter.ContentItem> mList;// 适配器集合
	private View mTopView, mSearchView;
	private ListView mListView;
	private TextView mName, mTime;
	/**
	 * mNameList and studentIDList are filled together, so one index gives a child's name and ID;
	 * mNameWhich indexes both.
	 */
	private List<String> mNameList, mTimeList, studentIDList;
	private ArrayAdapter<String> mNameAdapter;// 适配器
	private ArrayAdapter<String> mTimeAdapter;// 适配器

	/**
	 * Day offsets in the same order as mTimeList: index 0 "今天" sends 0, index 1 "近三天" sends -3,
	 * index 2 "近一周" sends -7.
	 */
	private int[] timeType = new int[] { 0, -3, -7 };
	/**
	 * Selected indexes into the name and time lists; both start at 0, meaning the first child and
	 * today.
	 */
	private int mNameWhich, mTimeWhich;

	private Drawable mAttendanceInIcon;

	private Drawable mAttendanceOutIcon;
	private ProgressDialog pd;
	/***************** 对外功能接口 *************************/
	private ParentDAO parentImpl = new ParentImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_main_attendance_activity);

		new SetTopView(this, R.string.stu_main_item_kaoqing);

		initView();

		getParentStudent();
	}

	private void initView() {
		mAttendanceInIcon = this.getResources().getDrawable(
				R.drawable.attendance_in);
		mAttendanceOutIcon = this.getResources().getDrawable(
				R.drawable.attendance_out);
		
		mInflater = getLayoutInflater();
		mTopView = findViewById(R.id.title);
		mSearchView = mTopView.findViewById(R.id.search);
		mSearchView.setVisibility(View.VISIBLE);
		mSearchView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});
		mListView = (ListView) findViewById(R.id.attendance_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		mNameList = new ArrayList<String>();
		studentIDList = new ArrayList<String>();
		mNameAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, mNameList);

		mTimeList = new ArrayList<String>();
		// This order must match timeType, since mTimeWhich indexes both.
		mTimeList.add("今天");
		mTimeList.add("近三天");
		mTimeList.add("近一周");

		mTimeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, mTimeList);
	}

	protected void showSearchDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.score_search);
		View view = mInflater.inflate(
				R.layout.stu_attentance_search_dialog, null);
		builder.setView(view);
		// mTime and mName point at the views of the latest search dialog, and the pickers write
		// the chosen text into them.
		mTime = (TextView) view.findViewById(R.id.stu_academic_year);
		mTime.setText(mTimeList.get(mTimeWhich));
		mName = (TextView) view.findViewById(R.id.stu_class);
		// With no children loaded, the name field keeps its layout text.
		if (!mNameList.isEmpty()) {
			mName.setText(mNameList.get(mNameWhich));
		}
		mName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectNameDialog();
			}
		});

		mTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectTimeDialog();
			}
		});

		builder.setNegativeButton(R.string.cancle, null);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing first means the list shows only the new child and range, even
						// when the query returns nothing.
						mList.clear();
						getAttendanceStudent();
					}
				});
		builder.create().show();
	}

	private void showSelectTimeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.attend_time);

		builder.setSingleChoiceItems(mTimeAdapter, mTimeWhich,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the index is stored here; the query reads it once the search dialog
						// is confirmed.
						mTimeWhich = which;
						mTime.setText(mTimeList.get(which));
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void showSelectNameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.attend_name);

		builder.setSingleChoiceItems(mNameAdapter, mNameWhich,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mNameWhich = which;
						mName.setText(mNameList.get(which));
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void getParentStudent() {
		// pd is replaced by each load and closed by that task's onPostExecute.
		pd = ProgressDialog.show(this, null, "正在获取考勤信息,请稍候...");
		pd.setCancelable(true);
		GetParentStudent gps = new GetParentStudent();
		gps.execute();
	}

	public void getAttendanceStudent() {
		pd = ProgressDialog.show(this, null, "正在获取考勤信息,请稍候...");
		pd.setCancelable(true);
		GetAttendanceStudent gas = new GetAttendanceStudent();
		gas.execute();
	}

	/**
	 * 获取孩子列表返回结果的接口
	 */
	class GetParentStudent extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return parentImpl.getParentStudent(XXTApplication.getUser_2()
					.getUserID(), XXTApplication.getConfigName());
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			// A null or empty reply skips parsing, so no attendance query follows and the list
			// stays empty; the name adapter is still notified.
			if (result != null && !"".equals(result)) {
				try {
					JSONArray jsons = new JSONArray(result);
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						mNameList.add(json.getString("userName"));
						studentIDList.add(json.getString("userID"));
					}
					// Chained only after a successful parse, so the first query uses child 0 and
					// today.
					getAttendanceStudent();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mNameAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取孩子考勤返回结果的接口
	 */
	class GetAttendanceStudent extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// 没有孩子时无考勤可查
			if (studentIDList.isEmpty()) {
				return null;
			}
			// Sends the selected child's ID and the selected range's day offset; for example, the
			// second child with "近一周" sends studentIDList.get(1) and -7.
			return parentImpl.getAttendanceStudent(studentIDList
					.get(mNameWhich), XXTApplication.getConfigName(),
					timeType[mTimeWhich]);
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			if (result != null && !"".equals(result)) {
				try {
					JSONArray jsons = new JSONArray(result);
					for (int i = 0; i < jsons.length(); i++) {
						// Each array element is turned back into JSON text and bound to
						// AttendanceStudent through fastjson.
						AttendanceStudent as = JSON.parseObject(jsons.get(i).toString(),
								AttendanceStudent.class);
						AttendanceContentItem item = new AttendanceContentItem();
						// Every record is labelled with the selected child's name, since one query
						// covers one child.
						item.name = mNameList.get(mNameWhich);
						item.content = as.getBrushTime();
						// ioType 1 marks entering and 2 leaving the gate; any other value leaves
						// the date text and icon unset.
						if (as.getIoType() == 1) {
							item.date = "进校门";
							item.headDrawable = mAttendanceInIcon;
						} else if (as.getIoType() == 2) {
							item.date = "出校门";
							item.headDrawable = mAttendanceOutIcon;
						}
						mList.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mAdapter.notifyDataSetChanged();
		}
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
}
