/*
 * Vertical LinearLayout that builds every adapter row up front instead of recycling rows. Each row
 * gets its own ListItemClickListener built with this view, and the stored item click listener is
 * kept in a field for it.
 */
package oms.mmc.app.ziweihehun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A short list laid out as a vertical LinearLayout: every row of the adapter is added at once,
 * so it can sit inside a ScrollView. Row clicks go to the item click listener.
 */
public class RedesignListView extends LinearLayout {
	BaseAdapter adapter;
	AdapterView.OnItemClickListener itemClickListener;

	public RedesignListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setItemAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// Old rows are removed first, so each call rebuilds the list from scratch. No observer is
		// registered on the adapter, so later data changes show only after another call.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter create a new view for every row.
			View row = adapter.getView(i, null, this);
			row.setOnClickListener(new ListItemClickListener(this));
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
}
