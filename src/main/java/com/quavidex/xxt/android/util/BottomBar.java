/*
 * Reads selected_btn from the layout attributes in the constructor, then marks that child once
 * inflation has added the children.
 */
package com.quavidex.xxt.android.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quavidex.xxt.android.activity.R;

/**
 * The teacher home's bottom tab bar. Its children are the tabs; the attribute selected_btn names
 * the index of the tab shown as selected when the bar is inflated.
 */
public class BottomBar extends LinearLayout {

	private int mSelected;

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
		mSelected = a.getInt(R.styleable.BottomBar_selected_btn, 0);
		// The TypedArray must be recycled after reading.
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation, hence onFinishInflate. An index past the last child
		// selects nothing.
		if (mSelected < getChildCount()) {
			getChildAt(mSelected).setSelected(true);
		}
	}
}
