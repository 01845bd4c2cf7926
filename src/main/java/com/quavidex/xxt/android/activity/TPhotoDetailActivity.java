/*
 * Shows the photo detail screen; on creation it only sets its layout and does nothing more.
 */
package com.quavidex.xxt.android.activity;

import android.os.Bundle;

/**
 * 照片详情
 */
public class TPhotoDetailActivity extends BaseClientActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.teacher_phonto_detail_activity);
		
	}
	
}
