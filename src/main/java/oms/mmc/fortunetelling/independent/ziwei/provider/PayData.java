/*
 * Serializable holder of one paid flag for a purchasable reading item. It also holds the shared
 * tables that name those items and pair them with bit codes. PersonInfo seeds a map from
 * PAY_KEY_ITEMS with unpaid instances, and PersonStore serializes that map into the stored key
 * text.
 */
package oms.mmc.fortunetelling.independent.ziwei.provider;

import java.io.Serializable;

public class PayData implements Serializable {

	/**
	 * Fixed so that serialized keys already stored in the database keep deserializing; changing it
	 * or the field layout makes those stored keys unreadable.
	 */
	private static final long serialVersionUID = 1516030525201895829L;

	public static final String SHIYE_FAZHAN_ITEM = "shiye_fazhan";
	public static final String CAIYUN_ZHUANGKUANG_ITEM = "caiyun_zhuangkuang";
	public static final String HUNYIN_GANQING_ITEM = "hunyin_ganqing";
	public static final String JIANKANG_ZHUYI_ITEM = "jiankang_zhuyi";
	public static final String DASHI_ZENGYAN_ITEM = "dashi_zengyan";
	public static final String ZINU_ZHUANGKUANG_ITEM = "zinu_zhuangkuang";
	public static final String ZISHEN_ZHUANGKUANG_ITEM = "zishen_zhuangkuang";
	public static final String TIANZHAI_JIAJING_ITEM = "tianzhai_jiajing";
	public static final String QIANYI_FAZHAN_ITEM = "qianyi_fazhan";
	public static final String LIUNIAN_YUNCHENG_ITEM = "liunian_yunshi";
	public static final String FUMU_GUANXI_ITEM = "fumu_guanxi";
	public static final String RENJI_GUANXI_ITEM = "renji_guanxi";
	public static final String XIONGDI_GUANXI_ITEM = "xiongdi_guanxi";
	public static final String JINGSHEN_PINWEI_ITEM = "jingshen_pinwei";
	
	public static final String LIUNIAN_DETAIL_ITEM = "liunian_detail";
	public static final String LIUNIAN_DETAIL_ITEM_2014 = "liunian_detail_2014";

	/**
	 * Only these seven items are seeded by PersonInfo; the other item constants above are not in
	 * this list.
	 */
	public static final String[] PAY_KEY_ITEMS = new String[] { DASHI_ZENGYAN_ITEM, HUNYIN_GANQING_ITEM, SHIYE_FAZHAN_ITEM, JIANKANG_ZHUYI_ITEM, CAIYUN_ZHUANGKUANG_ITEM, LIUNIAN_DETAIL_ITEM, LIUNIAN_DETAIL_ITEM_2014 };

	/**
	 * Parallel to PAY_KEY_ITEMS by index, and each code is a distinct single bit, so codes can be
	 * combined into one mask without overlap; e.g. index 5, LIUNIAN_DETAIL_ITEM, pairs with
	 * 0x00100000.
	 */
	public static final int[] PAY_KEY_CODE = new int[] { 0x00010000, 0x00000001, 0x00000010, 0x00001000, 0x00000100,
			0x00100000, 0X01000000 };

	boolean paid;

	/**
	 * Depends on array order: index 5 matches LIUNIAN_DETAIL_ITEM and index 6 matches
	 * LIUNIAN_DETAIL_ITEM_2014, so reordering either array changes these codes.
	 */
	public static final int LIUNIAN_KEY_CODE = PAY_KEY_CODE[5];

	public static final int LIUNIAN_2014_KEY_CODE = PAY_KEY_CODE[6];

	public PayData(boolean paid) {
		super();
		this.paid = paid;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

}
