/*
 * Lists phone numbers in three groups read from string-array resources and opens the dialer on the
 * one tapped. initView loads all three name/number array pairs up front and fills mList from the
 * first pair to match the pre-checked first radio button. It then rebuilds mList from another pair
 * whenever the radio group selection changes. The click handler reads the item at the tapped
 * position straight from mList, so the list and the adapter must stay in step.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavidex.xxt.android.item.CommonNumContentItem;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.SetTopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CommonNumActivity extends BaseClientActivity {
	/**
	 * Each name array is paired by index with its number array; the loops run over the name
	 * length, so each number array must be at least as long as its name array.
	 */
	private String[] mNameArray_1, mNumArray_1;
	private String[] mNameArray_2, mNumArray_2;
	private String[] mNameArray_3, mNumArray_3;
	private Resources mResources;
	private Drawable mCallIcon;
	private ListView mListView;
	private ArrayList<SampleAdapter.ContentItem> mList;
	private SampleAdapter mAdapter;
	private RadioGroup mGroup;
	private RadioButton mRadioBtn;
	
	private final String mPageName="CommonNumActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_common_num_activity);
		
		new SetTopView(CommonNumActivity.this, R.string.my_app_chahaoma);

		initView();
	}

	private void initView() {
		mResources = getResources();
		mCallIcon = mResources.getDrawable(R.drawable.app_num_call);
		mNameArray_1 = mResources.getStringArray(R.array.phone_name_express);
		mNumArray_1 = mResources.getStringArray(R.array.phone_number_express);
		mNameArray_2 = mResources.getStringArray(R.array.phone_name_bank);
		mNumArray_2 = mResources.getStringArray(R.array.phone_number_bank);
		mNameArray_3 = mResources.getStringArray(R.array.phone_name_life);
		mNumArray_3 = mResources.getStringArray(R.array.phone_number_life);

		mListView = (ListView) findViewById(R.id.comm_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, CommonNumActivity.this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The cast holds because every item this activity puts into mList is a
				// CommonNumContentItem.
				CommonNumContentItem contentItem = (CommonNumContentItem) mList
						.get(arg2);
				// ACTION_DIAL opens the dialer with "tel:" plus the item's num filled in and
				// leaves placing the call to the user.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + contentItem.num));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
		for (int i = 0; i < mNameArray_1.length; i++) {
			CommonNumContentItem item = new CommonNumContentItem();
			item.name = mNameArray_1[i];
			item.num = mNumArray_1[i];
			item.headDrawable = mCallIcon;
			mList.add(item);
		}
		// Refresh after the initial fill; each case of the radio listener below does its own
		// refresh.
		mAdapter.notifyDataSetChanged();
		mRadioBtn = (RadioButton) findViewById(R.id.btn1);
		// Checked before the listener is registered below, so this does not trigger a second fill
		// of the list.
		mRadioBtn.setChecked(true);
		mGroup = (RadioGroup) findViewById(R.id.group);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Clearing first makes each switch replace the list rather than append to it; for
				// example, moving to btn2 with three bank entries leaves exactly three rows.
				if (mList.size() > 0) {
					mList.clear();
				}
				switch (checkedId) {
				case R.id.btn1:
					for (int i = 0; i < mNameArray_1.length; i++) {
						CommonNumContentItem item = new CommonNumContentItem();
						item.name = mNameArray_1[i];
						item.num = mNumArray_1[i];
						item.headDrawable = mCallIcon;
						mList.add(item);
					}
					mAdapter.notifyDataSetChanged();
					break;
				case R.id.btn2:
					for (int i = 0; i < mNameArray_2.length; i++) {
						CommonNumContentItem item = new CommonNumContentItem();
						item.name = mNameArray_2[i];
						item.num = mNumArray_2[i];
						item.headDrawable = mCallIcon;
						mList.add(item);
					}
					mAdapter.notifyDataSetChanged();
					break;
				case R.id.btn3:
					for (int i = 0; i < mNameArray_3.length; i++) {
						CommonNumContentItem item = new CommonNumContentItem();
						item.name = mNameArray_3[i];
						item.num = mNumArray_3[i];
						item.headDrawable = mCallIcon;
						mList.add(item);
					}
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Analytics page start and end are paired by mPageName with the resume and pause calls.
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
