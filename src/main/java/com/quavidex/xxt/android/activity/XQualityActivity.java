/*
 * Shows the student quality-evaluation screen: it inflates the layout and sets the top-bar title
 * through SetTopView, with no other logic.
 */
package com.quavidex.xxt.android.activity;

import android.os.Bundle;

import com.quavidex.xxt.android.util.SetTopView;

public class XQualityActivity extends BaseClientActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xs_quality_acitivity);
		new SetTopView(XQualityActivity.this, "素质评价(学生)");
	}

}
