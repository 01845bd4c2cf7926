/*
 * Offers two bundled apps for install or launch. On create it registers a package-added receiver,
 * wires the tab group, and builds an empty list. It then copies two APKs from assets to external
 * storage if they are missing. Selecting the second tab fills the list from those files: icon,
 * label and version are read from each APK, and the button text comes from install status. The
 * first tab empties the list. Both the tab handler and the receiver mutate the same two item
 * objects and then notify the adapter.
 */
package com.quavidex.xxt.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.quavidex.xxt.android.item.MyAppContentItem;
import com.quavidex.xxt.android.util.AppInfoUtil;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.SetTopView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class MyAppActivity extends BaseClientActivity {
	
	private final String mPageName = "MyAppActivity";
	private Resources mRes;
	/**
	 * Computed once when the class loads: the external storage root plus a separator.
	 */
	private static final String ROOT_PATH = Environment.getExternalStorageDirectory() + File.separator;
	
	/**
	 * Resolves to the same file that getApkFromAssert writes, "xxt_apk" + separator + "nine.apk"
	 * under ROOT_PATH.
	 */
	private static final String JIUJIU_CHENGFA_APK_PATH = "xxt_apk/nine.apk";
	private static final String JIUJIU_CHENGFA_APK_NAME = "nine.apk";
	private static final String JIUJIU_CHENGFA_PACKAGE = "com.robospark.teaching.nineninetable";
	
	private static final String YUAN_SU_BIAO_APK_PATH = "xxt_apk/yuan.apk";
	private static final String YUAN_SU_BIAO_APK_NAME = "yuan.apk";
	private static final String YUAN_SU_BIAO_PACKAGE = "com.ssaurel.ptable";
	
	/**列表适配器*/
	private SampleAdapter mAdapter;
	private ArrayList<SampleAdapter.ContentItem> mList;
	private ListView mListView;
	
	/**分类*/
	private RadioGroup mGroup;
	
	private ImageView img1;
	private ImageView img2;

 	private String mApkPath;
 	private MyAppContentItem item;
	private MyAppContentItem item1;
 	
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_main_myapp_activity);
		initView();
		// Copying runs after initView. The list stays empty until the second tab is chosen, and by
		// then the files exist if storage was mounted.
		getApkFromAssert(JIUJIU_CHENGFA_APK_NAME);
		getApkFromAssert(YUAN_SU_BIAO_APK_NAME);
		
	}
	
	/**
	 * Does nothing unless external storage is mounted. In that case no file is copied, and the
	 * second tab's lookups point at absent paths.
	 */
	private void getApkFromAssert(String apkName) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {  //SD卡存在
				mApkPath = ROOT_PATH + "xxt_apk" + File.separator;
				File file = new File(mApkPath);
				if (!file.exists()) {
					// mkdir creates only this last directory level; its parent is the storage
					// root.
					file.mkdir();
				}
				// An existing file at the path is kept as is and never overwritten.
				if (!AppInfoUtil.fileIsExists(mApkPath + apkName)) {
					AppInfoUtil.copyApkFromAssets(this, apkName, mApkPath + apkName);
				}
				
		}
		
	}

	private void initView() {
		new SetTopView(this, R.string.my_app_title);
		mRes = getResources();
		
		registerSDCardListener();
		radioGroupEvent();
		listViewEvent();
	}

	private void listViewEvent() {
		// Both items are created once and reused. The second tab refills their fields, and the
		// receiver edits them in place so the rows update on notify.
		item = new MyAppContentItem();
		item1 = new MyAppContentItem();
		mListView = (ListView) findViewById(R.id.app_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, this);
		mListView.setAdapter(mAdapter);
		
	}

	private void radioGroupEvent() {
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		mGroup = (RadioGroup) findViewById(R.id.group);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn_1:
					img1.setVisibility(View.VISIBLE);
					img2.setVisibility(View.GONE);
					// Notifies only when rows were removed; an already-empty list needs no redraw.
					if(mList.size() > 0) {
						mList.clear();
						mAdapter.notifyDataSetChanged();
					}
					break;
				case R.id.btn_2:
					img1.setVisibility(View.GONE);
					img2.setVisibility(View.VISIBLE);
					// Clearing first keeps exactly two rows when the second tab is chosen again,
					// instead of adding duplicates.
					if(mList.size() > 0) {
						mList.clear();
					}
					//添加内容数据源
					 item.apkPath= ROOT_PATH + JIUJIU_CHENGFA_APK_PATH;
					 item.mContext = MyAppActivity.this;
					 item.appDrawable = AppInfoUtil.getUninatllApkIcon(MyAppActivity.this, item.apkPath);
					 item.appName = AppInfoUtil.getUninatllApkLable(MyAppActivity.this, item.apkPath);
					 item.appVersion = "版本号:"+AppInfoUtil.getUninatllApkVersion(MyAppActivity.this, item.apkPath);
					// Shows the launch label if the package is already installed, otherwise the
					// install label.
					if(AppInfoUtil.isAppInstalled(MyAppActivity.this, JIUJIU_CHENGFA_PACKAGE)) {
						item.appButtonName= mRes.getString(R.string.my_app_launch);
					} else {
						item.appButtonName= mRes.getString(R.string.my_app_install);
					}
					item.packName = JIUJIU_CHENGFA_PACKAGE;
					mList.add(item);
					 
					//元素周期表
					item1.mContext = MyAppActivity.this;
					item1.apkPath= ROOT_PATH + YUAN_SU_BIAO_APK_PATH;
					item1.appDrawable = AppInfoUtil.getUninatllApkIcon(MyAppActivity.this, item1.apkPath);
					item1.appName = AppInfoUtil.getUninatllApkLable(MyAppActivity.this, item1.apkPath);
					item1.appVersion = "版本号:"+AppInfoUtil.getUninatllApkVersion(MyAppActivity.this, item1.apkPath);
					if(AppInfoUtil.isAppInstalled(MyAppActivity.this, YUAN_SU_BIAO_PACKAGE)) {
						item1.appButtonName= mRes.getString(R.string.my_app_launch);
					} else {
						item1.appButtonName= mRes.getString(R.string.my_app_install);
					}
					item1.packName = YUAN_SU_BIAO_PACKAGE;
					mList.add(item1);
				
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration that initView makes during onCreate.
		unregisterReceiver(apkInstallListener);  //解除广播
	}
	
	/**
	 * 应用安装监听
	 */
	private final BroadcastReceiver apkInstallListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only package-added broadcasts are handled. Both packages are rechecked whatever
			// package was installed, because the intent's data is not read.
			if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
				/* 安装成功 */
				if(AppInfoUtil.isAppInstalled(MyAppActivity.this, JIUJIU_CHENGFA_PACKAGE)) {
					// Updates the shared item even while the first tab shows an empty list. The
					// text is also recomputed the next time the second tab is chosen.
					item.appButtonName= mRes.getString(R.string.my_app_launch);
				} else {
					item.appButtonName= mRes.getString(R.string.my_app_install);
				}
				
				if(AppInfoUtil.isAppInstalled(MyAppActivity.this, YUAN_SU_BIAO_PACKAGE)) {
					item1.appButtonName= mRes.getString(R.string.my_app_launch);
				} else {
					item1.appButtonName= mRes.getString(R.string.my_app_install);
				}
				
				mAdapter.notifyDataSetChanged();
			}
		}
		
	};
	
	/**
	 * 注册应用安装监听
	 */
	private void registerSDCardListener() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a "package:" data URI. Without this scheme the filter would
		// match none of them.
		intentFilter.addDataScheme("package");
		registerReceiver(apkInstallListener, intentFilter);
		
	}

	@Override
	protected void onPause() {
		// Same analytics bracketing as onResume: page end is sent before super.onPause, and page
		// start after super.onResume.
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
