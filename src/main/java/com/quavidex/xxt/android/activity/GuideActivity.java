/*
 * Builds one FIT_XY ImageView per entry of PAGES and pages through them with
 * SMainTabOnePagerAdapter. A page-change listener shows the enter button only while the last page
 * is selected.
 */
package com.quavidex.xxt.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.quavidex.xxt.android.adapter.SMainTabOnePagerAdapter;
import com.quavidex.xxt.android.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide pages shown to parents and students on their first login. The enter button on the last
 * page clears the "isFristLogin" flag that LoginActivity reads and opens the parent home.
 */
public class GuideActivity extends BaseClientActivity {

	private static final int[] PAGES = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };

	private View mEnter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		List<View> pages = new ArrayList<View>();
		for (int res : PAGES) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(res);
			pages.add(page);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.contentPager);
		pager.setAdapter(new SMainTabOnePagerAdapter(pages));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The test uses PAGES.length, so an added page moves the button to the new last
				// page. On first display the button keeps the visibility the layout gives it,
				// because ViewPager does not report the initial page through onPageSelected.
				mEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		mEnter = findViewById(R.id.open);
		mEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is stored before the next screen can
				// read it.
				getSharedPreferences("userInfo", Activity.MODE_PRIVATE).edit()
						.putBoolean("isFristLogin", false).commit();
				IntentUtil.intentActivity(GuideActivity.this, SRRMainActivity.class, null, null);
				finish();
			}
		});
	}
}
