/*
 * Base of the per-type importers: the importer sets orderItem and then calls handle, whose default
 * reports success without doing anything.
 */
package oms.mmc.order.handler;

import android.content.Context;

/**
 * 订单处理器
 */
public abstract class OrderHandler {

	protected OrderItem orderItem;
	
	/**
	 * 设置每一项的数据
	 * @param orderItem
	 */
	public final void setOrderItem(OrderItem orderItem){
		this.orderItem = orderItem;
	}
	
	/**
	 * 处理订单的方法;默认true
	 * @param context
	 * @return
	 */
	public boolean handle(Context context) {
		return true;
	}
	
}
