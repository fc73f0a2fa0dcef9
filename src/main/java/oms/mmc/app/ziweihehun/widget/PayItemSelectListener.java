/*
 * Callback that receives the unpaid checked items, in list order, when the purchase dialog's
 * confirm button is clicked.
 */
package oms.mmc.app.ziweihehun.widget;

import java.util.List;

/**
 * Receives the items checked in the purchase dialog when the user confirms.
 */
public interface PayItemSelectListener {
	void onItemsSelected(List<CheckableItem> checkedList);
}
