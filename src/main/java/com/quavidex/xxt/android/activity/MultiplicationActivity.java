/*
 * Shows a fixed image. Tapping it opens a zoomable view of the bitmap, which is taken from the
 * image view's background drawable.
 */
package com.quavidex.xxt.android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.ZoomImageView;
import com.umeng.analytics.MobclickAgent;

public class MultiplicationActivity extends BaseClientActivity {
	
	private final String mPageName = "MultiplicationActivity";
	private ImageView mView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_multiplication_activity);
		new SetTopView(this, R.string.my_app_chengfa);
		
		mView = (ImageView) findViewById(R.id.view);
		mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The background drawable must be a BitmapDrawable or this cast throws. Only the
				// background is read; any src content is ignored.
				Bitmap bitmap = ((BitmapDrawable) v.getBackground()).getBitmap();
				ZoomImageView zoom = new ZoomImageView(MultiplicationActivity.this, bitmap);
				zoom.showZoomView();
			}
		});
	}
	
	@Override
	protected void onPause() {
		// Page end is reported before super.onPause, and page start after super.onResume in
		// onResume. Together they time each visit for analytics.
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
