/*
 * Builds the signed-in user's settings screen. Once the host activity exists, it binds the
 * layout's views through that activity and fills account, name and school from the "user" extra of
 * the activity's intent. It also restores three stored settings: push on or off, adding the parent
 * name to messages, and the contact refresh interval in days. One onClick dispatches each button
 * by view id: it toggles a panel, opens an activity or dialog, or starts one of two AsyncTasks.
 * Both tasks share the progress dialog pd, and their onPostExecute cancels it. DownloadUrl hands
 * its fetched address to createQRImage, which draws into sweepIV, and SoftwareUpdate lets um
 * decide whether to show an update notice.
 */
package com.quavidex.xxt.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.quavidex.xxt.android.activity.CaptureActivity;
import com.quavidex.xxt.android.activity.LoginActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.TAdviceActivity;
import com.quavidex.xxt.android.activity.TModifyPwdActivity;
import com.quavidex.xxt.android.customview.SlipButton;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.LocalSettingUtils;
import com.quavidex.xxt.android.util.ParseXmlService;
import com.quavidex.xxt.android.util.UpdateManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 *	设置界面
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class SettingFragment extends Fragment implements View.OnClickListener {
	
	// Default contact refresh interval in days, used when nothing is stored under
	// "frenquency_update"; values typed in showChangeFrequencDlg are limited to 1 through 30.
	public static final int DEF_UPDATE_DAY = 7;
	
	//页面名称  为了进行页面统计
	private static final String mPageName = "SettingFragment";
	
	// Created at the end of onActivityCreated and used by the about dialog and by SoftwareUpdate,
	// so those clicks depend on onActivityCreated having run.
	private UpdateManager um;
	private TableLayout personalInfoTL;
	private Button personalInfoBtn;
	private TextView accountTV,userNameTV,schoolNameTV;
	private Button helpBtn,adviceBtn,modifyPwdBtn,sweepBtn,softwareUpdateBtn,exitBtn,scanQRBtn,aboutBtn,changeAccountBtn;
	private LinearLayout sweepLL;
	private ImageView sweepIV;
	private User user;
	// The one-argument constructor may set this, but onActivityCreated always replaces it with
	// getActivity(); every view lookup, dialog, preference and intent here goes through it.
	private FragmentActivity activity;
	// Shared by both background tasks: each click that starts a task assigns a new dialog here,
	// and that task's onPostExecute cancels whichever dialog pd holds at that moment.
	private ProgressDialog pd;
	// Pixel size of the QR bitmap. The width becomes the display width in onActivityCreated and
	// the height stays 400, so on a 720-pixel-wide screen the code is encoded into a 720 x 400
	// image.
	private int QR_WIDTH=0,QR_HEIGHT=400;
	
	private SlipButton mSlipBtn;
	private TextView mJpushState;
	// Private preferences file "push_state", holding the push switch under key "state".
	private SharedPreferences mJpushPreferences;
	
	private SlipButton mMsgSettingButton;
	private TextView mMsgSettingTextView;
	private Button mUpdateContactButton;
	
	// A public no-argument constructor lets the framework recreate the fragment; activity is taken
	// from getActivity() later either way.
	public SettingFragment(){
	}

	public SettingFragment(FragmentActivity activity){
		this.activity=activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are found on the activity rather than on this fragment's inflated view, so each id
		// used below must resolve within the activity's whole view tree.
		super.onActivityCreated(savedInstanceState);
		activity=getActivity();
		Display dis = activity.getWindowManager().getDefaultDisplay();
		Point p = new Point();
		QR_WIDTH = dis.getWidth();
		
		// The starting intent must carry a Serializable User under "user", because the three
		// setText calls below dereference it.
		user=(User)activity.getIntent().getSerializableExtra("user");
		
		personalInfoTL=(TableLayout)activity.findViewById(R.id.personal_info_tl);
		personalInfoBtn=(Button)activity.findViewById(R.id.personal_info_btn);
		personalInfoBtn.setOnClickListener(this);
		accountTV=(TextView)activity.findViewById(R.id.account_tv);
		accountTV.setText(user.getAccount());
		userNameTV=(TextView)activity.findViewById(R.id.user_name_tv);
		userNameTV.setText(user.getUserName());
		schoolNameTV=(TextView)activity.findViewById(R.id.school_name_tv);
		schoolNameTV.setText(user.getSchoolName());
		helpBtn=(Button)activity.findViewById(R.id.help_btn);
		helpBtn.setOnClickListener(this);
		adviceBtn=(Button)activity.findViewById(R.id.advice_btn);
		adviceBtn.setOnClickListener(this);
		modifyPwdBtn=(Button)activity.findViewById(R.id.pwd_btn);
		modifyPwdBtn.setOnClickListener(this);
		exitBtn=(Button)activity.findViewById(R.id.exit_btn);
		exitBtn.setOnClickListener(this);
		softwareUpdateBtn=(Button)activity.findViewById(R.id.software_update_btn);
		softwareUpdateBtn.setOnClickListener(this);
		sweepIV=(ImageView)activity.findViewById(R.id.sweep_iv);
		sweepBtn=(Button)activity.findViewById(R.id.sweep_btn);
		sweepBtn.setOnClickListener(this);
		sweepLL=(LinearLayout)activity.findViewById(R.id.sweep_ll);
		scanQRBtn=(Button)activity.findViewById(R.id.scan_qr_btn);
		scanQRBtn.setOnClickListener(this);
		aboutBtn=(Button)activity.findViewById(R.id.about_btn);
		aboutBtn.setOnClickListener(this);
		changeAccountBtn=(Button)activity.findViewById(R.id.change_account_btn);
		changeAccountBtn.setOnClickListener(this);
		
		mJpushPreferences = activity.getSharedPreferences("push_state", Activity.MODE_PRIVATE);
		
		mMsgSettingButton = (SlipButton)activity.findViewById(R.id.msgsetting_button);
		mMsgSettingTextView = (TextView)activity.findViewById(R.id.msg_set_state);
		
		setMsgSettingLitener();
		
		// The label is set directly in both branches, so it matches the stored value whether or
		// not setCheck notifies the listener attached just above.
		boolean isAddParentName = LocalSettingUtils.getBooleanValue("msg_add_parent_name", false);
		mMsgSettingButton.setCheck(isAddParentName);
		if (isAddParentName) {
			mMsgSettingTextView.setText(R.string.send_msg_add_parent_name);
		} else {
			mMsgSettingTextView.setText(R.string.send_msg_add_parent_name_not);
		}
		
		mSlipBtn = (SlipButton)activity.findViewById(R.id.splitbutton);
		setSlipBtnLister();
		mJpushState=(TextView)activity.findViewById(R.id.jpush_state);	
		// Push defaults to on when no value was saved; here only the switch and label are
		// restored, and JPush itself is resumed or stopped only when the switch changes.
		boolean pushstate = mJpushPreferences.getBoolean("state", true);
		mSlipBtn.setCheck(pushstate);
		if( pushstate ) {
			mJpushState.setText(R.string.jpush_on);
		} else {
			mJpushState.setText(R.string.jpush_off);
		}
		
		um=new UpdateManager(activity);
		
		mUpdateContactButton = (Button)activity.findViewById(R.id.update_contact);
		mUpdateContactButton.setOnClickListener(this);
		// With nothing stored, the button text is formatted with DEF_UPDATE_DAY, that is 7.
		String text = String.format(getString(R.string.update_f_contact),
				LocalSettingUtils.getIntValue("frenquency_update", DEF_UPDATE_DAY));
		mUpdateContactButton.setText(text);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Start and end are paired in onResume and onPause under the same page name so the
		// analytics library can time this screen.
		MobclickAgent.onPageStart( mPageName );
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( mPageName );
	}
	
	private void setSlipBtnLister() {
		mSlipBtn.SetOnChangedListener( new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				// The new state is written with commit() before JPush is resumed or stopped, and
				// onActivityCreated reads the same "state" key back to restore the switch.
				if( CheckState ) {
					mJpushState.setText(R.string.jpush_on);
					mJpushPreferences.edit().putBoolean("state", true).commit();
					JPushInterface.resumePush(activity.getApplicationContext());
				}
				else {
					mJpushState.setText(R.string.jpush_off);
					mJpushPreferences.edit().putBoolean("state", false).commit();
					JPushInterface.stopPush(activity.getApplicationContext());
				}
			}
		}
		);
	}
	
	private void setMsgSettingLitener() {
		mMsgSettingButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				// Stored under the same key that onActivityCreated reads, where the default is
				// false.
				LocalSettingUtils.putBooleanValue("msg_add_parent_name", CheckState);
				if (CheckState) {
					mMsgSettingTextView.setText(R.string.send_msg_add_parent_name);
				} else {
					mMsgSettingTextView.setText(R.string.send_msg_add_parent_name_not);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// A fresh Intent is built on every click, but only the branches that start an activity use
		// it.
		Intent it=new Intent();	
		switch (v.getId()) {
			case R.id.personal_info_btn: {
				if (personalInfoTL.getVisibility()==View.GONE) {
					personalInfoTL.setVisibility(View.VISIBLE);
				} else {
					personalInfoTL.setVisibility(View.GONE);
				}	
				break;
			}
			case R.id.pwd_btn: {
				it.setClass(activity,TModifyPwdActivity.class);
				activity.startActivity(it);			
				break;
			}
			case R.id.sweep_btn: {
				// Opening the panel starts DownloadUrl behind a progress dialog. Closing it clears
				// the bitmap, so the next opening draws the code again from a fresh download.
				if (sweepLL.getVisibility()==View.GONE) {
					sweepLL.setVisibility(View.VISIBLE);
					pd=ProgressDialog.show(activity, null, "二维码生成中,请稍候...", true);
					DownloadUrl du=new DownloadUrl();
					du.execute();
				} else {
					sweepIV.setImageBitmap(null);
					sweepLL.setVisibility(View.GONE);
				} 
				break;
			}
			case R.id.update_contact: {
				showChangeFrequencDlg();
				break;
			}
			case R.id.scan_qr_btn: {
				it.setClass(activity, CaptureActivity.class);
				activity.startActivity(it);
				break;
			}
			case R.id.software_update_btn: {
				pd=ProgressDialog.show(activity, null, "正在获取软件新版本信息,请稍候...", true);
				SoftwareUpdate su=new SoftwareUpdate();
				su.execute();
				break;
			}
			case R.id.about_btn: {
				AlertDialog.Builder builder=new AlertDialog.Builder(activity);
				builder.setIcon(activity.getResources().getDrawable(R.drawable.app_icon));
				builder.setTitle("关于");
				
				builder.setMessage("欢迎使用校讯通V"+um.getVersionName(getActivity()));
				
				builder.setNegativeButton("确定", null);
				builder.create().show();
				break;
			}
			case R.id.help_btn: {
				AlertDialog.Builder builder=new AlertDialog.Builder(activity);
				builder.setIcon(activity.getResources().getDrawable(R.drawable.app_icon));
				builder.setTitle("帮助");
				builder.setMessage("校讯通是一个实现老师、家长、学生三方交流的平台， " +
						"通过信息高速公路实现了老师、家长、学生的信息互通，达到了学校教育和家庭教育的融合；" +
						" 校讯通是实现家校联系工作和学校教育教学工作量化管理的有效手段； " +
						"校讯通是增进与教师感情交流，与家长亲密沟通的有效桥梁；" +
						"校讯通是家长获取子女在校信息的实时手段，是获得家庭教育帮助与培训的有效渠道。");
				builder.setNegativeButton("确定", null);
				builder.create().show();
			break;
			}
			case R.id.advice_btn: {
				it.setClass(activity, TAdviceActivity.class);
				activity.startActivity(it);
				break;
			}
			case R.id.change_account_btn: {
				it.setClass(activity, LoginActivity.class);
		    	it.putExtra("isChangeAccount", true);
				activity.startActivity(it);		
				// Finishing after starting LoginActivity with "isChangeAccount" leaves the login
				// screen in place of this one.
				activity.finish();
				break;
			}
			case R.id.exit_btn: {
				AlertDialogUtil.exitDialog(activity);
				break;
			}
		}
	}
	
	/**
	 * 点击获取最新通讯录 填写天数
	 */
	private void showChangeFrequencDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.refesh);
		final View editView = View.inflate(activity, R.layout.update_contact_dlg, null);
		final EditText editTxt = (EditText) editView.findViewById(R.id.edit);
		builder.setView(editView);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A value is accepted only if it is non-empty and from 1 to 30 inclusive. For
				// example, "7" is stored and shown on the button, while "0" or "45" only shows the
				// update_f_tip toast and keeps the old value.
				String result = editTxt.getText().toString();
				if (TextUtils.isEmpty(result)) {
					Toast.makeText(activity, R.string.update_f_tip, Toast.LENGTH_SHORT).show();
				} else {
					Integer resultInt = Integer.parseInt(result);
					if (resultInt >= 1 && resultInt <= 30) {
						LocalSettingUtils.putIntValue("frenquency_update", resultInt);
						String text  = String.format(getString(R.string.update_f_contact), resultInt);
						mUpdateContactButton.setText(text);
					} else {
						Toast.makeText(activity, R.string.update_f_tip, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		builder.setNegativeButton(R.string.cancle, null);
		builder.create().show();
	}
	
	//获取版本信息中的下载地址，用于生成二维码
	class DownloadUrl extends AsyncTask<String, String, String>{
		
		@Override
		protected String doInBackground(String... params) {
			// Reads the version XML at the version_url resource and returns its "url" entry; any
			// exception is printed and leaves path null.
			String url=activity.getResources().getString(R.string.version_url);
			String path = null;
			try{
				URL myfileurl=new URL(url);
				HttpURLConnection conn=(HttpURLConnection)myfileurl.openConnection();
				InputStream is=conn.getInputStream();
				//解析版本信息xml
				ParseXmlService service=new ParseXmlService();
				path=service.parseXml(is).get("url");
			} catch(MalformedURLException e){
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			}
			return path;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so it may dismiss pd and touch sweepIV; a null result leaves
			// the panel open but empty.
			pd.cancel();
			createQRImage(result);				
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * 生成二维码
	 */
	public void createQRImage(String url) {
		try {
			//判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			//生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			BitMatrix matrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			//二维矩阵转为一维像素数组
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// Row-major layout: pixel (x, y) sits at y * QR_WIDTH + x, so x=5, y=2 on a 720-wide
			// image is index 1445. Set modules become opaque black and the rest opaque white, and
			// setPixels below uses QR_WIDTH as the stride to read the rows back in the same order.
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (matrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			//通过像素数组生成bitmap
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			sweepIV.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// On an encoding failure the trace is printed and no bitmap is set.
			e.printStackTrace();
		}
	}
	
	//检查是否有新版本，有则弹出更新对话框
	class SoftwareUpdate extends AsyncTask<String, Boolean, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs on the background thread; in onPostExecute the boolean chooses between um's
			// notice dialog and the soft_update_no toast.
			boolean result=um.isUpdate();
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// pd is cancelled before either outcome is shown.
			pd.cancel();
			if (result) {
				um.showNoticeDialog();
			} else {
				Toast.makeText(activity, R.string.soft_update_no, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
	}
}
