/*
 * Wraps java.util.Base64: decode uses the MIME decoder, which skips line breaks, and encode takes
 * only a prefix of the array.
 */
package oms.mmc.signature;

import java.util.Arrays;
import java.util.Base64;

/**
 * 标准Base64编解码
 */
public final class Base64Util {

	/**
	 * 解码，忽略其中的换行
	 */
	public static byte[] decode(String str) {
		return Base64.getMimeDecoder().decode(str);
	}

	/**
	 * 编码 data 的前 len 个字节
	 */
	public static String encode(byte[] data, int len) {
		// A len larger than data.length pads the input with zero bytes.
		return Base64.getEncoder().encodeToString(Arrays.copyOf(data, len));
	}
}
