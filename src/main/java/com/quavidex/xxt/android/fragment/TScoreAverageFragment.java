/*
 * Loads the teacher's classes, the exams of the selected class, and per-subject highest, average
 * and lowest scores for one exam. getClassGroup fills the left class list and starts GetExam for
 * the first class. GetExam fills two parallel exam lists and automatically requests the averages
 * for the first exam. Picking another class reruns GetExam, and the title-bar button opens a
 * dialog that requests the averages for another exam. One progress dialog, mDialog, is shared by
 * all these steps, and a request counter discards averages responses that arrive after a newer
 * request or a class change.
 */
package com.quavidex.xxt.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.adapter.TDisplayContactGroupAdapter;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.Contacts;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.getJson.GetScoreAverageTask;
import com.quavidex.xxt.android.item.TScoreRankContentItem;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 班级成绩平均页面
 */
public class TScoreAverageFragment extends Fragment implements
		View.OnClickListener, GetScoreAverageTask.GetScoreAverageTaskCallback{
	private static final String TAG = "TScoreAverageFragment";
	private TDisplayContactGroupAdapter mLeftAdapter;//左边班级列表adapter
	private SampleAdapter mAdapter;//右边成绩数据适配器
	private ProgressDialog mDialog;
	private List<Contacts> mLeftList;//班级左边列表数据
	private ListView mLeftListView;
	private ListView mListView;//右边成绩排名数据listview
	private User user;
	private ParentDAO parentImpl = new ParentImpl(); 
	private List<String> mExamTypeList;//考试类型列表
	private ArrayAdapter<String> mExamTypeAdapter;
	private Drawable mDrawable;
	/**
	 * Index into both mExamTypeList and examIDList; it is reset to 0 whenever the class changes or
	 * a new exam list arrives.
	 */
	private int mExamTypeWhich = 0;
	private TextView mExamTypeTxt;
	/**
	 * Backing list of mAdapter; it is emptied on every exam reload and on every averages response.
	 */
	private ArrayList<SampleAdapter.ContentItem> mList;
	/**
	 * Parallel to mExamTypeList: position i holds the ID of the exam whose name is at position i.
	 */
	private List<String> examIDList;
	/** 左边选中当前班级 */
	private int currentGroup = 0;
	/** Counts averages requests; only the response to the latest one is shown. */
	private int mAverageRequest = 0;
	/** Exam label of the latest averages request. */
	private String mAverageExam;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.teacher_score_sumrank_fragment, null);
		mLeftListView = (ListView)view.findViewById(R.id.left_listview);
		mListView = (ListView) view.findViewById(R.id.right_listview);
		mExamTypeTxt = (TextView) view.findViewById(R.id.exam_type_txt);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mLeftList = new ArrayList<Contacts>();
		mLeftAdapter = new TDisplayContactGroupAdapter(mLeftList, getActivity());
		mLeftListView.setAdapter(mLeftAdapter);
		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// GetExam.onPostExecute and the exam dialog later read currentGroup to pick the
				// class ID for the averages request.
				currentGroup = position;
				// 切换班级之后，需要获取新的考试列表
				mExamTypeWhich = 0;
				mLeftAdapter.setPosition(position);
				mLeftAdapter.notifyDataSetChanged();
				
				// Reuses mDialog if it exists; GetExam.onPostExecute dismisses it when the exam
				// list arrives.
				showLoadingDialog();
				new GetExam().execute(mLeftList.get(currentGroup).getClassId());
				
				
			}
		});
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, getActivity());
		mListView.setAdapter(mAdapter);
		// The host activity's intent must carry the User under "user", because getClassGroup and
		// the later requests dereference it.
		user = (User) getActivity().getIntent().getSerializableExtra("user");
		mDrawable = getResources().getDrawable(R.drawable.stu_left_menu_henad);
		getClassGroup(user);
		parentImpl = new ParentImpl();
		mExamTypeList = new ArrayList<String>();
		examIDList = new ArrayList<String>();
		mExamTypeAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_single_choice, mExamTypeList);
		// 设置标题栏右边按钮
		Button rightButton = (Button) getActivity().findViewById(R.id.update_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.score_search);
		rightButton.setOnClickListener(this);
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
	    MobclickAgent.onPageStart("TScoreAverageFragment"); //统计页面
		XXTApplication.setCanexitApp(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TScoreAverageFragment"); 
	}
	
	/**
	 * 获取老师所教的班级组, 
	 */
	private void getClassGroup(User user) {
		// Assigning mDialog here lets showLoadingDialog and disDialog reuse this same dialog
		// later.
		mDialog = ProgressDialog.show(getActivity(), null,
				getActivity().getString(R.string.loading));
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		
		mParams.put("type", 22);
		UserEntity entity = new UserEntity();
		entity.setSchoolcode(user.getSchoolCode());
		entity.setConfigname(user.getConfigName());
		// User type and UID are sent as strings by concatenating them with an empty string.
		entity.setUsertype(user.getUserType() + "");	
		entity.setUid(user.getOnlyUID() + "");		
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);
		mClient.post("http://api.example/myIOSData.action", mParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The dialog is dismissed first, whatever the response contains.
						mDialog.dismiss();
						if (arg2 != null && arg2.length > 0) {
							JSONObject jsonObject = JSON.parseObject(new String(arg2));
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								// Only a code of "100" fills the class list; any other code leaves
								// it as it was.
								if (!TextUtils.isEmpty(code) && code.equals("100")) {
									JSONArray jsonArray = jsonObject.getJSONArray("body");
									if (jsonArray != null) {
										for (int i = 0; i < jsonArray.size(); i++) {
											JSONObject jObject = jsonArray.getJSONObject(i);
											if (jObject != null) {
												String className = jObject
														.getString("classaName");
												String classId = jObject
														.getString("classId");
												Contacts contact = new Contacts();
												contact.setClassId(classId);
												contact.setClassName(className);
												// Classes are appended to what mLeftList already
												// holds, because the list is not cleared before this
												// loop.
												mLeftList.add(contact);
											}
										}
									}
								}
							
							}
						}
						// Only when at least one class arrived is the first class highlighted and
						// its exams loaded; an empty result triggers no exam request.
						if (!mLeftList.isEmpty()) {
							mLeftAdapter.setPosition(0);
							new GetExam().execute(mLeftList.get(0).getClassId());
						}
						mLeftAdapter.notifyDataSetChanged();
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						mDialog.dismiss();
		                clearLeftList();
					}
				});
		
	}
	private void clearLeftList() {
		mLeftList.clear();
		mLeftAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_btn:
			showSelectExamTypeDialog();
			break;
		default:
			break;
		}
	}
	private void getScoreAverage(String examid, String classId) {
		// Each call takes a new number, and only the callback whose number still equals
		// mAverageRequest reaches the UI. For example, request 3 is in flight and the user picks
		// another class; GetExam raises the counter to 4, so the late response to request 3 is
		// dropped.
		final int request = ++mAverageRequest;
		// mExamTypeWhich must be a valid index here. The label is captured now so that a later
		// exam choice does not relabel the rows of this response.
		mAverageExam = mExamTypeList.get(mExamTypeWhich);
		new GetScoreAverageTask(examid, user.getSchoolCode(), classId, user.getConfigName(),
				new GetScoreAverageTask.GetScoreAverageTaskCallback() {
					@Override
					public void doGetScoreAverageTaskSucess(String sucess) {
						if (request == mAverageRequest) {
							TScoreAverageFragment.this.doGetScoreAverageTaskSucess(sucess);
						}
					}
					@Override
					public void doGetScoreAverageTaskFail(String fail) {
						if (request == mAverageRequest) {
							TScoreAverageFragment.this.doGetScoreAverageTaskFail(fail);
						}
					}
				}).getScoreAverage();
	}
	private void showSelectExamTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.score_exam_type);
		// The current exam index is preselected; with an empty exam list the dialog has no rows,
		// so no request can start from it.
		builder.setSingleChoiceItems(mExamTypeAdapter, mExamTypeWhich, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mExamTypeWhich = which;
				// 只有班级列表不为空才能查找成绩
				if (!mLeftList.isEmpty()) {
					mExamTypeTxt.setText(mExamTypeList.get(mExamTypeWhich));
					showLoadingDialog();
					getScoreAverage(examIDList.get(mExamTypeWhich), mLeftList
							.get(currentGroup).getClassId());
				}

				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Creates the dialog on first use, otherwise re-shows it if hidden, so repeated calls never
	 * stack several dialogs.
	 */
	private void showLoadingDialog() {
		if (mDialog == null) {
			mDialog = ProgressDialog.show(getActivity(), null,
					getActivity().getString(R.string.loading));
		} else if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	private void disDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	/**
	 * Empties all four lists and resets both indexes to 0, but does not notify either adapter.
	 */
	private void resetData() {
		mLeftList.clear();
		mList.clear();
		examIDList.clear();
		mExamTypeList.clear();
		currentGroup = 0;
		mExamTypeWhich = 0;
	}
	/**
	 * Fetches a class's exam list as a JSON array string on a background thread through
	 * parentImpl, then rebuilds the exam state on the UI thread.
	 */
	class GetExam extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String classId = params[0];
			String result = parentImpl.getExam(classId,
					user.getConfigName());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// State is cleared before the result is checked, so an empty or failed result still
			// removes the previous class's exams and scores.
			examIDList.clear();
			mExamTypeList.clear();
			mExamTypeWhich = 0;
			// Raising the counter invalidates any averages request still in flight for the
			// previous class or exam.
			mAverageRequest++;
			mList.clear();
			mAdapter.notifyDataSetChanged();
			mExamTypeTxt.setText("");
			disDialog();
			// a fragment left while its exams loaded has no activity to show a dialog over
			if (result != null && !"".equals(result) && getActivity() != null) {
				// Each array element is expected to be an object with examId and examName, added
				// in the same order to the two parallel lists.
				JSONArray jsons = JSON.parseArray(result);
				if (jsons != null) {
					for (int i = 0; i < jsons.size(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						String examID = json.getString("examId");
						String examName = json.getString("examName");
						examIDList.add(examID);
						mExamTypeList.add(examName);
					}
				}
				
				// The first exam is selected and its averages are requested automatically,
				// matching the index 0 set above.
				if (!examIDList.isEmpty()) {
					mExamTypeTxt.setText(mExamTypeList.get(0));
					showLoadingDialog();
					getScoreAverage(examIDList.get(0), mLeftList.get(currentGroup).getClassId());
				}
				
			}
		}
	}
	@Override
	public void doGetScoreAverageTaskSucess(String sucess) {
		// mDialog is assigned in getClassGroup before any averages request can start.
		mDialog.dismiss();
		mList.clear();
		if (!TextUtils.isEmpty(sucess)) {
			JSONObject jsonObject = JSON.parseObject(sucess);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				if (!TextUtils.isEmpty(code) && code.equals("100")) {
					JSONArray jsonArray = jsonObject.getJSONArray("body");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							TScoreRankContentItem item = new TScoreRankContentItem();
							item.isShowIcon = false;
							// The item's fields are reused for display: score holds the subject
							// name and name holds the class name.
							item.score = obj.getString("subjectName");
							item.name = obj.getString("className");
							// The exam label is the one recorded when the request was sent.
							item.exam = mAverageExam;
							item.headDrawable = mDrawable;
							// Builds three lines from the response fields; for example, max 98,
							// average 81.5 and min 40 give "最高分98\n平均分81.5\n最低分40".
							item.rank = "最高分" + obj.getString("max_score")+
									"\n平均分" + obj.getString("average_score")+
									"\n最低分" + obj.getString("min_score");
							mList.add(item);
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	@Override
	public void doGetScoreAverageTaskFail(String fail) {
		// The failure path only hides the dialog and leaves the current score list unchanged.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		
	}
}
