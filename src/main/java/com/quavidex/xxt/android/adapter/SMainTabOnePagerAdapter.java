/*
 * Serves a fixed list of prepared views to a ViewPager. A page is added to the container when the
 * pager needs it and removed when the pager drops it; the view itself serves as the page key.
 */
package com.quavidex.xxt.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the student home pager; each page is one of the given views.
 */
public class SMainTabOnePagerAdapter extends PagerAdapter {
	private List<View> mList;

	public SMainTabOnePagerAdapter(List<View> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so destroyItem must remove a page before the pager asks
		// for it again.
		container.addView(mList.get(position));
		return mList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
