/*
 * Shows a teacher's classes in a left list and, for the selected class, a ranked list of students'
 * total scores for one exam on the right. onActivityCreated reads the User from the host
 * activity's intent and posts a class-group request. On success the first class is selected and
 * GetExam loads that class's exams off the UI thread. Its onPostExecute fills the exam lists and
 * requests the ranking for the first exam through GetScoreRankTask, whose callback fills the right
 * list. Each loading step shares the single mDialog, which showLoadingDialog and disDialog show
 * and dismiss.
 */
package com.quavidex.xxt.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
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
import com.quavidex.xxt.android.activity.TScoreBrokenLineChartView;
import com.quavidex.xxt.android.adapter.TDisplayContactGroupAdapter;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.Contacts;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.getJson.GetScoreRankTask;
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

public class TScoreSumrankFragment extends Fragment implements View.OnClickListener,GetScoreRankTask.GetScoreRankTaskCallback {
    
    private static final String TAG = "TScoreSumrankFragment";
  //班级信息适配器
 	private TDisplayContactGroupAdapter mLeftAdapter;

 	private ListView mLeftListView;

 	private List<Contacts> mLeftList;
 	
 	private ListView mListView;
 	
 	private SampleAdapter mAdapter;
 	
 	/**
 	 * Holds the rows of the right list; every row added is a TScoreRankContentItem, which the row
 	 * click handler relies on when it casts.
 	 */
 	private ArrayList<SampleAdapter.ContentItem> mList;
 	
 	/**
 	 * Replaced by a new ParentImpl in onActivityCreated before any GetExam runs.
 	 */
 	private ParentDAO parentImpl = new ParentImpl();
 	
 	private ArrayAdapter<String> mExamTypeAdapter;
 	
 	private List<String> mExamTypeList;
 	
 	/**
 	 * Kept index-aligned with mExamTypeList: both are cleared and appended together, so index i
 	 * gives an exam's id here and its name there.
 	 */
 	private List<String> examIDList;
 	
 	private User user;
 	
 	/**
 	 * Index of the chosen exam in both exam lists; reset to 0 whenever another class is picked,
 	 * because the new class brings its own exam list.
 	 */
 	private int mExamTypeWhich = 0;
 	/** Exam label of the latest rank request. */
 	private String mRankExam;
 	
 	private TextView mExamTypeTxt;
 	
 	/**
 	 * Index into mLeftList of the selected class, read again when exams load and when a student
 	 * row is opened.
 	 */
 	private int currentGroup = 0;
 	
 	private ProgressDialog mDialog;
 	
