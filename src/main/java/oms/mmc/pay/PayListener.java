package oms.mmc.pay;

/**
 * 支付监听器
 */
public interface PayListener {

	/**
	 * 用户取消支付
	 */
	void onCancel();

	/**
	 * 支付成功（结果验签通过）后需要执行额外行为时的回调
	 * @param actionCode 行为码
	 */
	void onSuccess(String actionCode);

	/**
	 * 开始支付
	 */
	void onStart();
	
	/**
	 * 支付异常
	 */
	void onFailure(String message);
}
