package oms.mmc.pay;

/**
 * 支付监听器
 */
public interface PayListener {

	/**
	 * 支付成功
	 */
	void onSuccess();

	/**
	 * 支付完成后需要执行额外行为时的回调
	 * @param actionCode 行为码
	 */
	void onSuccessAction(String actionCode);

	/**
	 * 开始支付
	 */
	void onStart();
	
	/**
	 * 支付异常
	 */
	void onFailure(String message);
}
