/*
 * Builds an Alipay order string, signs it and hands it to AlipayClient, reporting to the optional
 * PayListener. pay checks the plugin through PluginInstaller, joins quoted key=value pairs,
 * appends the URL-encoded RSA signature, then starts the payment behind a progress dialog.
 * PayResultHandler receives the result on handler, closes the dialog through dismissProgress and
 * calls the notify methods.
 */
package oms.mmc.pay.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import oms.mmc.R;
import oms.mmc.util.Logger;
import oms.mmc.pay.PayListener;

/**
 * 下单并支付
 */
public final class OrderPayer {

	Activity activity;
	private PayListener listener;

	/**
	 * 进度提示框
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * 支付宝回调
	 */
	private Handler handler = new PayResultHandler(this);

	/**
	 * 下单并支付类
	 * 
	 * @param pMain  上下文
	 * @param listener 支付监听器
	 */
	public OrderPayer(final Activity pMain, PayListener listener) {
		this.listener = listener;
		this.activity = pMain;

		// onStart fires here, before pay runs or the plugin is checked.
		if (this.listener != null) {
			this.listener.onStart();
		}
	}

	/**
	 * 关闭进度提示框
	 */
	final void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Nulling the field makes later calls do nothing.
				progressDialog = null;
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	/**
	 * 通知用户取消支付
	 */
	protected final void notifyCancel() {
		if (listener != null) {
			listener.onCancel();
		}
	}

	
	/**
	 * 通知支付成功后的额外行为
	 */
	protected final void notifySuccessAction(String actionCode) {
		if (listener != null) {
			listener.onSuccess(actionCode);
		}
	}
	
	
	/**
	 * 通知支付失败
	 */
	protected final void notifyFailure(String message) {
		if (listener != null) {
			listener.onFailure(message);
		}
	}

	/**
	 * 
	 * @param actionCode 支付完成之后指定的行为码
	 * @param subject 商品名称
	 * @param body 商品描述
	 * @param fee 总金额
	 */
	public final void pay(String actionCode, String subject, String body, float fee) {
		final Activity pMain = activity;

		PluginInstaller installer = new PluginInstaller(pMain);
		boolean isInstalled = installer.isAvailable();
		// 判断支付安全控件是否可用，可用时才发起支付
		if (isInstalled) {
			String orderInfo = "";
			try {

				// 业务参数集合
				orderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";// 合作者ID
				orderInfo += "&";
				orderInfo += "seller=" + "\"" + "YOUR_PARTNER_ID" + "\"";// 卖家账号
				orderInfo += "&";
				// 商户订单号：时间加随机数，只取前15位
				orderInfo += "out_trade_no=" + "\"" + (new SimpleDateFormat("MMddHHmmss").format(new Date()) + new Random().nextInt()).substring(0, 15) + "\"";
				orderInfo += "&";
				orderInfo += "subject=" + "\"" + subject + "\"";// 商品名称
				orderInfo += "&";
				orderInfo += "body=" + "\"" + body + "\"";
				orderInfo += "&";
				orderInfo += "total_fee=" + "\"" + fee + "\"";// 总金额

				// This value sits just before notify_url, so its closing quote is followed by '&'.
				// PayResultHandler relies on that when it parses mmc_action_code.
				if (actionCode != null) {
					orderInfo += "&";
					orderInfo += "mmc_action_code=" + "\"" + actionCode + "\"";// 成功支付后需要进行的行为码
				}

				orderInfo += "&";
				orderInfo += "notify_url=" + "\"" + "http://pay-callback.example/index.jsp" + "\""; // 是接收结果的Url

				// The signature covers only the text built so far, not the sign and sign_type
				// fields appended after it. A null result makes URLEncoder.encode throw, which is
				// handled by the catch.
				String sign = RsaSigner.sign(orderInfo, PayKeys.getPrivateKey());// 生成签名URL
				sign = URLEncoder.encode(sign);

				orderInfo += "&sign=" + "\"" + sign + "\"&sign_type=\"RSA\"";// 密钥及加密方式

				boolean started = new AlipayClient().pay(actionCode, orderInfo, handler, pMain);// 启动支付服务
				if (started) {

					dismissProgress();// 去掉没用的，防止重复，或者无用的提示框

					progressDialog = PayUtils.createProgressDialog(pMain, pMain.getString(R.string.y));
				}

			} catch (Exception ex) {
				// Any failure while building, signing or starting shows a toast and calls
				// notifyFailure with actionCode.
				Toast.makeText(pMain, R.string.d, Toast.LENGTH_SHORT).show();
				notifyFailure(actionCode);
			}
		}
	}
}
