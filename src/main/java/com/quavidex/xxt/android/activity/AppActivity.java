/*
 * Hosts a grid of small learning tools, a torch and a launcher for a story app. onCreate copies
 * the bundled story APK from assets to external storage, wires the twelve item views to the shared
 * onClick, and opens the camera so the top1 case can switch its flash between torch and off.
 * onClick starts another activity, shows the English popup, toggles the flash, or launches or
 * installs the story package. The camera is shared state: it is released and nulled on pause, stop
 * and destroy, and reopened on demand by the top1 case.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.xxt.android.util.AppInfoUtil;
import com.quavidex.xxt.android.util.SetTopView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class AppActivity extends BaseClientActivity implements OnClickListener {
	private final String mPageName = "AppActivity";
	/**
	 * External storage root with a trailing separator; the APK folder and file paths are built by
	 * appending to it.
	 */
	private static final String ROOT_PATH = Environment
			.getExternalStorageDirectory() + File.separator;
	private static final String GUSHI = "com.qidi.story";
	/**
	 * Relative to ROOT_PATH, so it names the same file as the folder built in getApkFromAssert
	 * plus GUSHI_APK_NAME.
	 */
	private static final String GUSHI_APK_PATH = "xxt_apk/Story.apk";
	private static final String GUSHI_APK_NAME = "Story.apk";
	/**
	 * Holds the APK folder after getApkFromAssert, and the full file path once the top2 case has
	 * run.
	 */
	private String mApkPath;
	/**
	 * Tracks whether the flash is in torch mode so each top1 click flips it.
	 */
	private boolean isOpen;

	private View mView1, mView2, mView3, mView4, mView5, mView6, mView7, mView8,
			mView9, mTopView1, mTopView2, mTopView3;
	private TextView mLightTxt;
	private ImageView mLightImg;

	private Camera camera;

	private SelectPicPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity_layout);
		// Built up front so the app_item9 case only has to show it.
		menuWindow = new SelectPicPopupWindow(this, this);
		getApkFromAssert(GUSHI_APK_NAME);
		initView();
		// Opened at start so the first torch click can use it directly; the keep-screen-on flag is
		// set alongside it.
		camera = Camera.open();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 从assets目录中复制apk到扩展内存卡
	 */
	private void getApkFromAssert(String apkName) {

		// 得到扩展内存卡的目录
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Nothing is copied when external storage is not mounted. mkdir creates only the last
			// folder, so ROOT_PATH must already exist.
			mApkPath = ROOT_PATH + "xxt_apk" + File.separator;
			File destDir = new File(mApkPath);
			if (!destDir.exists()) {
				destDir.mkdir();
			}

			// 有相同apk不执行,否则从Assets中复制文件到本地文件夹中
			if (!AppInfoUtil.fileIsExists(mApkPath + apkName)) {
				// Runs only when the file is absent, so later launches reuse the first copy.
				AppInfoUtil.copyApkFromAssets(this, apkName, mApkPath + apkName);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		surfaceDestroyed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		surfaceDestroyed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		surfaceDestroyed();
	}

	private void surfaceDestroyed() {
		// Called from onPause, onStop and onDestroy; nulling camera makes the later calls no-ops
		// and tells the top1 case to reopen it.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void initView() {
		new SetTopView(this, R.string.my_app_title);

		mView1 = findViewById(R.id.app_item1);
		mView2 = findViewById(R.id.app_item2);
		mView3 = findViewById(R.id.app_item3);
		mView4 = findViewById(R.id.app_item4);
		mView5 = findViewById(R.id.app_item5);
		mView6 = findViewById(R.id.app_item6);
		mView7 = findViewById(R.id.app_item7);
		mView8 = findViewById(R.id.app_item8);
		mView9 = findViewById(R.id.app_item9);
		mTopView1 = findViewById(R.id.top1);
		mTopView2 = findViewById(R.id.top2);
		mTopView3 = findViewById(R.id.top3);
		mLightTxt = (TextView) findViewById(R.id.light_txt);
		mLightImg = (ImageView) findViewById(R.id.light_img);

		mView1.setOnClickListener(this);
		mView2.setOnClickListener(this);
		mView3.setOnClickListener(this);
		mView4.setOnClickListener(this);
		mView5.setOnClickListener(this);
		mView6.setOnClickListener(this);
		mView7.setOnClickListener(this);
		mView8.setOnClickListener(this);
		mView9.setOnClickListener(this);
		mTopView1.setOnClickListener(this);
		mTopView2.setOnClickListener(this);
		mTopView3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.app_item3:// 元素周期表
				intent.setClass(this, PeriodicTableActivity.class);
				startActivity(intent);
				break;
			case R.id.app_item4:
				intent.setClass(this, ChineseActivity.class);
				startActivity(intent);
				break;
			case R.id.app_item6:
				intent.setClass(this, MultiplicationActivity.class);
				startActivity(intent);
				break;
			case R.id.app_item7:// 计算器
				intent.setClass(this, CalculatorActivity.class);
				startActivity(intent);
				break;
			case R.id.app_item9:
				menuWindow.showAtLocation((View) findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.btn1:
				// 字母
				intent.setClass(this, EnglishLetterActivity.class);
				startActivity(intent);
				// The popup is closed after starting the letter screen, so it is gone when the
				// user comes back.
				menuWindow.dismiss();
				break;
			case R.id.btn2:
				// 单词
				intent.setClass(this, EnglishActivity.class);
				startActivity(intent);
				menuWindow.dismiss();
				break;
			case R.id.top1:
				// Reopens the camera if a pause released it, for example after returning from
				// another screen.
				if (camera == null) {
					camera = Camera.open();
					getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				Camera.Parameters param = camera.getParameters();
				if (!isOpen) {
					param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					mLightImg.setVisibility(View.VISIBLE);
					mLightTxt.setVisibility(View.GONE);
					isOpen = true;
				} else {
					param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mLightImg.setVisibility(View.GONE);
					mLightTxt.setVisibility(View.VISIBLE);
					isOpen = false;
				}
				// getParameters hands back a copy, so the new flash mode only takes effect once
				// written back here.
				camera.setParameters(param);
				break;
			case R.id.top2:

				mApkPath = ROOT_PATH + GUSHI_APK_PATH;
				// An installed package is launched directly; otherwise the copied APK is offered
				// for install, and a toast asks to check the storage card when that file is
				// missing.
				if (AppInfoUtil.isAppInstalled(this, GUSHI)) {
					boolean isStarted = AppInfoUtil.startAppliction(this, GUSHI);
					if(!isStarted){
						Toast.makeText(this, "启动失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (AppInfoUtil.fileIsExists(mApkPath)) {
						AppInfoUtil.installApp(AppActivity.this, mApkPath);
					} else {
						Toast.makeText(AppActivity.this, "检查T卡",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.top3:
				// 常用数
				intent.setClass(this, CommonNumActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

}
