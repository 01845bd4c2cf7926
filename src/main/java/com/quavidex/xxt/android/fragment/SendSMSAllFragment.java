/*
 * Lets the user compose one SMS and send it to a recipient chosen before this screen opens: a
 * student, a class, a teacher or the whole school. The text can be typed or dictated with the
 * iFlytek speech recognizer. The setters for sendType, linkManID, linkManName, class and teacher
 * group are meant to be called before the fragment is shown, and onActivityCreated then logs into
 * the speech service, wires the views and shows the recipient. A send click runs SendSMS, which
 * checks the input, builds a SendSMSInfo and calls the SendSMSImpl method for the send type. On a
 * "1" reply it also stores the sent message, and onPostExecute turns the result code into an
 * alert.
 */
package com.quavidex.xxt.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.entiy.SendSMSInfo;
import com.quavidex.xxt.android.service.SendSMSImpl;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.JsonParser;
import com.quavidex.xxt.android.util.LocalSettingUtils;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.umeng.analytics.MobclickAgent;

public class SendSMSAllFragment extends ObjectFragment{

	/**
	 * Page name reported to Umeng analytics in onResume and onPause.
	 */
	private static final String mPageName = "SendSMSAllFragment";	
	private EditText smsReceiveLinkMan;
	
	private String classID;
	private String className;
	
	private String teacherGroupID;
	private String teacherGroupName;
	
	/**
	 * Any value other than 4 requires a linkManID; a value outside 1 to 4 leaves the send result
	 * null.
	 */
	private int sendType;	//1为个人,2班级,3教师,全校:4
	/**
	 * Holds the student ID for type 1, the class ID for type 2 and the teacher ID for type 3; type
	 * 4 never reads it.
	 */
	private String linkManID;
	private String linkManName;
	
	/**
	 * The screen to go back to; SendSMSFragment passes itself here.
	 */
	private Fragment rebackFragment;
	private ProgressDialog pd;

	private TextView smsContentLength;
	
    /**
     * Dictation runs either through this dialog or headless through iatRecognizer, chosen in
     * onClick by a preference.
     */
    private RecognizerDialog iatDialog;
    private SpeechRecognizer iatRecognizer;
	
    //语音识别监听器
 	RecognizerListener recognizerListener = new RecognizerListener(){
 		@Override	
 		public void onBeginOfSpeech() {
 			showTip("开始说话");
 		}

 		@Override
 		public void onError(SpeechError err) {
 			showTip(err.getPlainDescription(true));

 		}

 		@Override
 		public void onEndOfSpeech() {
 			showTip("结束说话");
 		}

 		@Override
 		public void onEvent(int eventType, int arg1, int arg2, String msg) {

 		}

 		@Override
 		public void onResult(RecognizerResult results, boolean isLast) {
 			String text = JsonParser.parseIatResult(results.getResultString());
 			smsContentET.append(text); 		
 			// Moves the cursor to the end so the next recognized chunk is appended after this one.
 			smsContentET.setSelection(smsContentET.length());		
 		}

 		@Override
 		public void onVolumeChanged(int volume) {
 			showTip("当前正在说话，音量大小：" + volume);
 		}
 	};
 	
 		
    //语音识别听写控件;
 	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

 		@Override
 		public void onResult(RecognizerResult results, boolean isLast) {
 			String text = JsonParser.parseIatResult(results.getResultString());
 			smsContentET.append(text); 		
 			smsContentET.setSelection(smsContentET.length());					
 		}

