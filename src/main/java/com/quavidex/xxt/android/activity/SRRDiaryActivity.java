/*
 * Shows diary entries in a ListView through SampleAdapter and opens SRRWriteDiary from the title
 * bar's right button. onCreate fills mList once with five fixed items after the adapter is built,
 * then calls notifyDataSetChanged. Page visits go to MobclickAgent in onResume and onPause.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.item.SRRDiaryContentItem;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.SetTopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SRRDiaryActivity extends BaseClientActivity implements
		View.OnClickListener {

	private final String mPageName = "SRRDiaryActivity";

	private ListView mListView;

	private ArrayList<SampleAdapter.ContentItem> mList;
	private SampleAdapter mAdapter;

	// 写日志
	private View mWriteDiaryView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.rrt_dairy_activity);
		new SetTopView(this, R.string.rrt_rizhi);
		mListView = (ListView) findViewById(R.id.dairy_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, this);
		mListView.setAdapter(mAdapter);
		// Five identical placeholder entries; the adapter is notified once, after the loop.
		for (int i = 0; i < 5; i++) {
			SRRDiaryContentItem item = new SRRDiaryContentItem();
			item.content = "内容";
			item.name = "张三";
			mList.add(item);
		}
		mAdapter.notifyDataSetChanged();
		// The write button is the search view inside the title bar, made visible here and routed
		// to onClick.
		mWriteDiaryView = findViewById(R.id.title).findViewById(R.id.search);
		mWriteDiaryView.setVisibility(View.VISIBLE);
		mWriteDiaryView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 写日志
			case R.id.search:
				// Started without asking for a result, so nothing written there is added to this
				// list.
				Intent intent = new Intent(this, SRRWriteDiary.class);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
