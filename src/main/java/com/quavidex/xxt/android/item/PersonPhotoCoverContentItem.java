/*
 * Fills a two-line list row. bindView caches the two text views from the inflated row in a
 * MyAppHolder, and updateView then writes type and name into them. bindView has to come first on a
 * holder, since updateView does not check the cached views.
 */
package com.quavidex.xxt.android.item;

import android.view.View;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.SampleAdapter.ContentItem;
import com.quavidex.xxt.android.util.SampleAdapter.Holder;

public class PersonPhotoCoverContentItem implements ContentItem {
	public String name = null;
	public String type = null;

	@Override
	public int getLayoutId() {
		return R.layout.personal_photo_colver_item;
	}

	@Override
	public Holder getHolder() {
		return new MyAppHolder();
	}

	@Override
	public void bindView(View v, Holder holder) {
		if (v == null || holder == null) {
			return;
		}

		// The cast only succeeds for holders made by getHolder.
		MyAppHolder h = (MyAppHolder) holder;

		h.name = (TextView) v.findViewById(R.id.item1);
		h.type = (TextView) v.findViewById(R.id.item2);
	}

	@Override
	public void updateView(Holder holder) {
		if (holder == null) {
			return;
		}
		MyAppHolder h = (MyAppHolder) holder;

		h.type.setText(type);
		h.name.setText(name);
		
	}

	public static class MyAppHolder implements Holder {
		TextView name;
		TextView type;
	}

}
