package oms.mmc.pay.a;

/**
 * 标准Base64编解码（与Base64类的字母表不同）
 */
public final class Base64Encoder {

	/**
	 * 解码，忽略换行
	 */
	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}

	/**
	 * 编码
	 */
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
