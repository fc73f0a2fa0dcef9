/*
 * Purchase dialog built from a list of CheckableItems. setup inflates the layout and wires the
 * list adapter and the confirm button; setItems and setTotalPrice feed in data, and the adapter
 * redraws the rows and the amount to pay after each change. The row check boxes update the items'
 * checked flags through ItemCheckListener, and confirm passes the unpaid checked items to the
 * PayItemSelectListener. The confirm click itself does not dismiss the dialog.
 */
package oms.mmc.app.ziweihehun.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.ziweihehun.R;

/**
 * The purchase dialog: lists the items with their prices and the amount to pay. Unpaid items start
 * checked; paid items show as paid and can't be checked. Confirming hands the checked items to the
 * listener.
 */
public class PayItemDialog extends Dialog {
	ItemAdapter adapter;

	/**
	 * Starts empty so the adapter and getPayPrice work before setItems. setItems stores the
	 * caller's list itself, not a copy.
	 */
	private List<CheckableItem> items = new ArrayList<CheckableItem>();

	/**
	 * Used only when every item counts as checked.
	 */
	private float totalPrice;

	private TextView totalView;

	private PayItemSelectListener listener;

	public PayItemDialog(Activity activity) {
		super(activity);
	}

	/**
	 * Must run before setTotalPrice or setItems, because both call adapter.refresh, and the
	 * adapter and totalView are only created here.
	 */
	public void setup() {
		setContentView(R.layout.pay_item_dialog);
		adapter = new ItemAdapter(this);
		((ListView) findViewById(R.id.pay_item_list)).setAdapter(adapter);
		totalView = (TextView) findViewById(R.id.pay_item_total);
		findViewById(R.id.pay_item_confirm).setOnClickListener(new ConfirmClickListener(this));
	}

	/**
	 * The price of all the items together.
	 */
	public void setTotalPrice(float price) {
		totalPrice = price;
		adapter.refresh();
	}

	public void setItems(List<CheckableItem> items) {
		this.items = items;
		for (CheckableItem item : items) {
			// Every unpaid item starts checked and every paid one unchecked, overwriting any
			// checked values the passed items had.
			item.checked = !item.paid;
		}
		adapter.refresh();
	}

	public void setOnItemsSelectedListener(PayItemSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * The checked items that are not paid yet.
	 */
	final List<CheckableItem> getCheckedItems() {
		List<CheckableItem> checked = new ArrayList<CheckableItem>();
		for (CheckableItem item : items) {
			// The paid test means a paid item never counts, even if its checked flag was set
			// elsewhere.
			if (item.checked && !item.paid) {
				checked.add(item);
			}
		}
		return checked;
	}

	/**
	 * The amount to pay: the total price when every item is checked, else the sum of the checked
	 * items' prices.
	 */
	final float getPayPrice() {
		List<CheckableItem> checked = getCheckedItems();
		// Comparing against all items, paid ones included, means the bundle price applies only
		// when nothing is paid and everything is checked. Example: unpaid items at 10, 12 and 18
		// with a total of 30 pay 30 when all are checked, and 28 once the 12 is unchecked.
		if (checked.size() == items.size()) {
			return totalPrice;
		}
		// With nothing checked the sum is 0.
		float sum = 0;
		for (CheckableItem item : checked) {
			sum += item.price;
		}
		return sum;
	}

	static String formatPrice(float price) {
		// Up to two decimals with trailing zeros dropped: 30.0 shows as 30, 12.50 as 12.5, and
		// 9.999 rounds to 10.
		return new DecimalFormat("0.##").format(price);
	}

	static final class ItemAdapter extends BaseAdapter {
		private final PayItemDialog dialog;

		ItemAdapter(PayItemDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * Redraws the rows and the amount to pay from the items' state.
		 */
		final void refresh() {
			// The ListView calls getView again for its visible rows, and the total is recomputed
			// right after from the same item state.
			notifyDataSetChanged();
			dialog.totalView.setText(dialog.getContext().getString(R.string.pay_item_total, formatPrice(dialog.getPayPrice())));
		}

		@Override
		public int getCount() {
			return dialog.items.size();
		}

		@Override
		public Object getItem(int position) {
			return dialog.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			// A new row is inflated against the parent without being attached, and its child views
			// are cached in a holder kept on the row's tag; recycled rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(dialog.getContext()).inflate(R.layout.pay_item_row, parent, false);
				holder = new ItemViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.pay_item_title);
				holder.subtitleView = (TextView) convertView.findViewById(R.id.pay_item_subtitle);
				holder.iconView = (ImageView) convertView.findViewById(R.id.pay_item_icon);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.pay_item_check);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			CheckableItem item = dialog.items.get(position);
			holder.titleView.setText(item.title);
			if (item.paid) {
				holder.subtitleView.setText(R.string.pay_item_paid);
			} else {
				holder.subtitleView.setText(dialog.getContext().getString(R.string.pay_item_price, formatPrice(item.price)));
			}
			// The paid icon shows only on paid rows and takes no space on the others.
			holder.iconView.setVisibility(item.paid ? View.VISIBLE : View.GONE);
			// The old listener is cleared first so that restoring a recycled row's state does not
			// fire the previous item's listener and flip that item's flag.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(item.checked);
			// Paid rows show a disabled box, so they can't be checked from the UI.
			holder.checkBox.setEnabled(!item.paid);
			// A fresh listener bound to this row's item is attached only after the state is
			// restored.
			holder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(dialog, item));
			return convertView;
		}
	}

	static final class ConfirmClickListener implements View.OnClickListener {
		private final PayItemDialog dialog;

		ConfirmClickListener(PayItemDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Without a listener the confirm click does nothing.
			if (dialog.listener != null) {
				dialog.listener.onItemsSelected(dialog.getCheckedItems());
			}
		}
	}
}
