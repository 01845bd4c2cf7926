/*
 * Inflates a ViewPager with a row of dots, builds one full-size ImageView page per bitmap or URL,
 * and gives the pager a new adapter on each set call. A main-thread Handler reposts mNext to
 * advance one page per interval, wrapping at the end. onPageSelected keeps the dots in step
 * whether the page changed by timer or by swipe. Autoscroll runs only after start is called and
 * stops when the view is detached from the window.
 */
package com.quavidex.xxt.android.activity.ad;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.BitmapUtil;

/**
 * Top banner: pages through its images, moves to the next one every few seconds and marks the
 * current page in a row of dots.
 */
public class ScrollImage extends FrameLayout {

	private ViewPager mPager;
	private LinearLayout mDots;
	private List<ImageView> mPages = new ArrayList<ImageView>();
	private View.OnClickListener mClickListener;
	/**
	 * Bound to the main looper, so the pager is only changed on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by start; mNext reposts with this delay.
	 */
	private int mInterval;

	private Runnable mNext = new Runnable() {
		@Override
		public void run() {
			// The guard avoids a modulo by zero while there are no pages; the timer keeps
			// reposting regardless.
			if (mPages.size() > 0) {
				// With 3 pages on index 2, (2 + 1) % 3 = 0 moves back to the first page.
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size());
			}
			// Reposts itself, so it keeps running until removeCallbacks takes it off the queue.
			mHandler.postDelayed(this, mInterval);
		}
	};

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.scroll_image, this);
		mPager = (ViewPager) findViewById(R.id.myImageScrollView);
		mDots = (LinearLayout) findViewById(R.id.myPageControlView);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	public void setHeight(int px) {
		// Needs layout params, so the view must already be inside a layout, as it is when inflated
		// from XML.
		getLayoutParams().height = px;
		requestLayout();
	}

	public void setBitmapList(List<Bitmap> list) {
		List<ImageView> pages = new ArrayList<ImageView>();
		for (Bitmap bitmap : list) {
			ImageView image = newPage(getContext());
			image.setImageBitmap(bitmap);
			pages.add(image);
		}
		setPages(pages);
	}

	public void setImageList(List<String> urls, Context context) {
		List<ImageView> pages = new ArrayList<ImageView>();
		for (String url : urls) {
			ImageView image = newPage(context);
			// The image loads asynchronously, so the page can show empty until the download
			// finishes.
			ImageLoader.getInstance().displayImage(url, image, BitmapUtil.getAdOption());
			pages.add(image);
		}
		setPages(pages);
	}

	/**
	 * Moves to the next page every intervalMs; calling it again restarts the timer.
	 */
	public void start(int intervalMs) {
		mInterval = intervalMs;
		// Removing first keeps repeated calls from running two loops at once, which would double
		// the speed.
		mHandler.removeCallbacks(mNext);
		mHandler.postDelayed(mNext, intervalMs);
	}

	public void setClickListener(View.OnClickListener listener) {
		mClickListener = listener;
		// Existing pages get the listener here; newPage gives it to pages made later.
		for (ImageView image : mPages) {
			image.setOnClickListener(listener);
		}
	}

	public int getPosition() {
		return mPager.getCurrentItem();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting loop once the view leaves the window.
		mHandler.removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}

	private ImageView newPage(Context context) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setOnClickListener(mClickListener);
		return image;
	}

	private void setPages(List<ImageView> pages) {
		mPages = pages;
		// A new adapter on every set makes the pager rebuild its pages from mPages.
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page ImageView itself is the key that instantiateItem returns.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPages.get(position));
				return mPages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mDots.removeAllViews();
		// 3 dp in pixels; for example, density 2.0 gives 6 px on each side of a dot.
		int gap = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pages.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(gap, 0, gap, 0);
			mDots.addView(dot);
		}
		// Marks the first dot; with no pages there are no dots and nothing is marked.
		showDot(0);
	}

	/**
	 * Only the dot at position gets the highlighted image; all others are reset to the plain one.
	 */
	private void showDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((ImageView) mDots.getChildAt(i)).setImageResource(i == position ? R.drawable.dot1_w
					: R.drawable.dot2_w);
		}
	}
}
