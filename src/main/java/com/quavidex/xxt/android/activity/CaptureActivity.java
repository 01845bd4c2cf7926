/*
 * Scans QR codes from the camera preview by chaining one-shot frame callbacks. Each frame is
 * decoded on a new thread. The UI thread then either re-arms the callback for the next frame or
 * stops the preview and acts on the text. The camera is held only between surfaceCreated and
 * surfaceDestroyed.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.quavidex.xxt.android.customview.AlertDialog;
import com.quavidex.xxt.android.item.Constants;
import com.quavidex.xxt.android.util.SetTopView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * QR scanner. Preview frames of the back camera are decoded one at a time off the UI thread
 * until a code is read. A web address opens in WebViewDisplayUrlActivity, any other text is shown.
 */
public class CaptureActivity extends BaseClientActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_qr);
		new SetTopView(this, R.string.scan_qr);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			// Rotates only the on-screen preview for portrait display; the frame bytes given to
			// onPreviewFrame keep the camera's own orientation.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			// A one-shot callback delivers a single frame, so one decode runs at a time; the
			// callback is re-armed only after that frame's result is back.
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {// no camera, or it is in use
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new Thread() {
			public void run() {
				String text = null;
				try {
					// The whole frame is the luminance source: width by height bytes read from the
					// start of the preview data, unreversed.
					text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
							new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
									size.width, size.height, false)))).getText();
				} catch (ReaderException e) {
					// no code in this frame
				}
				final String result = text;
				runOnUiThread(new Runnable() {
					public void run() {
						// The surface may have been destroyed and the camera released while
						// decoding ran, and then the result is dropped.
						if (mCamera == null) {
							return;
						}
						if (result == null) {
							mCamera.setOneShotPreviewCallback(CaptureActivity.this);
						} else {
							mCamera.stopPreview();
							showResult(result);
						}
					}
				});
			}
		}.start();
	}

	private void showResult(String text) {
		// Only http and https text opens as a page; anything else, including other URI schemes, is
		// shown as plain text in a dialog that closes the screen.
		if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent it = new Intent(this, WebViewDisplayUrlActivity.class);
			it.putExtra(Constants.URL_NAME, text);
			startActivity(it);
			finish();
		} else {
			new AlertDialog(this).builder().setMsg(text)
					.setPositiveButton("", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}).show();
		}
	}
}
