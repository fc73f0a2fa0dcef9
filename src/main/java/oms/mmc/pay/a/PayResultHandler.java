/*
 * Runs on the thread that created OrderPayer and turns the string that PaymentTask posts into
 * listener calls. For RQF_PAY it closes the progress dialog and parses the string with PayResult.
 * It saves the raw result in SharedPreferences under the order number found in the content,
 * recovers the action code, and then reports a cancel, a success action, an alert or a failure.
 */
package oms.mmc.pay.a;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import oms.mmc.R;
import oms.mmc.util.Logger;

/**
 * 支付回调
 */
final class PayResultHandler extends Handler {

	final OrderPayer payer;

	PayResultHandler(OrderPayer payer) {
		super();
		this.payer = payer;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			String strRet = (String) msg.obj;
			String actionId = null;
			
			if (msg.getData() != null) {
				actionId = msg.getData().getString("action_id");
			}
			
			switch (msg.what) {
			case AlipayClient.RQF_PAY:
				payer.dismissProgress();
				try {
					PayResult payResult = new PayResult(strRet);
					try {
						String out_trade_no = null;
						String symbol = "out_trade_no=";

						// 直接自己解析生成out_trade_no
						int start = payResult.content.indexOf(symbol);
						if (start == -1) {
							out_trade_no = null;
						} else {
							start += symbol.length();
							start++; // 后面需要把前面的“"”去掉
							int end = payResult.content.indexOf("\"", start);
							out_trade_no = payResult.content.substring(start, end);
						}

						if (out_trade_no != null) {
							SharedPreferences.Editor pe = payer.activity.getSharedPreferences("alipay_outtrade_no", 0).edit();
							pe.putString(out_trade_no, strRet);
							pe.commit();
						}
					} catch (Exception e) {
					}

					// PaymentTask always sets action_id, so this fallback runs when the order
					// carried a null action code.
					if (actionId == null) {
						String symbol = "mmc_action_code=";
						// 直接自己解析生成
						int start = payResult.content.indexOf(symbol);
						if (start == -1) {
							actionId = null;
						} else {
							start += symbol.length();
							start++; // 后面需要把前面的“"”去掉
							// The value ends at the quote before the next '&'. If there is none,
							// end is -1, substring throws, and the outer catch logs it without
							// notifying the listener.
							int end = payResult.content.indexOf("\"&", start);
							actionId = payResult.content.substring(start, end);
						}
					}

					// 6001：用户取消支付
					boolean isPayCancelled = "6001".equals(payResult.resultStatus);
					if (isPayCancelled) {
						payer.notifyCancel();
					} else if (payResult.isSuccess()) {
						int statusCode = payResult.getStatusCode();
						// 状态码为2时执行额外行为
						if (statusCode == 2) {
							// Status code 2 alone triggers the listener; other successful codes
							// only show an alert.
							payer.notifySuccessAction(actionId);
						} else {
							// 显示提示框
							AlertDialog.Builder builder = new AlertDialog.Builder(payer.activity);
							builder.setIcon(android.R.drawable.ic_dialog_alert);
							builder.setTitle(payer.activity.getString(R.string.y));
							builder.setMessage(payer.activity.getString(R.string.a));
							builder.setPositiveButton(R.string.f, null);
							builder.show();
						}
						
					} else {// 支付失败
						payer.notifyFailure(actionId);
					}
				} catch (Exception e) {
					Logger.error(e.getMessage(), "支付宝回调出错:", e);
				} finally {
					super.handleMessage(msg);
				}
				break;
			default:
				break;
			}
		} catch (Exception propogated) {
			Logger.error(propogated.getMessage(), "支付宝回调出错2:", propogated);
		}
	}
}
