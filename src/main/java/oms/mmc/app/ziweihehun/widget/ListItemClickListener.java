/*
 * Forwards a click on a RedesignListView child to its item listener, using the child's index as
 * the position.
 */
package oms.mmc.app.ziweihehun.widget;

import android.view.View;

final class ListItemClickListener implements View.OnClickListener {
	final RedesignListView listView;

	ListItemClickListener(final RedesignListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onClick(final View view) {
		if (listView.itemClickListener != null) {
			final long id = listView.adapter.getItemId(listView.indexOfChild(view));
			// The parent argument is passed as null.
			listView.itemClickListener.onItemClick(null, view, 
					listView.indexOfChild(view), id);
		}
	}
}
