/*
 * Reads the photo list and the start index from the launching intent, builds one set of display
 * options, and hands the list to an inner PagerAdapter. The ViewPager asks the adapter for a page
 * only when needed. Each page starts an asynchronous load and shows a spinner until the load
 * succeeds or fails. Pages the pager drops are removed from the container.
 */
package com.quavidex.xxt.android.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.entiy.PhotoDisplayBase;
import com.quavidex.xxt.android.item.Constants;
import com.quavidex.xxt.android.util.SetTopView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Full-screen pager over the photos of an album, opened on the one at IMAGE_POSITION. Each page
 * shows the photo's large picture (PhotoDisplayBase fILE_URL from "photobase"); IMAGES holds the
 * grid's thumbnails in the same order.
 */
public class ImagePagerActivity extends Activity {

	/**
	 * Assigned in onCreate before the adapter is set, and read by every page in instantiateItem.
	 */
	private DisplayImageOptions options;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		new SetTopView(this, R.string.photo_view);

		// The launching intent must put an ArrayList of PhotoDisplayBase under "photobase". The
		// cast is unchecked, and a missing extra leaves photos null.
		ArrayList<PhotoDisplayBase> photos = (ArrayList<PhotoDisplayBase>) getIntent()
				.getSerializableExtra("photobase");
		// Pictures go to the disk cache only and are scaled to the exact size of the view. They
		// are decoded as RGB_565, 2 bytes a pixel instead of 4, and turned to match their EXIF
		// orientation.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(photos));
		// Without the extra, the pager opens on the first photo.
		pager.setCurrentItem(getIntent().getIntExtra(Constants.Extra.IMAGE_POSITION, 0));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<PhotoDisplayBase> photos;

		ImagePagerAdapter(ArrayList<PhotoDisplayBase> photos) {
			this.photos = photos;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Not attached here, because instantiateItem adds the view itself below.
			View layout = getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
			ImageView imageView = (ImageView) layout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) layout.findViewById(R.id.loading);
			ImageLoader.getInstance().displayImage(photos.get(position).getfILE_URL(), imageView,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});
			container.addView(layout, 0);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the layout that instantiateItem returned, so removing it undoes the
			// addView made there.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object is the page view itself, so an identity check is enough.
			return view == object;
		}
	}
}
