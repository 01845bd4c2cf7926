/*
 * Shows a splash layout and waits about 800 ms on a background thread. It then posts to a Handler
 * created on the main thread, which opens the next screen and finishes the splash.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavidex.xxt.android.util.LocalSettingUtils;

public class LaunchActivity extends BaseClientActivity {
	
	private static final int HANDLER_WHAT = 1; 
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			// The stored flag defaults to false when unset, so a first run goes to the tourist
			// screen.
			if (msg.what == LaunchActivity.HANDLER_WHAT) {
				Intent it = null;
				
				// 系统设置信息
				boolean isLogin = LocalSettingUtils.getBooleanValue(
						"settting_is_login", false);
				// 设置了登录标志则进入登录页，否则进入游客模式
				if (isLogin) {
					it = new Intent(LaunchActivity.this, LoginActivity.class);
				}else{
					it = new Intent(LaunchActivity.this, TouristActivity.class);
				}
				startActivity(it);
				// finish takes the splash off the back stack, so Back from the next screen does
				// not come here.
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_activity);
		
		// 开始发送消息
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(LaunchActivity.HANDLER_WHAT);
			}
		}).start();
	}
}
