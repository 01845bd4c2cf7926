/*
 * Shows a QR code image built from a fixed string, with a back button that closes the screen.
 * Analytics page and session tracking are paired across resume and pause.
 */
package com.quavidex.xxt.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quavidex.xxt.android.util.PhotoUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 显示二维码名片界面
 */
public class TQrNamecardActivity extends BaseClientActivity implements View.OnClickListener {

	private static final String TAG = "TQrNamecardActivity";
	private ImageView erWeiImageView;
	private Button mBackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_qr_namecard_activity);

		mBackButton = (Button) findViewById(R.id.reback_btn);
		mBackButton.setOnClickListener(this);

		erWeiImageView = (ImageView) findViewById(R.id.qr_image);
		String testString = "http://a.app.qq.com/o/simple.jsp?pkgname=com.quavidex.xxt.android.activity";
		// The bitmap is generated once in onCreate from the constant string by
		// PhotoUtil.createQRImage, so it is not rebuilt on resume.
		erWeiImageView.setImageBitmap(PhotoUtil.createQRImage(testString));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Matched by onPageEnd and onPause in onPause, so time on this screen is counted.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reback_btn:
			finish();
			break;
		}
	}

}
