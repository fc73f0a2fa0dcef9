/*
 * Groups the title, subtitle, icon and check box views of one list row.
 */
package oms.mmc.app.ziweihehun.widget;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
	TextView titleView;

	TextView subtitleView;

	ImageView iconView;

	CheckBox checkBox;
	
}
