/*
 * Shows the knowledge screen by inflating its layout and setting the top bar title.
 */
package com.quavidex.xxt.android.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.quavidex.xxt.android.util.SetTopView;

public class SRRKnowlodgeActivity extends BaseClientActivity {
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rrt_knowlodge_activity);
		new SetTopView(this, R.string.rrt_knowledge);
	}

}
