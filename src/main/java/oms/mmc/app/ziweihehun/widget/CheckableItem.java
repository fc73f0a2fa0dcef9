/*
 * Data holder for one row of PayItemDialog. Title, price and paid are fixed; checked changes.
 */
package oms.mmc.app.ziweihehun.widget;

/**
 * One purchasable item of the purchase dialog: its title, price, whether it is already paid, and the
 * caller's tag (the item code).
 */
public class CheckableItem {
	final String title;

	final float price;

	final boolean paid;

	private final Object tag;

	/**
	 * setItems resets it to !paid; row check boxes change it afterwards.
	 */
	boolean checked;

	public CheckableItem(String title, float price, boolean paid, Object tag) {
		this.title = title;
		this.price = price;
		this.paid = paid;
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}
}
