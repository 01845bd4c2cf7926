/*
 * Hosts four main tabs as child activities of a TabActivity and switches among them from a
 * radio-button bar. The back key is intercepted to show an exit dialog. Confirming it clears the
 * push tags through mHandler when a network is available, and mTagsCallback then calls exitApp.
 * Without a network, exitApp runs at once.
 */
package com.quavidex.xxt.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.quavidex.xxt.android.customview.AlertDialog;
import com.quavidex.xxt.android.jpush.JPushUtil;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.XXTApplication;

import java.util.LinkedHashSet;
import java.util.Set;

public class SRRMainActivity extends TabActivity {
	private TabHost mTabHost;
	private RadioGroup mTabButtonGroup;

	public static final String TAB_MAIN = "MAIN_ACTIVITY";
	public static final String TAB_SEARCH = "SEARCH_ACTIVITY";
	public static final String TAB_CART = "CART_ACTIVITY";
	public static final String TAB_CATEGORY = "CATEGORY_ACTIVITY";
	public static final String TAB_PERSONAL = "PERSONAL_ACTIVITY";
	
	private static final int MSG_SET_TAGS = 1002;
	private static final int MSG_SET_ALIAS = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested after the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_tab_activity_main);
		
		//这里s是针对极光设置恢复推送状态
		JPushInterface.resumePush(getApplicationContext());
		
		// Must run before initView, which attaches its listener to mTabButtonGroup.
		findViewById();
		initView();

		

	}
	


	// 拦截返回键，提示退出
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the back key's down event is intercepted: it opens the exit dialog and, by not
		// calling super, keeps the activity open; every other key and action goes to the
		// superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

				new AlertDialog(this).builder().setTitle(R.string.exit)
						.setMsg(R.string.exit_app_info)
						.setPositiveButton("", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Confirming starts the exit sequence.
								clearJpushTAG();
							}

						}).setNegativeButton("", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();

				return false;
			} else {
				return super.dispatchKeyEvent(event);
			}

		}
		return super.dispatchKeyEvent(event);
	}
	
	private void clearJpushTAG(){
		// With a network, an empty tag set is posted to mHandler and exit waits for the push
		// callback; without one, the app exits immediately.
		boolean isNetWork = AndroidUtil.checkNetworkState(this);
		if (isNetWork) {//有网络
			Set<String> tagSet = new LinkedHashSet<String>();
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
		} else {
			exitApp();
		}
	}
	
	private void exitApp() {
		XXTApplication.exit();
		XXTApplication.clear();
		// Goes to the home screen in a new task, then System.exit(0) ends the process, so nothing
		// after this call runs.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		System.exit(0);
	}

	private void findViewById() {
		mTabButtonGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
	}

	private void initView() {
		// Each tab is tagged with one of the TAB_ constants, which the radio listener uses to
		// select it; TAB_MAIN is shown first.
		mTabHost = getTabHost();		
		Intent i_main = new Intent(this, SMainTabOneActivity.class);
		Intent i_search = new Intent(this, SMainTabTwoActivity.class);
		Intent i_category = new Intent(this, SMainTabThreeActivity.class);
		Intent i_personal = new Intent(this, SMainTabFourActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MAIN).setIndicator(TAB_MAIN)
				.setContent(i_main));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_SEARCH).setIndicator(TAB_SEARCH)
				.setContent(i_search));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_CATEGORY).setIndicator(TAB_CATEGORY)
				.setContent(i_category));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_PERSONAL).setIndicator(TAB_PERSONAL)
				.setContent(i_personal));
		mTabHost.setCurrentTabByTag(TAB_MAIN);

		mTabButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps each radio button id to a tab tag; any other id changes nothing.
						switch (checkedId) {

						case R.id.home_tab_main:
							mTabHost.setCurrentTabByTag(TAB_MAIN);
							break;

						case R.id.home_tab_search:
							mTabHost.setCurrentTabByTag(TAB_SEARCH);
							break;

						case R.id.home_tab_category:
							mTabHost.setCurrentTabByTag(TAB_CATEGORY);
							break;

						case R.id.home_tab_setting:
							mTabHost.setCurrentTabByTag(TAB_PERSONAL);
							break;
						}
					}
				});
	}
	
	
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Passes a null alias and the tag set carried in msg.obj, with mTagsCallback receiving
			// the result.
			switch (msg.what) {
			case MSG_SET_TAGS:
				 // 调用JPush API设置Tag
                JPushInterface.setAliasAndTags(getApplicationContext(), null,  (Set<String>) msg.obj, mTagsCallback);
				break;
			}
		}

	};
	
	//极光清空回调
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			  // Code 0 does nothing more; for code 6002 with a connection, the same tags are
			  // re-posted after 1000 * 60 = 60000 ms. Whatever the code, exitApp is called right
			  // after the switch.
			  switch (code) {
	            case 0:
	                break;
	            case 6002:
	                if (JPushUtil.isConnected(getApplicationContext())) {
	                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
	                }
	                break;
	            default:
	            }
			  exitApp();
		}
	 
	};
}
