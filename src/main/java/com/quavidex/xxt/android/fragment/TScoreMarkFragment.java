/*
 * Shows, for a chosen class and exam, how many students fell into each score band. Class groups
 * are fetched by an HTTP POST when the activity is created. Loading a class runs GetExam, which
 * fills the parallel exam id and exam name lists and then requests score bands for the first exam
 * through GetScoreMarkTask, whose callback fills the right-hand list. Tapping a class, picking an
 * exam from the toolbar button's dialog, or switching the band scheme each issues a new request
 * built from currentGroup, mExamTypeWhich and mFenzhi. One ProgressDialog field is shared by every
 * step, and each step dismisses it when it finishes.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.adapter.TDisplayContactGroupAdapter;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.Contacts;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.getJson.GetScoreMarkTask;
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

public class TScoreMarkFragment extends Fragment implements View.OnClickListener,GetScoreMarkTask.GetScoreMarkTaskCallback{
	private static final String TAG ="TScoreMarkFragment";
	private ListView mLeftListView;
	/**
	 * Backs the left class list; currentGroup indexes into it to get the classId for each request.
	 */
	private List<Contacts> mLeftList;
	private ParentDAO parentImpl = new ParentImpl();
	private TDisplayContactGroupAdapter mLeftAdapter;
	private RadioGroup mRadioGroup;
	/**
	 * Rows of the right-hand list; the score callback and GetExam both clear it before refilling.
	 */
	private ArrayList<SampleAdapter.ContentItem> mList;
	private SampleAdapter mAdapter;
	private TextView mExamTypeTxt;
	
	/**
	 * A single progress dialog shared by the class, exam and score requests; showLoadingDialog
	 * reuses it while it is showing.
	 */
	private ProgressDialog mDialog ;
	/**
	 * Exam names, kept index-aligned with examIDList; GetExam fills both lists together, and
	 * mExamTypeWhich indexes both.
	 */
	private List<String> mExamTypeList ; 
	private User user;
	private ArrayAdapter<String> mExamTypeAdapter; 
	/**
	 * Index of the selected exam in both exam lists; it goes back to 0 whenever another class is
	 * tapped.
	 */
	private int mExamTypeWhich  = 0;
	/** Exam label of the latest score band request. */
	private String mMarkExam;
	private int  currentGroup = 0;
	private ListView mListView;
	/**
	 * Band scheme sent to GetScoreMarkTask and used when formatting rows: 1 gives bands up to 100,
	 * 2 gives bands up to 150.
	 */
	private int mFenzhi = 1; 
	private List<String> examIDList;

	private Drawable mDrawable;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.teacher_score_sumrank_fragment,null);
		mLeftListView  = (ListView) view.findViewById(R.id.left_listview);
		mListView = (ListView) view.findViewById(R.id.right_listview);
		mExamTypeTxt = (TextView)view.findViewById(R.id.exam_type_txt);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The radio group and the update button are in the hosting activity's layout, not this
		// fragment's view, so they are looked up through getActivity().
		mRadioGroup = (RadioGroup)getActivity().findViewById(R.id.group_fenzhi);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.fenzhi_btn1:
					mFenzhi = 1;
					break;
				case R.id.fenzhi_btn2:
					mFenzhi = 2;
					break;
				default:
					break;
				}
				// Re-requests the current class and exam so the same data is shown under the new
				// band scheme; with no exams loaded, nothing is sent.
				if(!examIDList.isEmpty())
				 getScoreMark(examIDList.get(mExamTypeWhich),mLeftList.get(currentGroup).getClassId());	
			}
		});
		mLeftList = new ArrayList<Contacts>();
		mLeftAdapter = new TDisplayContactGroupAdapter(mLeftList,getActivity());
		mLeftListView.setAdapter(mLeftAdapter);
		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				currentGroup = position;
				// The tapped class has its own exam list, so the selection restarts at its first
				// exam.
				mExamTypeWhich = 0 ;
				mLeftAdapter.setPosition(position);
				mLeftAdapter.notifyDataSetChanged();
				showLoadingDialog();
				new GetExam().execute(new String[]{mLeftList.get(currentGroup).getClassId()});
			}
		});
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, getActivity());
		mListView.setAdapter(mAdapter);
		// The logged-in user comes from the activity's "user" extra; the class request and every
		// later request read its school code and config name.
		user = (User) getActivity().getIntent().getSerializableExtra("user");
		
        mDrawable = getResources().getDrawable(R.drawable.stu_left_menu_henad);
        // The request is asynchronous, so its response handler runs only after this method has
        // created the exam lists below.
        getClassGroup(user);
        parentImpl = new ParentImpl();
        mExamTypeList = new ArrayList<String>();
        examIDList = new ArrayList<String>();
		// The adapter wraps mExamTypeList itself, so the exam dialog always shows whatever GetExam
		// loaded last.
		mExamTypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, mExamTypeList);
		Button rightButton = (Button) getActivity().findViewById(R.id.update_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.score_search);
		rightButton.setOnClickListener(this); 	
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	   public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
		XXTApplication.setCanexitApp(true);
       }

	@Override
	   public void onPause() {
	      super.onPause();
	      // Ends the analytics page span that onResume started under the same TAG.
	      MobclickAgent.onPageEnd(TAG);
	   }
	
	
	/**
	 * Posts type 22 with the user serialized as JSON in "data". When the reply's code is "100",
	 * each entry in "body" becomes a Contacts holding a class id and name.
	 */
	private void getClassGroup(User user) {
		mDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.loading));
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 22);
		UserEntity entity = new UserEntity();
		entity.setSchoolcode(user.getSchoolCode());
		entity.setConfigname(user.getConfigName());
		entity.setUsertype(user.getUserType()+"");
		entity.setUid(user.getOnlyUID()+"");
		String data  = JSON.toJSONString(entity);
		mParams.put("data", data);
		mClient.post("http://api.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				mDialog.dismiss();
					// An empty body, unparsable JSON, a code other than "100" or a missing "body"
					// array all leave the list unchanged.
					if(responseBody!=null&&responseBody.length>0){
						JSONObject jsonObject = JSON.parseObject(new String(responseBody));
						if(jsonObject!=null){
							String code =jsonObject.getString("code");
							if(!TextUtils.isEmpty(code))
								if(code.equals("100")){
									JSONArray jsonArray  = jsonObject.getJSONArray("body");
									if(jsonArray!=null){
										for(int i=0;i<jsonArray.size();i++){
											JSONObject  jObject = jsonArray.getJSONObject(i);
											if(jObject!=null){
												String className = jObject.getString("classaName");
												String classId = jObject.getString("classId");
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
					// When at least one class arrived, the first one is highlighted and its exams
					// are loaded; otherwise the adapter is only refreshed.
					if(!mLeftList.isEmpty()){
						mLeftAdapter.setPosition(0);
						new GetExam().execute(new String[]{mLeftList.get(0).getClassId()});
					}
					mLeftAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
			   	mDialog.dismiss();
					// On a failed request the left list is emptied, so no class can be tapped.
					clearLeftList();
			}
		});
	}
	
	private void clearLeftList() {
		mLeftList.clear();
		mLeftAdapter.notifyDataSetChanged();;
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
	private void getScoreMark(String examid,String classId) {
		// The exam name is captured before the request is sent, so the callback can label every
		// row with the exam it was asked for.
		mMarkExam = mExamTypeList.get(mExamTypeWhich);
		new GetScoreMarkTask(examid, user.getSchoolCode(), classId, "", this).getScoreMark(mFenzhi);
	}
	private void showSelectExamTypeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.score_exam_type);
		// The current selection is pre-checked. A pick updates the label and requests bands only
		// when classes exist; either way the dialog closes.
		builder.setSingleChoiceItems(mExamTypeAdapter, mExamTypeWhich, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mExamTypeWhich = which;
				if(!mLeftList.isEmpty()) {
					showLoadingDialog();
					mExamTypeTxt.setText(mExamTypeList.get(mExamTypeWhich));
					getScoreMark(examIDList.get(mExamTypeWhich),mLeftList.get(currentGroup).getClassId());
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void showLoadingDialog() {
		// If a dialog is already showing, no second one is opened, so overlapping requests never
		// stack dialogs.
		if(mDialog==null || !mDialog.isShowing()) {
			mDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.loading));
		}
	}

	private void disDialog() {
		if(mDialog!=null) {
			mDialog.dismiss();
		}
	}
	
	@SuppressWarnings("unused")
	private void resetData(){
		mLeftList.clear();
		mList.clear();
		examIDList.clear();
		mExamTypeList.clear();
		currentGroup = 0 ;
		mExamTypeWhich = 0;
	}
	@Override
	public void doGetScoreMarkTaskCallbackSucess(String sucess) {
		Log.e(TAG, sucess);
		mDialog.dismiss();
		mList.clear();
		if(!TextUtils.isEmpty(sucess)){
			JSONObject jsonObject = JSON.parseObject(sucess);
			if(jsonObject!=null){
				String code = jsonObject.getString("code");
				if(!TextUtils.isEmpty(code))
					if(code.equals("100")){
						   JSONArray jsonArray = jsonObject.getJSONArray("body");
						   if(jsonArray!=null){
							   for(int i=0;i<jsonArray.size();i++){
								   JSONObject obj = jsonArray.getJSONObject(i);
								   // Each body entry becomes one row: score holds the subject name
								   // and name holds the class name.
								   TScoreRankContentItem item = new TScoreRankContentItem();
								   item.isShowIcon=false;
								   item.score = obj.getString("subjectName");
								   item.name = obj.getString("className");
								   item.exam = mMarkExam;
								// Five count lines are built, with section5 as the band below the
								// lowest range. For example, with mFenzhi 2 and section1_number
								// "12", the second line reads "90-105 12人".
								if (mFenzhi == 1) {
									item.rank = "60以下  " + obj.getString("section5_number") + "人\n"
											+ "60-70 " + obj.getString("section1_number") + "人\n"
											+ "70-80 " + obj.getString("section2_number") + "人\n"
											+ "80-90 " + obj.getString("section3_number") + "人\n"
											+ "90-100 " + obj.getString("section4_number") + "人";
								} else if (mFenzhi == 2) {
									item.rank = "90以下  " + obj.getString("section5_number") + "人\n"
											+ "90-105 " + obj.getString("section1_number") + "人\n"
											+ "105-120 " + obj.getString("section2_number") + "人\n"
											+ "120-135 " + obj.getString("section3_number") + "人\n"
											+ "135-150 " + obj.getString("section4_number") + "人";
								}
								   mList.add(item);
							   }
							   mAdapter.notifyDataSetChanged();
							  
						   }
					}
		  }
		}
		
	}

	@Override
	public void doGetScoreMarkTaskCallbackFail(String fail) {
		// On failure only the dialog is closed; rows from the previous result stay on screen.
		if(mDialog!=null)
			mDialog.dismiss();
	}
	
	/**
	 * Fetches a class's exams off the main thread through parentImpl.getExam with the class id and
	 * the user's config name; the result is a JSON array string.
	 */
	class GetExam extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String classId = params[0];
			return parentImpl.getExam(classId, user.getConfigName());
		}

		@Override
		protected void onPostExecute(String result) {
			// Exams, rows and the exam label are cleared before the result is checked, so a class
			// with no exams shows an empty panel.
			examIDList.clear();
			mExamTypeList.clear();
			mList.clear();
			mAdapter.notifyDataSetChanged();
			mExamTypeTxt.setText("");
			disDialog();
			// a fragment left while its exams loaded has no activity to show a dialog over
			if (result == null || "".equals(result) || getActivity() == null) {
			 return;
			}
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
			// The first exam becomes current. showLoadingDialog reopens the dialog that disDialog
			// just closed, and the bands for that exam are requested for the class at
			// currentGroup.
			if(!examIDList.isEmpty()){
				mExamTypeTxt.setText(mExamTypeList.get(0));
				showLoadingDialog();
				getScoreMark(examIDList.get(0),mLeftList.get(currentGroup).getClassId());
			}
		}
	}
	
   
}
