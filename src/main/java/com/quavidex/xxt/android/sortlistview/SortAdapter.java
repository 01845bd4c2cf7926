/*
 * Shows a list of SortModel that the caller has already ordered, since a letter header appears
 * only on the first row of each run. getView asks the section methods whether its row is the first
 * with its letter, and reuses row views through a ViewHolder tag. updateListView swaps in a new
 * list and redraws.
 */
package com.quavidex.xxt.android.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;

import java.util.List;

/**
 * Contacts sorted by letter. The first row of each letter shows that letter above the name. A
 * section is the letter's char value.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Held by reference, not copied, so later changes to the caller's list show after
	 * notifyDataSetChanged.
	 */
	private List<SortModel> mList;
	private Context mContext;

	public SortAdapter(Context context, List<SortModel> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void updateListView(List<SortModel> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_listview_item, parent, false);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = mList.get(position);
		// Example with letters A, A, B: row 1 has section 65, whose first row is 0, so its header
		// is hidden. Row 2 has section 66, which first appears at row 2, so it shows "B".
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(model.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.title.setText(model.getName());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Returns the first row whose letter is the given char, or -1 when there is none.
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top, and getView calls it for every row it binds.
		for (int i = 0; i < getCount(); i++) {
			if (mList.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// sortLetters must be non-empty, or charAt(0) throws.
		return mList.get(position).getSortLetters().charAt(0);
	}

	static final class ViewHolder {
		TextView catalog;
		TextView title;
	}
}
