/*
 * Each downLoadImage call starts a new AsyncHttpClient GET and returns at once. The result arrives
 * later through the constructor's callback, and the caller's position is passed back unchanged so
 * that replies finishing out of order can still be matched. The body is decoded whole, with no
 * scaling.
 */
package com.quavidex.xxt.android.getJson;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Downloads one image and hands back the decoded bitmap with the position it was asked for.
 */
public class DownloadImageTask {
	private DownloadImageTaskCallback mCallback;

	public interface DownloadImageTaskCallback {
		void doDownloadImageSucess(Bitmap bitmap, String position);

		void doDownloadImageFail(String result);
	}

	public DownloadImageTask(DownloadImageTaskCallback callback) {
		this.mCallback = callback;
	}

	public void downLoadImage(String url, final String position) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Bitmap bitmap = null;
				if (responseBody != null && responseBody.length > 0) {
					// decodeByteArray gives null for bytes that are not an image, which falls to
					// the failure branch just like an empty body.
					bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
				}
				if (bitmap != null) {
					mCallback.doDownloadImageSucess(bitmap, position);
				} else {
					// The fixed text "fail" marks an empty or undecodable body, as opposed to the
					// error text passed on a transport failure.
					mCallback.doDownloadImageFail("fail");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mCallback.doDownloadImageFail(error.toString());
			}
		});
	}
}
