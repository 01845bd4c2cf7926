/*
 * Draws a two-state switch entirely in onDraw from one boolean, with no bitmaps and no animation.
 * A tap reaches performClick, which flips the state, asks for a redraw and tells the listener.
 * setCheck also changes the state and redraws, but it never calls the listener, so setting the
 * switch from code raises no event.
 */
package com.quavidex.xxt.android.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a track, green when on and grey when off, with the knob at the matching end. A
 * tap flips it and reports the new state; setCheck sets it without reporting.
 */
public class SlipButton extends View {

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}

	private boolean mChecked;
	private OnChangedListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this a tap would not reach performClick.
		setClickable(true);
	}

	public void setCheck(boolean check) {
		mChecked = check;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		mChecked = !mChecked;
		invalidate();
		if (mListener != null) {
			mListener.OnChanged(mChecked);
		}
		// The superclass call plays the click sound and runs any OnClickListener, after the change
		// listener has already seen the new state.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52 by 30 dp scaled by density, unless the parent's spec forces another size; at
		// density 2.0 that is 104 by 60 px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius and the knob radius both follow the height, so the track ends are
		// half-circles. The knob sits r from the left edge when off and r from the right edge when
		// on, drawn 2 px smaller than the track.
		float w = getWidth(), h = getHeight(), r = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(mChecked ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xcc, 0xcc, 0xcc));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mChecked ? w - r : r, r, r - 2, mPaint);
	}
}
