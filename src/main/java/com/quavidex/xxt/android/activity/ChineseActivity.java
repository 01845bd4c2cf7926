/*
 * Displays a pinyin chart as an image and opens it in a zoom view on tap, with Umeng page tracking
 * on resume and pause.
 */
package com.quavidex.xxt.android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.ZoomImageView;
import com.umeng.analytics.MobclickAgent;

public class ChineseActivity extends BaseClientActivity {
	private final String mPageName = "ChineseActivity";
	private ImageView mView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_chinese_pinyin_activity);
		new SetTopView(this, R.string.my_app_pinyin);
		mView = (ImageView) findViewById(R.id.view);
		mView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bitmap is taken from the view's background, not its image source, and the
				// cast requires that background to be a BitmapDrawable.
				Bitmap bitmap = ((BitmapDrawable)v.getBackground()).getBitmap();
				// A fresh zoom view is built from the current bitmap on every tap.
				ZoomImageView zoom = new ZoomImageView(ChineseActivity.this, bitmap);
				zoom.showZoomView();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

}
