/*
 * Student settings tab: shows the current user's account, name and school, toggles a personal-info
 * panel and a QR code panel, and opens the password, scan, advice and login screens. createQRImage
 * draws the QR code from a fixed download link at display width by 400 pixels. Update checks run
 * in the SoftwareUpdate AsyncTask while a progress dialog is shown. Switching account clears the
 * JPush alias and tags through mHandler. The result callback then opens LoginActivity and finishes
 * this screen, and without a network the switch happens directly.
 */
package com.quavidex.xxt.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.quavidex.xxt.android.customview.AlertDialog;
import com.quavidex.xxt.android.jpush.JPushUtil;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.ParseXmlService;
import com.quavidex.xxt.android.util.UpdateManager;
import com.quavidex.xxt.android.util.XXTApplication;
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
import java.util.LinkedHashSet;
import java.util.Set;

public class SMainTabFourActivity extends Activity implements View.OnClickListener {
	private ImageView mInfoImg;
	private TableLayout personalInfoTL;
	private Button personalInfoBtn, modifyPwdBtn, exitBtn, changeAccountBtn,
			softwareUpdateBtn, aboutBtn, helpBtn, adviceBtn;
	private TextView accountTV, userNameTV, schoolNameTV;
	private ImageView personalRimg;

	// ///扫二维码
	private Button sweepBtn, scanQRBtn;
	private ImageView sweepIV;
	private LinearLayout sweepLL;
	/**
	 * initView replaces the width with the display width. The height stays at 400, so the code's
	 * bitmap is display-width by 400 pixels.
	 */
	private int QR_WIDTH = 0, QR_HEIGHT = 400;

	/**
	 * Set on each update tap. SoftwareUpdate reads it both on its worker thread and in its result
	 * callback.
	 */
	private UpdateManager um;
	/**
	 * Progress dialog that the AsyncTasks cancel in onPostExecute when they finish.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XXTApplication.addActivity(this);
		setContentView(R.layout.stu_main_tab_layout_four);
		initView();
	}

	private void initView() {
		Display dis = getWindowManager().getDefaultDisplay();
		// createQRImage reads QR_WIDTH, so the code always spans the screen width this screen had
		// when it was built.
		QR_WIDTH = dis.getWidth();

		mInfoImg = (ImageView) findViewById(R.id.my_info_img);
		personalInfoTL = (TableLayout) findViewById(R.id.personal_info_tl);
		personalInfoBtn = (Button) findViewById(R.id.personal_info_btn);
		personalRimg = (ImageView) findViewById(R.id.personal_info_r_img);
		personalInfoBtn.setOnClickListener(this);
		accountTV = (TextView) findViewById(R.id.account_tv);
		accountTV.setText(XXTApplication.getUser_2().getAccount());
		userNameTV = (TextView) findViewById(R.id.user_name_tv);
		userNameTV.setText(XXTApplication.getUser_2().getUserName());
		schoolNameTV = (TextView) findViewById(R.id.school_name_tv);
		schoolNameTV.setText(XXTApplication.getUser_2().getSchoolName());

		helpBtn = (Button) findViewById(R.id.help_btn);
		helpBtn.setOnClickListener(this);
		adviceBtn = (Button) findViewById(R.id.advice_btn);
		adviceBtn.setOnClickListener(this);
		
		modifyPwdBtn = (Button) findViewById(R.id.pwd_btn);
		modifyPwdBtn.setOnClickListener(this);
		exitBtn = (Button) findViewById(R.id.exit_btn);
		exitBtn.setOnClickListener(this);
		softwareUpdateBtn = (Button) findViewById(R.id.software_update_btn);
		softwareUpdateBtn.setOnClickListener(this);
		sweepIV = (ImageView) findViewById(R.id.sweep_iv);
		sweepBtn = (Button) findViewById(R.id.sweep_btn);
		sweepBtn.setOnClickListener(this);
		sweepLL = (LinearLayout) findViewById(R.id.sweep_ll);
		scanQRBtn=(Button)findViewById(R.id.scan_qr_btn);
		scanQRBtn.setOnClickListener(this);
		
		aboutBtn = (Button) findViewById(R.id.about_btn);
		aboutBtn.setOnClickListener(this);
		changeAccountBtn=(Button) findViewById(R.id.change_account_btn);
		changeAccountBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.personal_info_btn:
			// The table and its two images are swapped together: opening shows the table and hides
			// both images, and closing reverses all three.
			if (personalInfoTL.getVisibility() == View.GONE) {
				personalInfoTL.setVisibility(View.VISIBLE);
				personalRimg.setVisibility(View.GONE);
				mInfoImg.setVisibility(View.GONE);
			} else {
				mInfoImg.setVisibility(View.VISIBLE);
				personalInfoTL.setVisibility(View.GONE);
				personalRimg.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.pwd_btn:
			it.setClass(SMainTabFourActivity.this, ModifyPwdActivity.class);
			startActivity(it);
			break;
		case R.id.sweep_btn:
			// The bitmap is built each time the panel opens and cleared when it closes, so a
			// closed panel shows no image.
			if (sweepLL.getVisibility() == View.GONE) {
				sweepLL.setVisibility(View.VISIBLE);
				createQRImage("http://a.app.qq.com/o/simple.jsp?pkgname=com.quavidex.xxt.android.activity");
			} else {
				sweepIV.setImageBitmap(null);
				sweepLL.setVisibility(View.GONE);
			}
			break;
		case R.id.scan_qr_btn:
			it.setClass(SMainTabFourActivity.this, CaptureActivity.class);
			startActivity(it);
			break;
		case R.id.software_update_btn:
			// Stored in the field rather than a local, because SoftwareUpdate reads um after this
			// method returns.
			this.um = new UpdateManager(this);
			pd = ProgressDialog.show(SMainTabFourActivity.this, null,
					"正在获取软件新版本信息,请稍候...", true);
			// Cancelable, so Back dismisses the dialog. The check still runs, and its dialog or
			// toast still appears.
			pd.setCancelable(true);
			SoftwareUpdate su = new SoftwareUpdate();
			su.execute();
			break;
		case R.id.about_btn:
			// Local instance used only to read the version name shown after "v" in the welcome
			// text. It leaves the field um untouched.
			UpdateManager um = new UpdateManager(this);
			new AlertDialog(this)
					.builder()
					.setMsg(
							getString(R.string.welcome_use_app) + "v"
									+ um.getVersionName(this))
					.setPositiveButton("", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			break;
		case R.id.help_btn:
			new AlertDialog(this).builder().setTitle(R.string.help)
					.setMsg(R.string.help_info)
					.setPositiveButton("", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			break;
		case R.id.advice_btn:
			it.setClass(SMainTabFourActivity.this, AdviceActivity.class);
			startActivity(it);
			break;
		case R.id.change_account_btn:
			clearJpushTAG();
			break;
		case R.id.exit_btn: // 退出
			AlertDialogUtil.exitDialog(this);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 清除JPush别名
	 */
	private void clearJpushTAG() {
		boolean isNetWork;
		// With a network, an empty tag set goes through mHandler so that JPush clears the alias
		// and tags, and the account switch waits for its callback. Without a network, the switch
		// happens at once and JPush is left as it is.
		isNetWork = AndroidUtil.checkNetworkState(this);
		if (isNetWork) {
			Set<String> tagSet = new LinkedHashSet<String>();
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
		} else {
			changAccount();
		}
	}
	/**
	 * 切换用户
	 */
	private void changAccount(){
		Intent it=new Intent();
		it.setClass(SMainTabFourActivity.this, LoginActivity.class);
		startActivity(it);
		finish();
	}

