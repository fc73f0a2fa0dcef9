/*
 * Holds one order's id, app id and a map of string, int and boolean values, all serialized as one
 * object. getFingerPrint condenses all three into a single Crc32Util checksum.
 */
package oms.mmc.order;

import java.io.Serializable;
import java.util.HashMap;

import oms.mmc.signature.Crc32Util;

/**
 * 一个订单：订单ID、应用类型和键值数据，整体序列化后存入 OrderStore。
 */
public class OrderMap implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;
	private String appId;
	private final HashMap<String, Object> data = new HashMap<String, Object>();

	/**
	 * @param id 订单ID
	 * @param appType 应用类型
	 */
	public static OrderMap newInstance(String id, String appType) {
		OrderMap map = new OrderMap();
		map.orderId = id;
		map.appId = appType;
		return map;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * 订单的特征码：订单ID、应用类型和数据的CRC32
	 */
	public String getFingerPrint() {
		// The hashed text is id|appId|map, with the map in HashMap.toString form; an empty map
		// gives "A1|ziwei|{}". getBytes uses the platform charset.
		return Crc32Util.checksum((orderId + "|" + appId + "|" + data).getBytes());
	}

	public void putString(String key, String value) {
		data.put(key, value);
	}

	public void putInt(String key, int value) {
		data.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		data.put(key, value);
	}
}
