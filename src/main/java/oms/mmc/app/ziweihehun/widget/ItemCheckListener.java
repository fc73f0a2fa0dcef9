/*
 * Copies a check box's new state into its CheckableItem, then calls refresh on the owning
 * PayItemDialog's adapter.
 */
package oms.mmc.app.ziweihehun.widget;

import android.widget.CompoundButton;

final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final CheckableItem item;
	
	final PayItemDialog parent;

	ItemCheckListener(final PayItemDialog parent, final CheckableItem item) {
		this.parent = parent;
		this.item = item;
	}

    @Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    	// The state is written before the refresh, so the adapter sees the new value.
    	item.checked = isChecked;
    	parent.adapter.refresh();
    }
}
