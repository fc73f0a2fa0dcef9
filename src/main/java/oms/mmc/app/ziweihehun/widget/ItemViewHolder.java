package oms.mmc.app.ziweihehun.widget;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one list row so they are looked up once per row view.
 */
final class ItemViewHolder {
	final PayItemDialog owner;

	TextView titleView;

	TextView subtitleView;

	ImageView iconView;

	CheckBox checkBox;

	ItemViewHolder(final PayItemDialog owner) {
		this.owner = owner;
	}
	
}
