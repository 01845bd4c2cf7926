/*
 * Composes a school-wide SMS from a fragment whose controls live in the host activity. It wires
 * the inherited content field, send button, voice icon and view, and keeps a live count of typed
 * characters against 500. On send, a background task builds a SendSMSInfo from the text and the
 * current user and posts both as JSON through SendSMSImpl. It stores the message locally when the
 * result is "1", and the UI thread turns the result code into an alert.
 */
package com.quavidex.xxt.android.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.entiy.SendSMSInfo;
import com.quavidex.xxt.android.service.SendSMSImpl;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 类描述:全校通知
 */
public class SendSchoolSMSFragment extends ObjectFragment {
	
	/**
	 * Passed to both onPageStart and onPageEnd so the analytics start and end events name the same
	 * page.
	 */
	private static final String mPageName = "SendSchoolSMSFragment";
	private TextView smsContentLength;
	private Button selectBtn;
	private ProgressDialog pd;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	return inflater.inflate(R.layout.send_school_sms, container, false);
    }
  
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
	super.onActivityCreated(savedInstanceState);
	// Views are found through the host activity, so these IDs must already be in its hierarchy
	// when onActivityCreated runs after onCreateView.
	smsContentET = (EditText) activity.findViewById(R.id.school_sms_content_et);
	smsContentET.setOnClickListener(this);
	smsContentET.setFocusable(true);
	smsContentLength = (TextView) activity.findViewById(R.id.sms_content_length);
	// Starts the counter at the current length, for example "0/500" for an empty field.
	smsContentLength.setText(smsContentET.length() + "/" + 500);
	// All three callbacks write the same text, but afterTextChanged runs last, so the shown count
	// is the new length; typing one character after "abc" ends at "4/500".
	smsContentET.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			smsContentLength.setText(s.length() + "/" + 500);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			smsContentLength.setText(s.length() + "/" + 500);
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			smsContentLength.setText(s.length() + "/" + 500);
		}
	});
	sendSMSBtn = (Button) activity.findViewById(R.id.send_sms_all_btn);
	sendSMSBtn.setVisibility(View.VISIBLE);
	sendSMSBtn.setOnClickListener(this);
	voiceImg = (ImageView) activity.findViewById(R.id.voice);
	voiceImg.setVisibility(View.VISIBLE);
	voiceImg.setOnClickListener(this);
	view = activity.findViewById(R.id.view);
	// Shows the shared view and hides rebackBtn; onDestroy hides the shared view again but leaves
	// rebackBtn as it is.
	view.setVisibility(View.VISIBLE);rebackBtn.setVisibility(View.INVISIBLE);
	selectBtn = (Button) activity.findViewById(R.id.select_organization_btn);
	selectBtn.setOnClickListener(this);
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
	    switch(v.getId()){
	    	case R.id.send_sms_all_btn:
	    	// The indeterminate dialog stays up until onPostExecute cancels it, which blocks
	    	// repeated taps on send.
	    	pd = ProgressDialog.show(activity, null, "短信发送中,请稍候...", true);
	        SendSchoolSMS sendSMS = new SendSchoolSMS();
	        sendSMS.execute();
	    	break;
	    	case R.id.select_organization_btn:
	    	// Replaces whatever occupies fragment_place without adding to the back stack, so Back
	    	// does not return to this screen.
	    	Fragment sendSMSF = new SendSMSFragment();
	        FragmentTransaction sendSMSFT = activity.getSupportFragmentManager().beginTransaction();
	        sendSMSFT.replace(R.id.fragment_place, sendSMSF, null);
	        sendSMSFT.commit();
		    break;
	    	default:
	        break;
	    }
	}
	
	class SendSchoolSMS extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String smsContent = smsContentET.getText().toString();
			// Empty text skips the network call and reports "-8" instead.
			if(null != smsContent && !"".equals(smsContent)){
				SendSMSInfo ssi = new SendSMSInfo();
				ssi.setLongSMS(true);//是否长短信
			    ssi.setSendForSMS(true);//是否立即发送
			    ssi.setParentAddName(true);//是否加家长姓名
			    ssi.setTeacherAddName(true);//是否加老师署名
			    ssi.setTeacherSign(user.getUserName() + "老师");//老师署名
			    ssi.setSmsContent(smsContent);//短信内容
			    ssi.setMobileIP(AndroidUtil.getLocalIp(activity));//本机IP地址
			    SendSMSImpl ssim = new SendSMSImpl(activity);
			    // Sends the message info and the user as JSON strings; only "1" also records the
			    // message in the local database.
			    result = ssim.sendSchoolSMS(JSON.toJSONString(ssi), JSON.toJSONString(user));
			    if("1".equals(result)){
			        //添加短信到本地数据库
			    	ssim.addSendedSchoolSMS(ssi, user.getOnlyUID());
			    }
			}else{
				result = "-8";
			}
			return result;
		}

		@Override
		protected void onPostExecute(final String result) { 
			// Cancels the dialog before the result is examined, so it closes for every outcome.
			pd.cancel();
			String message = null;
			// A null result is reported as a network or verification failure; a code outside these
			// five leaves message null when it reaches alertDialog.
			if(null == result){
			  message = "用户信息验证失败,请检查网络连接是否正确或稍候重试!";
			}else if("-10".equals(result)){
			  message = "非法请求,用户信息验证失败!";
			}else if("-8".equals(result)){
			  message = "短信内容不能为空!";
			}else if("0".equals(result)){
			  message = "发送失败!";
			}else if("1".equals(result)){
			  // Clearing the field also fires the TextWatcher, which resets the counter to
			  // "0/500".
			  smsContentET.setText("");
			  message = "发送成功!";
			}
			AlertDialogUtil.alertDialog(activity, message);
		    super.onPostExecute(result);
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// These controls belong to the host activity, so they are hidden here to stop them staying
		// visible after this fragment is gone.
		sendSMSBtn.setVisibility(View.GONE);
		voiceImg.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
	}
	
}
