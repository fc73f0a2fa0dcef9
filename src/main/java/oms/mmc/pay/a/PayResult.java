/*
 * Parses the payment service's result string into its status and result parts. It also finds the
 * signature inside the result part and checks it through RsaSigner.
 */
package oms.mmc.pay.a;

/**
 * 支付宝安全支付服务返回的结果：resultStatus={...};memo={...};result={...}
 */
public final class PayResult {

	/**
	 * 支付宝的公钥（Base64编码的X.509）。本仓库没有这把公钥，所以任何结果都验签不通过
	 */
	private static final String ALIPAY_PUBLIC_KEY = "";

	/**
	 * result部分：订单信息及支付宝的签名
	 */
	String content;
	/**
	 * 结果码：9000成功，6001用户取消
	 */
	String resultStatus;

	public PayResult(String raw) {
		resultStatus = getValue(raw, "resultStatus=");
		content = getValue(raw, "result=");
	}

	/**
	 * 取出 key={value} 的value，没有时为空串
	 */
	private static String getValue(String raw, String key) {
		int start = raw == null ? -1 : raw.indexOf(key + "{");
		if (start == -1) {
			return "";
		}
		start += key.length() + 1;
		int end = raw.indexOf("}", start);
		// The result part may contain braces of its own, so it ends at the last } of the whole
		// string. For example, result={a{b}} gives a{b}.
		if (key.equals("result=")) {
			end = raw.lastIndexOf("}");
		}
		return end < start ? "" : raw.substring(start, end);
	}

	/**
	 * 支付宝是否报告支付成功
	 */
	public boolean isSuccess() {
		return "9000".equals(resultStatus);
	}

	/**
	 * 验签：2 结果的签名用支付宝公钥验证通过，1 验签不通过，0 结果中没有签名
	 */
	public int getStatusCode() {
		String symbol = "&sign_type=";
		// The signed text is everything before &sign_type=, and sign="..." is searched for after
		// that point. If either is missing, the method returns 0.
		int end = content.indexOf(symbol);
		int start = content.indexOf("sign=\"", end);
		if (end == -1 || start == -1) {
			return 0;
		}
		start += "sign=\"".length();
		String sign = content.substring(start, content.indexOf("\"", start));
		return RsaSigner.verify(content.substring(0, end), sign, ALIPAY_PUBLIC_KEY) ? 2 : 1;
	}
}
