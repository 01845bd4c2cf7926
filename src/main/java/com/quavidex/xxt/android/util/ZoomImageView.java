/*
 * Displays one bitmap in a full-screen dialog and moves or scales it by touch. Each gesture copies
 * the current matrix into mSaved at its start. Every move then rebuilds mMatrix from mSaved plus
 * the total offset or scale, so steps don't compound from event to event.
 */
package com.quavidex.xxt.android.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Shows a bitmap full screen: drag with one finger, pinch with two to zoom. A tap or the back key
 * closes it.
 */
public class ZoomImageView extends ImageView {

	private Dialog mDialog;
	private Matrix mMatrix = new Matrix();
	private Matrix mSaved = new Matrix();
	private float mStartX, mStartY, mMidX, mMidY, mStartDist;
	/**
	 * mZoom is set while a two-finger pinch is under way. mMoved marks the gesture as a drag or
	 * pinch, so ACTION_UP won't close the dialog.
	 */
	private boolean mZoom, mMoved;

	public ZoomImageView(Context context, Bitmap bitmap) {
		super(context);
		setImageBitmap(bitmap);
		setBackgroundColor(Color.BLACK);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void showZoomView() {
		mDialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mDialog.setContentView(this);
		mDialog.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only on the first touch: switching to MATRIX with the current image matrix keeps the
			// FIT_CENTER placement instead of jumping to the top left.
			if (getScaleType() != ScaleType.MATRIX) {
				// Start from where FIT_CENTER put the image.
				mMatrix.set(getImageMatrix());
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(mMatrix);
			}
			mSaved.set(mMatrix);
			mStartX = event.getX();
			mStartY = event.getY();
			mZoom = false;
			mMoved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mStartDist = distance(event);
			// Fingers 10 px or less apart would give a tiny or zero base distance and wild ratios,
			// so no zoom starts then.
			if (mStartDist > 10f) {
				mSaved.set(mMatrix);
				mMidX = (event.getX(0) + event.getX(1)) / 2;
				mMidY = (event.getY(0) + event.getY(1)) / 2;
				mZoom = true;
				mMoved = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mZoom && event.getPointerCount() > 1) {
				// The scale is the ratio to the start distance: fingers 100 px apart that are now
				// 150 px apart give 1.5, applied around the midpoint taken when the second finger
				// came down.
				float scale = distance(event) / mStartDist;
				mMatrix.set(mSaved);
				mMatrix.postScale(scale, scale, mMidX, mMidY);
			} else if (!mZoom) {
				float dx = event.getX() - mStartX, dy = event.getY() - mStartY;
				// Below the touch slop the image still pans, but the gesture still counts as a tap
				// at ACTION_UP.
				if (Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(getContext())
						.getScaledTouchSlop()) {
					mMoved = true;
				}
				mMatrix.set(mSaved);
				mMatrix.postTranslate(dx, dy);
			}
			setImageMatrix(mMatrix);
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved && mDialog != null) {
				mDialog.dismiss();
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1), y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
