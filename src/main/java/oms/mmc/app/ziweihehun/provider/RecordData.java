/*
 * Serializable pairing of a male and a female person row id with payment info, stored
 * Base64-encoded by RecordProvider.
 */
package oms.mmc.app.ziweihehun.provider;

import java.io.Serializable;

public class RecordData implements Serializable {

	private static final long serialVersionUID = -5375229735229706113L;
	int maleId;
	int femaleId;
	int payinfo;  // 支付信息

	public RecordData(int maleId, int femaleId, int payinfo) {
		this.maleId = maleId;
		this.femaleId = femaleId;
		this.payinfo = payinfo;
	}
}
