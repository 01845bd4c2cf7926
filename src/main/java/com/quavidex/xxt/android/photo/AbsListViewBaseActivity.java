/*
 * ImageLoader.getInstance() returns one process-wide loader, so every subclass shares the same
 * configuration and caches.
 */
package com.quavidex.xxt.android.photo;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the photo list screens: gives their adapters the shared image loader.
 */
public abstract class AbsListViewBaseActivity extends Activity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
