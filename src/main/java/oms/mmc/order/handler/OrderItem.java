/*
 * One entry of an order file: type selects the handler and data is that handler's payload text;
 * the fields are package-private so handlers read data directly.
 */
package oms.mmc.order.handler;

/**
 * 订单数据:代表订单文件的一项数据信息
 */
public final class OrderItem {

	/**
	 * Constructor
	 * @param type
	 * @param data
	 */
    public OrderItem(String type, String data) {
        this.data = data;
        this.type = type;
    }

    /**
     * 获得数据类型
     * @return
     */
    public final String getType() {
        return type;
    }

    /**
     * 获得数据信息
     * @return
     */
    public final String getData() {
        return data;
    }

    /** 每一项的信息 */
    String data;
    /** 每一项的数据类型 */
    String type;
}