 	/**
 	 * One shared head icon assigned to every ranking row.
 	 */
 	private Drawable mDrawable;
 	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
 	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.teacher_score_sumrank_fragment, null);
		mLeftListView = (ListView) view.findViewById(R.id.left_listview);
		mListView = (ListView) view.findViewById(R.id.right_listview);
		
		mExamTypeTxt = (TextView) view.findViewById(R.id.exam_type_txt);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The lists must exist before getClassGroup runs, since its response handler appends to
		// mLeftList and notifies mLeftAdapter.
		mLeftList = new ArrayList<Contacts>();
		mLeftAdapter = new TDisplayContactGroupAdapter(mLeftList, getActivity());
		mLeftListView.setAdapter(mLeftAdapter);
		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Set before GetExam starts, because onPostExecute reads
				// mLeftList.get(currentGroup) to request the ranking.
				currentGroup = position;
				mExamTypeWhich = 0;
				mLeftAdapter.setPosition(position);
				mLeftAdapter.notifyDataSetChanged();
				showLoadingDialog();
				new GetExam().execute(mLeftList.get(currentGroup).getClassId());
			}
		});
		
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList,getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(getActivity(), TScoreBrokenLineChartView.class);
				
				it.putExtra("flag", false);
				// Opens the score chart for the tapped student, passing the current class id plus
				// the row's student id and name.
				it.putExtra("classid", mLeftList.get(currentGroup).getClassId());
				it.putExtra("studentid", ((TScoreRankContentItem) mList.get(position)).userId);
				it.putExtra("studentname", ((TScoreRankContentItem) mList.get(position)).name);
				startActivity(it);
			}
		});
		// The host activity must supply the User as a serializable "user" extra; getClassGroup and
		// the later requests dereference it.
		user = (User) getActivity().getIntent().getSerializableExtra("user");

		mDrawable = getResources().getDrawable(R.drawable.stu_left_menu_henad);
		
		getClassGroup(user);
		parentImpl = new ParentImpl();
		mExamTypeList = new ArrayList<String>();
		examIDList = new ArrayList<String>();
		mExamTypeAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_single_choice, mExamTypeList);
		// The button belongs to the host activity's layout, so the fragment takes it over and
		// turns it into the exam-type picker.
		Button rightButton = (Button) getActivity().findViewById(R.id.update_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.score_search);
		rightButton.setOnClickListener(this);
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TScoreSumrankFragment");
		XXTApplication.setCanexitApp(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TScoreSumrankFragment");
	}

	//获取班级组成员列表
    private void getClassGroup(User user){
    	mDialog = ProgressDialog.show(getActivity(), null,
				getActivity().getString(R.string.loading));
        AsyncHttpClient mClient = new AsyncHttpClient();
        RequestParams mParams = new RequestParams();
        // Sends request type 22 with the user's school code, config name, user type and UID
        // serialized as JSON in the "data" field.
        mParams.put("type", 22);
        UserEntity entity = new UserEntity();
		entity.setSchoolcode(user.getSchoolCode());
		entity.setConfigname(user.getConfigName());
		entity.setUsertype(user.getUserType() + "");
		entity.setUid(user.getOnlyUID() + "");

		String data = JSON.toJSONString(entity);
        mParams.put("data", data);
        mClient.post("http://school.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Dismissed first so the dialog closes whatever the body contains.
				mDialog.dismiss();
				if (responseBody != null && responseBody.length > 0) {
					JSONObject jsonObject = JSON.parseObject(new String(
							responseBody));
					if (jsonObject != null) {
						String code = jsonObject.getString("code");
						// Only a response whose code is "100" adds classes; any other code leaves
						// the left list unchanged and nothing gets selected.
						if(!TextUtils.isEmpty(code) && code.equals("100")){
							JSONArray jsonArray = jsonObject
									.getJSONArray("body");
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.size(); i++) {
									JSONObject jObject = jsonArray
											.getJSONObject(i);
									if (jObject != null) {
										// The key is read exactly as spelled, "classaName".
										String className = jObject
												.getString("classaName");
										String classId = jObject
												.getString("classId");
										Contacts contact = new Contacts();
										contact.setClassId(classId);
										contact.setClassName(className);
										mLeftList.add(contact);
									}
								}
							}
						}

					}
				}
				// Auto-selects the first class and loads its exams, so the right side fills
				// without a tap.
				if(!mLeftList.isEmpty()){
					mLeftAdapter.setPosition(0);
					new GetExam().execute(mLeftList.get(0).getClassId());
				}
				mLeftAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed request empties the class list, so no class can be selected.
				mDialog.dismiss();
				clearLeftList();
			}
		});
    }
	/**
	 * Fetches a class's exam list on a background thread and, on the UI thread, rebuilds the exam
	 * lists and triggers the ranking request for the first exam.
	 */
	class GetExam extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			String classId = params[0];
			 String result = parentImpl.getExam(classId, user.getConfigName());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Everything is cleared before the result is checked, so an empty or failed load
			// leaves no exams, no ranking and a blank exam label.
			examIDList.clear();
			mExamTypeList.clear();
			mList.clear();
			mAdapter.notifyDataSetChanged();
			mExamTypeTxt.setText("");
			disDialog();
			// a fragment left while its exams loaded has no activity to show a dialog over
			if(result == null || "".equals(result) || getActivity() == null){
				return;
			}
		    // Expects an array of objects such as [{"examId":"7","examName":"Midterm"}], which
		    // yields examIDList ["7"] and mExamTypeList ["Midterm"].
		    JSONArray jsons = JSON.parseArray(result);
		    if(jsons != null){
		    	for(int i = 0;i <jsons.size(); i++){
			    	 JSONObject json = jsons.getJSONObject(i);
			    	 String	 examID = json.getString("examId");
			    	 String	 examName = json.getString("examName");
			    	 
			    	 examIDList.add(examID);
			    	 mExamTypeList.add(examName);
			     }
		    }
		   
		    if(!examIDList.isEmpty()){
		    	// The dialog was dismissed above, so it is shown again for the ranking request.
		    	showLoadingDialog();
		    	mExamTypeTxt.setText(mExamTypeList.get(0));
		    	getScoreRank(examIDList.get(0), mLeftList.get(currentGroup).getClassId());
		    }
			
		}
		
	}
	
	private void clearLeftList(){
		mLeftList.clear();
		mLeftAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//考试类型
		case R.id.update_btn:
			showSelectExamTypeDialog();
			break;

		default:
			break;
		}
		
	}
	
	private void getScoreRank(String examid,String classID ){
		// The exam label is captured when the request is sent, so every row built from the
		// response carries the name of the exam that was asked for.
		mRankExam = mExamTypeList.get(mExamTypeWhich);
		new GetScoreRankTask(1,null, examid, user.getSchoolCode(), classID, this).getScoreRankTask();
	}
	
	private void showSelectExamTypeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.score_exam_type);
		// Opens with the current exam preselected; picking one stores its index and, if any class
		// exists, shows its name and reloads the ranking for that exam and class.
		builder.setSingleChoiceItems(mExamTypeAdapter, mExamTypeWhich,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mExamTypeWhich = which;
						if(!mLeftList.isEmpty()){
							mExamTypeTxt.setText(mExamTypeList.get(mExamTypeWhich));
							showLoadingDialog();
							getScoreRank(examIDList.get(mExamTypeWhich), mLeftList.get(currentGroup).getClassId());
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void doGetScoreRankTaskSucess(String sucess) {
		disDialog();
		Log.e(TAG, sucess+"");
		mList.clear();
		if(!TextUtils.isEmpty(sucess)){
			// The response is expected to be a JSON object whose "body" array holds one object per
			// student.
			JSONArray jsonArray = JSON.parseObject(sucess).getJSONArray("body");
			if(jsonArray != null){
				for(int i=0; i<jsonArray.size(); i++){
					JSONObject obj = jsonArray.getJSONObject(i);
					TScoreRankContentItem item = new TScoreRankContentItem();
					item.isShowIcon = false;
					item.name = obj.getString("studentName");
					item.score = obj.getString("scoreAll");
					item.userId = obj.getString("studentId");
					String classrankStr = obj.getString("classAllRank");
					String graderankStr = obj.getString("gradeAllRank");
					// Null or empty ranks become "" so the row shows no rank instead of the text
					// "null".
					if(TextUtils.isEmpty(classrankStr)){
						classrankStr = "";
					}
					if(TextUtils.isEmpty(graderankStr)){
						graderankStr = "";
					}
					// For example, classAllRank "3" and gradeAllRank "15" give "班级排名3\n年级排名15",
					// one rank per line.
					item.rank = "班级排名"+classrankStr+"\n年级排名"+graderankStr;
					item.exam = mRankExam;
					item.headDrawable = mDrawable;
					mList.add(item);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private void showLoadingDialog(){
		// a dismissed dialog is replaced so the loading indicator shows again
		if(mDialog == null || !mDialog.isShowing()){
			mDialog = ProgressDialog.show(getActivity(), null,
					getActivity().getString(R.string.loading));
		}
	}
	private void disDialog(){
		// Guards against the case where no dialog has been created yet.
		if(mDialog != null)
			mDialog.dismiss();
	}

	@Override
	public void doGetScoreRankTaskFail(String fail) {
		// A failed ranking request only hides the loading dialog.
		disDialog();
		
	}
	/**
	 * Resets both selection indices to 0 and empties all four lists without notifying either
	 * adapter.
	 */
	private void resetData(){
		mLeftList.clear();
		mList.clear();
		examIDList.clear();
		mExamTypeList.clear();
		
		currentGroup = 0;
		mExamTypeWhich = 0;
	}
}
