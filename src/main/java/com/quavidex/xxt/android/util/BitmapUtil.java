/*
 * Caches image display options in a static field.
 */
package com.quavidex.xxt.android.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BitmapUtil {

	private static DisplayImageOptions adOption;

	/** Display options of banner and ad images: kept in memory and on disk. */
	public static DisplayImageOptions getAdOption() {
		// Built on the first call and reused afterwards, so every banner shares one options
		// object.
		if (adOption == null) {
			adOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		}
		return adOption;
	}
}