	// 检查是否需要更新
	class SoftwareUpdate extends AsyncTask<String, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = um.isUpdate();
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pd.cancel();
			if (result) {
				um.showNoticeDialog();
			} else {
				Toast.makeText(SMainTabFourActivity.this,
						R.string.soft_update_no, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	class DownloadUrl extends AsyncTask<String, String, String> {

		/**
		 * 获取最新的下载地址
		 */
		@Override
		protected String doInBackground(String... params) {
			// Reads the version XML from the version_url resource and returns its "url" entry. Any
			// failure is printed and leaves the result null.
			String versionUrl = getResources().getString(R.string.version_url);
			URL url;
			String result = null;
			try {
				url = new URL(versionUrl);
				HttpURLConnection urlConn = (HttpURLConnection) url
						.openConnection();
				InputStream inStream = urlConn.getInputStream();
				ParseXmlService service = new ParseXmlService();
				result = service.parseXml(inStream).get("url");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();

			// A null or empty result makes createQRImage return without drawing.
			createQRImage(result);
			super.onPostExecute(result);
		}
	}

	/**
	 * 生成二维码
	 * 
	 * @param url
	 *            下载地址
	 */
	public void createQRImage(String url) {
		try {
			// For null or empty text the method returns early, and the ImageView keeps whatever it
			// already showed.
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// Row-major buffer where module (x, y) goes to index y * QR_WIDTH + x. On a
			// 720-pixel-wide display, x=3 and y=2 give 2*720+3 = 1443.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Set modules become opaque black and all others opaque white. Full alpha
						// leaves no transparent pixel in the bitmap.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}

				}
			}

			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			// The stride equals QR_WIDTH because each row of the buffer is exactly one bitmap row.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			// 显示到一个ImageView上面
			sweepIV.setImageBitmap(bitmap);
			
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**********jpush*********/
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	/**
	 * Created during construction on the main thread, so setAliasAndTags and the delayed retry run
	 * on the main thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				break;
			case MSG_SET_TAGS:
				// Passes a null alias with the given tag set. clearJpushTAG sends an empty set,
				// and a retry sends back the tags the callback received.
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;
			}
		}
	};
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// changAccount runs on the first result, including 6002 once the retry is queued; the
			// retry's result comes after the switch has finished this screen and switches nothing.
			switch (code) {
			// Code 0 needs nothing beyond the switch below. Code 6002 queues the same request
			// again after 60 seconds (1000 * 60 ms) when JPushUtil reports a connection. Any other
			// code goes straight to the switch.
			case 0:
				break;
			case 6002:
				if (JPushUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				}
				break;
			}
			// 切换用户
			if (!isFinishing()) {
				changAccount();
			}
		}
	};
	/**************页面***************/
	// 页面名称常量
	private final String mPageName = "SMainTabFourActivity";

	@Override
	protected void onPause() {
		// Closes the page record that onResume opened under mPageName, before the analytics pause
		// call.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		// 开始记录页面
		MobclickAgent.onResume(this);
	}

}