 		/**
 		 * 识别回调错误.
 		 */
 		@Override
 		public void onError(SpeechError error) {

 		}};
 		
  	private SharedPreferences mSharedPreferences;
  	private Toast mToast;
  	/**
  	 * Callback for the login call in onActivityCreated; the only thing it does is show a short
  	 * failure toast when the login completes with an error.
  	 */
  	private SpeechListener listener = new SpeechListener(){
  		@Override
		public void onData(byte[] arg0) {}
		@Override
		public void onCompleted(SpeechError error) {
			if(error != null){
				Toast.makeText(activity, "失败", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onEvent(int arg0, Bundle arg1) {}
  	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.send_sms_all, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//初始化语音识别
  		mToast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
  		mSharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
  		
  		String appId=getString(R.string.voice_api_id);
  		// Logs into the speech service with the app ID from resources; the outcome arrives only
  		// through listener.
  		SpeechUser.getUser().login(activity, null, null, "appid=" + appId,listener );	
  	
  		iatRecognizer = SpeechRecognizer.createRecognizer(activity);	
		iatDialog = new RecognizerDialog(activity);
        
        smsContentET = (EditText)activity.findViewById(R.id.sms_all_content_et);
        smsContentET.setFocusable(true);
        
        smsContentLength = (TextView)activity.findViewById(R.id.sms_content_length);
        // The counter shows the current length out of 500, for example 12 typed characters show
        // "12/500"; it does not stop longer input.
        smsContentLength.setText(smsContentET.length() + "/" + 500);
        smsContentET.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				smsContentLength.setText(s.length() + "/" + 500);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				smsContentLength.setText(s.length() + "/" + 500);
			}

			@Override
			public void afterTextChanged(Editable s) {
				smsContentLength.setText(s.length() + "/" + 500);
			}
        	
        });
        // The send button, voice icon and view are made visible here and hidden again in
        // onDestroy.
        sendSMSBtn = (Button)activity.findViewById(R.id.send_sms_all_btn);
        sendSMSBtn.setVisibility(View.VISIBLE);
        sendSMSBtn.setOnClickListener(this);
        
        //语音识别
        voiceImg = (ImageView)activity.findViewById(R.id.voice);
        voiceImg.setVisibility(View.VISIBLE);
        voiceImg.setOnClickListener(this);
        view = activity.findViewById(R.id.view);
        view.setVisibility(View.VISIBLE);
        
        smsReceiveLinkMan = (EditText)activity.findViewById(R.id.sms_receive_linkman);
        // Shows the recipient name, so setLinkManName has to be called before this point to be
        // seen.
        smsReceiveLinkMan.setText(linkManName);
        titleTV.setText("发送短信");
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(mPageName);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(mPageName);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.send_sms_all_btn:
			// The progress dialog stays up until SendSMS cancels it in onPostExecute.
			pd = ProgressDialog.show(activity, null, "短信发送中,请稍候...", true);                    
			SendSMS ss = new SendSMS();
			ss.execute();
			break;
		case R.id.voice:
			Toast.makeText(activity, "说话", Toast.LENGTH_SHORT).show();
			// The preference defaults to true, which selects the dialog mode.
			boolean isShowDialog = mSharedPreferences.getBoolean(
					getString(R.string.preference_key_iat_show), true);
			if (isShowDialog) {
				showIatDialog();
			} else {
				if(null == iatRecognizer){
					// 初始化识别对象
				 	iatRecognizer = SpeechRecognizer.createRecognizer(activity);
				}
				// In headless mode the same icon toggles: a tap while listening stops recording,
				// otherwise a new session starts.
				if(iatRecognizer.isListening()){
	 	 			iatRecognizer.stopListening();
	 	 			showTip("停止录音");		
	 	 		}else{
	 	 			showIatInvisble();
	 	 		}  
			}
			break;
		default:		
			break;
		}
	}
	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public String getLinkManID() {
		return linkManID;
	}

	public void setLinkManID(String linkManID) {
		this.linkManID = linkManID;
	}

	public String getLinkManName() {
		return linkManName;
	}

	public void setLinkManName(String linkManName) {
		this.linkManName = linkManName;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sendSMSBtn.setVisibility(View.GONE);
		voiceImg.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
	}
	
	
	/**
	 * Takes no parameters and returns a result code string that onPostExecute turns into a
	 * message.
	 */
	class SendSMS extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			String res = null;
			String content = smsContentET.getText().toString();
			// Empty content returns "-8" before any network call.
			if(null == content || "".equals(content)){
				return "-8";
			}
			// For every type except the whole school, an empty linkManID returns "-9".
			if(sendType != 4){
				if(null == linkManID || "".equals(linkManID)){
					return "-9";//表示发送对象不能为空
				}
			}
			SendSMSInfo ssi = new SendSMSInfo();   
			ssi.setLongSMS(true);//发送长短信
			ssi.setSendForSMS(true);	//采用短信方式发送
			ssi.setParentAddName(LocalSettingUtils.getBooleanValue("msg_add_parent_name", false));	//默认不添加家长称谓
			ssi.setTeacherAddName(true);//添加教师称谓
			// The signature is the user's name followed by a fixed suffix.
			ssi.setTeacherSign(user.getUserName() + "老师");
			ssi.setSmsContent(content);
			ssi.setMobileIP(AndroidUtil.getLocalIp(activity));
			
			SendSMSImpl ssim = new SendSMSImpl(activity);
			// Each case serializes the info and the user to JSON and sends them. Only when the
			// reply is "1" does it fill in display names and store the message under the user's
			// unique ID, so those names go into the stored record but not into the sent JSON.
			switch (sendType) {
			case 1://个人
				// A single student needs both the class set through setClassID and the student ID
				// in linkManID.
				ssi.setClassID(getClassID());
				ssi.setStudentID(linkManID);
				res = ssim.sendPersonlSMS(JSON.toJSONString(ssi), JSON.toJSONString(user));
				if("1".equals(res)){
					ssi.setStudentName(linkManName);
					ssi.setClassName(getClassName());
					ssim.addSendedPersonlSMS(ssi, user.getOnlyUID());
				}
				break;
			case 2://班级
				ssi.setClassID(linkManID);
				res = ssim.sendClassSMS(JSON.toJSONString(ssi), JSON.toJSONString(user));
				if("1".equals(res)){
					ssi.setClassName(linkManName);
					ssim.addSendedClassSMS(ssi, user.getOnlyUID());
				}
				break;
			case 3://教师
				ssi.setTeacherGroupID(getTeacherGroupID());
				ssi.setTeacherID(linkManID);
				res = ssim.sendTeacherSMS(JSON.toJSONString(ssi), JSON.toJSONString(user));
				if("1".equals(res)){
					ssi.setTeacherGroupName(getTeacherGroupName());
					ssi.setTeacherName(linkManName);
					ssim.addSendedTeacherSMS(ssi, user.getOnlyUID());
				}
				break;
			case 4://全校
				// The whole-school send carries no target ID.
				res = ssim.sendSchoolSMS(JSON.toJSONString(ssi), JSON.toJSONString(user));
				if("1".equals(res)){
					ssim.addSendedSchoolSMS(ssi, user.getOnlyUID());
				}
				break;
			// An unknown send type leaves res null, which is shown as a verification or network
			// failure.
			default:
				break;
			}
			return res;
		}
		
		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			String msg = null;
			// null means the request failed, "-10" an illegal request, "-9" and "-8" the local
			// checks, "0" a failed send and "1" success; any other code leaves msg null.
			if(null == result){
				msg = "用户信息验证失败,请检查网络连接是否正确或稍候重试!";
			}else if("-10".equals(result)){
				msg = "非法请求,用户信息验证失败!";
			}else if("-9".equals(result)){
				msg = "发送对象不能为空!";
			}else if("-8".equals(result)){
				msg = "短信内容不能为空!";
			}else if("0".equals(result)){
				msg = "发送失败!";
			}else if("1".equals(result)){
				// The content is cleared only after a success, so failed text stays for another
				// try.
				smsContentET.setText("");
				msg = "发送成功!";
			}
			AlertDialogUtil.alertDialog(activity, msg);
			super.onPostExecute(result);
		}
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

	@Override
	public void onStart() {
		super.onStart();
		mSharedPreferences.getString(getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));
	}
	/**
	 * Cancels the tip, any headless session and the dialog so that no recognition goes on while
	 * the fragment is stopped.
	 */
	@Override
	public void onStop() {
		super.onStop();
		mToast.cancel();
		if(null != iatRecognizer){
			iatRecognizer.cancel();
		}
		if(null != iatDialog){
			iatDialog.cancel();
		}
	}

	public String getTeacherGroupID() {
		return teacherGroupID;
	}

	public void setTeacherGroupID(String teacherGroupID) {
		this.teacherGroupID = teacherGroupID;
	}

	public String getTeacherGroupName() {
		return teacherGroupName;
	}

	public void setTeacherGroupName(String teacherGroupName) {
		this.teacherGroupName = teacherGroupName;
	}

	@Override
	public Fragment getRebackFragment() {
		return rebackFragment;
	}

	@Override
	public void setRebackFragment(Fragment rebackFragment) {
		this.rebackFragment = rebackFragment;
	}
	//=============================语音识别开关===============================================
    
  //不出现对话框的设置
    public void showIatInvisble(){
    	// 不显示听写对话框
    	
    	if(null== iatRecognizer){
    		iatRecognizer = SpeechRecognizer.createRecognizer(activity);
    	}
    	// Creates the recognizer if needed, sets the domain from the engine preference and a
    	// sample rate of 16000, then starts listening with recognizerListener.
    	String engine = mSharedPreferences.getString(getString(R.string.preference_key_iat_engine),
    						getString(R.string.preference_default_iat_engine));
	 	 		// 清空参数
	 	iatRecognizer.setParameter("cloud_grammar", null);
	 	iatRecognizer.setParameter("domain", engine);
	 	// 设置采样率
	 	iatRecognizer.setParameter("sample_rate", "16000");
		// Starting dictation clears the content box, so any typed text is replaced by the
		// recognized text.
		smsContentET.setText(null);
		iatRecognizer.startListening(recognizerListener);
		showTip(getString(R.string.text_iat_begin));	
    }
    
    //对话框点击语音开始
    public void showIatDialog(){
    	// 显示听写对话框
    	if(null== iatDialog){
    		// onStop only cancels the dialog, so the existing instance is normally reused here.
    		iatDialog = new RecognizerDialog(activity);
    	}
    	String engine = mSharedPreferences.getString(getString(R.string.preference_key_iat_engine),
					getString(R.string.preference_default_iat_engine));
    		// 清空参数	
		iatDialog.setParameter("cloud_grammar", null);
		iatDialog.setParameter("domain", engine);
		
		// 设置采样率
		iatDialog.setParameter("sample_rate", "16000");
		
		// 注册识别回调
		smsContentET.setText(null);
        // The listener is registered before show so that results from this session reach the
        // content box.
        iatDialog.setListener(recognizerDialogListener);

        iatDialog.show();
		showTip(getString(R.string.text_iat_begin));
    }
    	
	/**
	 * Null or empty strings are ignored.
	 */
	private void showTip (final String str) {
		if(!TextUtils.isEmpty(str)){
			mToast.setText(str);
			mToast.show();
		}
	}

}
