/*
 * Loads and shows one student's quality evaluations for a school term the user picks.
 * GetQualityEvaluationMaster fetches the terms and fills the picker. getParentStudent then decides
 * which student to query. It either adds the current user or fetches the user's children through
 * GetParentStudent. It then starts three tasks that run side by side and fill the teacher, peer
 * and self evaluation texts. Those tasks query the first entry of studentList and the term at
 * index yearTeamWitch. Picking a different term clears the texts and reruns the chain from
 * getParentStudent. One shared progress dialog is closed either by an early exit or when the
 * self-evaluation task finishes.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.QualityEvaluationMasterBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityActivity extends BaseClientActivity {
	/**
	 * Key passed to the analytics page start and end calls in onResume and onPause.
	 */
	private final String mPageName = "QualityActivity";
	
	private ParentDAO parentImpl = new ParentImpl();
	/**
	 * yearTeamList holds the picker labels and yearTeamIDList holds the matching master IDs. Both
	 * are appended in the same loop, so adapter position i always maps to ID i.
	 */
	private List<String> yearTeamList = new ArrayList<String>();
	private List<String> yearTeamIDList = new ArrayList<String>();
	/**
	 * Only entry 0 is sent to the three evaluation requests. If the list is empty,
	 * getParentStudent fetches the children before querying.
	 */
	private List<User> studentList = new ArrayList<User>();
	/**
	 * The adapter wraps yearTeamList directly, so appending to that list and calling
	 * notifyDataSetChanged refreshes the picker.
	 */
	private ArrayAdapter<String> mTypeAdapter;
	/**
	 * Index of the selected term in yearTeamIDList. It starts at 0, so the first loaded term is
	 * queried without the user choosing one.
	 */
	private int yearTeamWitch;
	/**
	 * Created in getQualityEvaluationMaster and cancelled by whichever branch ends the load chain.
	 */
	private ProgressDialog pd;

	private View mTopView;
	private View mSearchView;
	
	private TextView mTeacherTxt;
	private TextView mStudentTxt1;
	private TextView mStudentTxt2;
	private TextView mStudentTxt3;
	private TextView mStudentTxt4;
	private TextView mSelfTxt;
	private TextView mParentTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_main_quality_activity);
 
		new SetTopView(QualityActivity.this, R.string.stu_main_item_suzhi);
		
		// initView has to run before the load starts, because the task callbacks use the adapter
		// and the TextViews it assigns.
		initView();
		getQualityEvaluationMaster();
		
	}
	
	private void showSelectTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(QualityActivity.this);
		builder.setTitle(R.string.quality_select_type);
		// The current index is shown as checked. The tapped position becomes the index the three
		// evaluation tasks use to read yearTeamIDList.
		builder.setSingleChoiceItems(mTypeAdapter, yearTeamWitch, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				yearTeamWitch = which;
				dialog.dismiss();
				// Only the texts the evaluation tasks write are cleared; student2 to student4 and
				// the parent text are never written here.
				mTeacherTxt.setText("");
	    		mStudentTxt1.setText("");
	    		mSelfTxt.setText("");
				getParentStudent();
			}
		});
		builder.create().show();
	}
	
	private void initView() {
		mTopView = findViewById(R.id.title);
		mSearchView = mTopView.findViewById(R.id.search);
		TextView rightTxt = (TextView) mTopView.findViewById(R.id.right_txt);
		rightTxt.setText("查询");
		
		mSearchView.setVisibility(View.VISIBLE);
		mTypeAdapter = new ArrayAdapter<String>(QualityActivity.this, android.R.layout.simple_list_item_single_choice, yearTeamList);
		mSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectTypeDialog();
			}
		});
		
		mTeacherTxt = (TextView) findViewById(R.id.teacher);
		mStudentTxt1 = (TextView) findViewById(R.id.student1);
		mStudentTxt2 = (TextView) findViewById(R.id.student2);
		mStudentTxt3 = (TextView) findViewById(R.id.student3);
		mStudentTxt4 = (TextView) findViewById(R.id.student4);
		mSelfTxt = (TextView) findViewById(R.id.self);
		mParentTxt = (TextView) findViewById(R.id.parent);
	}
	
	
	/**
	 * Colors the characters from first (inclusive) to last (exclusive) of the view's current text.
	 * Both indices must lie within the text length, or setSpan throws. The exclusive-exclusive
	 * flag keeps text inserted at either edge uncolored.
	 */
	private void changePartTxtColor(TextView tv, int first, int last) {
		SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());  
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.stu_main_item_text_color));  
		builder.setSpan(redSpan, first, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		tv.setText(builder);
	}
	
	public void getQualityEvaluationMaster(){
		pd = ProgressDialog.show(QualityActivity.this,null,"正在获取评价信息,请稍候...");
		// Cancelable, so Back closes the dialog, but the running tasks still complete.
		pd.setCancelable(true);
		GetQualityEvaluationMaster gqem = new GetQualityEvaluationMaster();
		gqem.execute();
	}
	
	public void getParentStudent(){
		// The list is empty when no term was loaded. Every evaluation request needs a term ID, so
		// the dialog is closed and nothing is queried.
		if(yearTeamIDList.isEmpty()){
			pd.cancel();
			return;
		}
		// a student evaluates himself; a parent's children are loaded by GetParentStudent below
		if(XXTApplication.getUser_2().getUserType() == 3){
			
			User student = new User();
			student.setUserName(XXTApplication.getUser_2().getUserName());
			student.setUserID(XXTApplication.getUser_2().getUserID());
			studentList.add(student);
			
		}
		
		// For a type 3 user the list is non-empty after the add, so the evaluations start at once.
		// Otherwise children are fetched only while the list is empty, and later term changes
		// reuse them.
		if(studentList.isEmpty()){
			GetParentStudent gps = new GetParentStudent();
			gps.execute();
		}else{
			// The three requests do not depend on each other and their results can arrive in any
			// order.
			getClassQualityEvaluation();
			getHupingQualityEvaluation();
			getZipingQualityEvaluation();
		}
		
	}
	
	public void getClassQualityEvaluation(){
		GetClassQualityEvaluation gcqe = new GetClassQualityEvaluation();
		gcqe.execute();
	}
	
	public void getHupingQualityEvaluation(){
		GetHupingQualityEvaluation ghqe = new GetHupingQualityEvaluation();
		ghqe.execute();
	}
	
	public void getZipingQualityEvaluation(){
		GetZipingQualityEvaluation gzqe = new GetZipingQualityEvaluation();
		gzqe.execute();
	}
	
	class GetQualityEvaluationMaster extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... params) {
			// A null or empty string from this call is treated below as no terms, which closes the
			// dialog.
			return parentImpl.getQualityEvaluationMaster(XXTApplication.getUser_2().getSchoolCode(),XXTApplication.getAssiConfigName());
		}
		
		@Override
    	protected void onPostExecute(String result) {
    		if(result != null && !"".equals(result)){
    			try {
					JSONArray jsons = new JSONArray(result);
					for(int i=0;i < jsons.length();i++){
						JSONObject json = jsons.getJSONObject(i);
						QualityEvaluationMasterBase qemb = new QualityEvaluationMasterBase();
    					qemb.setMasterID(json.getString("masterID"));
    					qemb.setSchoolYear(json.getInt("schoolYear"));
    					qemb.setSchoolTeam(json.getInt("schoolTeam"));
    					// Label format: schoolYear 3 and schoolTeam 2 give "3年第2学期".
    					yearTeamList.add(qemb.getSchoolYear()+"年第"+qemb.getSchoolTeam()+"学期");
    					yearTeamIDList.add(qemb.getMasterID());
					}
					mTypeAdapter.notifyDataSetChanged();
					// Runs only after both lists are filled, so index 0 is valid when the
					// evaluation tasks read it.
					getParentStudent();
				} catch (JSONException e) {
					// On malformed JSON, the terms parsed before the error stay in the lists, but
					// the chain stops here.
					pd.cancel();
					e.printStackTrace();
				}
    		}else{

    			pd.cancel();
    		}
        }
		
	}
	
	class GetParentStudent extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... params) {
			return parentImpl.getParentStudent(XXTApplication.getUser_2().getUserID(),XXTApplication.getConfigName());
		}
		
		@Override
    	protected void onPostExecute(String result) {
    		if(result != null && !"".equals(result)){
    			try {
					JSONArray jsons = new JSONArray(result);
					for(int i=0;i < jsons.length();i++){
						JSONObject json = jsons.getJSONObject(i);
						User user = new User();
						user.setUserName(json.getString("userName"));
						user.setUserID(json.getString("userID"));
						studentList.add(user);
					}
					// An empty array means there is no student to query, so the load ends here.
					if(studentList.isEmpty()){
						pd.cancel();
						return;
					}
				
					getClassQualityEvaluation();
					getHupingQualityEvaluation();
					getZipingQualityEvaluation();
				} catch (JSONException e) {
					pd.cancel();
					e.printStackTrace();
				}
    		}else{

    			pd.cancel();
    		}
        }
		
	}
	
