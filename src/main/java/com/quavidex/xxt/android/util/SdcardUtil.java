/*
 * Saves bitmaps to files as JPEG.
 */
package com.quavidex.xxt.android.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdcardUtil {

	/**
	 * Writes the bitmap as JPEG to dir/fileName, making the directory first; false when it can't
	 * be written.
	 */
	public static boolean saveBitmapToSDCard(Bitmap bitmap, String dir, String fileName) {
		File folder = new File(dir);
		// An existing directory is used as it is; a failed mkdirs returns false before any file is
		// opened.
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			// Quality 100. ok is returned only after the stream closes, and a failing close gives
			// false instead.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