class GetClassQualityEvaluation extends AsyncTask<String,String,String>{


		
		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread and reads studentList and yearTeamWitch as they are when the
			// task runs.
			return parentImpl.getClassQualityEvaluation(studentList.get(0).getUserID(), yearTeamIDList.get(yearTeamWitch), XXTApplication.getUser_2().getSchoolCode());
		}
		
		@Override
    	protected void onPostExecute(String result) {
    		if(result != null && !"".equals(result)){	
    			try {
					JSONArray jsons = new JSONArray(result);
					// Each element overwrites the teacher text, so when there are several entries
					// the last one's classContent is what stays shown.
					for(int i=0;i < jsons.length();i++){
						JSONObject json = jsons.getJSONObject(i);
					
						mTeacherTxt.setText(json.getString("classContent"));
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
    		}
        }
		
	}

class GetHupingQualityEvaluation extends AsyncTask<String,String,String>{


	
	@Override
	protected String doInBackground(String... params) {
		return parentImpl.getHupingQualityEvaluation(studentList.get(0).getUserID(), yearTeamIDList.get(yearTeamWitch), XXTApplication.getUser_2().getSchoolCode());
	}
	
	@Override
	protected void onPostExecute(String result) {
		Log.e("TAG","student:"+result);
		if(result != null && !"".equals(result)){	
			try {
				// Cleared before parsing so the lines below build a fresh list instead of
				// extending the previous result.
				mStudentTxt1.setText("");
				JSONArray jsons = new JSONArray(result);
				for(int i=0;i < jsons.length();i++){
					JSONObject json = jsons.getJSONObject(i);
					// The first entry is written without a separator, and each later one is added
					// after a newline. Entries A/x then B/y give "A: x\nB: y".
					if(mStudentTxt1.getText().toString() != null && !"".equals(mStudentTxt1.getText().toString())){
						mStudentTxt1.setText(mStudentTxt1.getText().toString()+"\n"+json.getString("studentName")+": "+json.getString("hupingContent"));
					}else{
						mStudentTxt1.setText(json.getString("studentName")+": "+json.getString("hupingContent"));
					}
				}
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
    }
	
}

class GetZipingQualityEvaluation extends AsyncTask<String,String,String>{


	
	@Override
	protected String doInBackground(String... params) {
		return parentImpl.getZipingQualityEvaluation(studentList.get(0).getUserID(), yearTeamIDList.get(yearTeamWitch), XXTApplication.getUser_2().getSchoolCode());
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Closes the dialog when this response arrives, even if the class or peer responses are
		// still pending.
		pd.cancel();
		if(result != null && !"".equals(result)){	
			try {
				JSONArray jsons = new JSONArray(result);
				for(int i=0;i < jsons.length();i++){
					JSONObject json = jsons.getJSONObject(i);
				
					// As with the teacher text, the last element's zipingContent is the one left
					// shown.
					mSelfTxt.setText(json.getString("zipingContent"));
				}
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
    }
	
}
	
	@Override
	protected void onPause() {
		// Page end is recorded before the superclass pauses; onResume records page start after the
		// superclass resumes.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
}
