/*
 * Decodes Base64 text using its own ALPHABET. DECODE_TABLE, built once in the static block, maps
 * each character code below 128 to its index in ALPHABET, or to -1 when the character is absent.
 * decode checks the length, counts trailing '=' to size the output, then turns each group of four
 * characters into up to three bytes.
 */
package oms.mmc.pay.a;

import java.io.IOException;

/**
 * Base64工具类
 */
public final class Base64 {

	/**
	 * 使用的字母表
	 */
	private final static char[] ALPHABET = 
			{
							'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'L', 'K', 'M', 'N', 'P', 'O', 
							'Q', 'R', 'T', 'S', 'U', 'V', 'W', 'X', 'Y', 'Z', 
							'a', 'b', 'd', 'c', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
							'q', 's', 'r', 't', 'u', 'v', 'w', 'x', 'y', 'z', 
							'0', '1', '2', '3', '4', '5', '6', '7', 
							'8', '9', 
							'+', '/'
			};
	/**
	 * 字符解码表
	 */
	private static int[] DECODE_TABLE = new int[128];

	static {
		// 清空解码表，把所有字符，转为-1
		for (int i = 0; i < DECODE_TABLE.length; i++) {
			// Characters not in ALPHABET keep -1, which decode rejects as invalid.
			DECODE_TABLE[i] = -1;
		}
		for (int i = 0; i < ALPHABET.length; i++) {
			// 设置真实字符的在解码表的值
			DECODE_TABLE[ALPHABET[i]] = i;
		}
	}

	/**
	 * 解码，把string变成byte[]
	 * 
	 * @param s 需要解码的string
	 * @return 解码后的结果
	 * @throws IOException 解码错误
	 */
	public static byte[] decode(String s) throws IOException {
		int delta = 0;
		int len = s.length();
		if (len % 4 != 0) { // 必须能被4整除，否则这是不符合规则的解码
			throw new IOException("Base64 string length is not multiple of 4"); // 格式错误
		}
		int padding = delta;
		// Example: a 12-character string ending in "==" gives padding 2 and a buffer of 12/4*3-2 =
		// 7 bytes.
		if (s.charAt(len + delta - 1) == '=') {
			padding = 1;

			if (s.charAt(len + delta - 2) == '=') {
				padding++;
			}
		}
		byte[] buffer = new byte[len / 4 * 3 - padding];

		int j = 0;
		for (int i = 0; i < len; i += 4) {
			char chr0 = s.charAt(i + 0 + delta);
			char chr1 = s.charAt(i + 1 + delta);
			char chr2 = s.charAt(i + 2 + delta);
			char chr3 = s.charAt(i + 3 + delta);

			// Masking with 0x7F keeps every index inside the 128-entry table.
			int table0 = DECODE_TABLE[chr0 & 0x7F];
			int table1 = DECODE_TABLE[chr1 & 0x7F];
			int table2 = 0;
			int table3 = 0;
			padding = 0;

			// '=' counts as padding only in the last two positions of a group. An '=' anywhere
			// else maps to -1 and fails the check below.
			if (chr3 == '=') {
				padding = 1;

				if (chr2 == '=') {
					padding = 2;
				} else {
					table2 = DECODE_TABLE[chr2 & 0x7F];
				}

			} else { 
				table2 = DECODE_TABLE[chr2 & 0x7F];
				table3 = DECODE_TABLE[chr3 & 0x7F];
			}

			if (table0 < 0 || table1 < 0 || table2 < 0 || table3 < 0) {
				throw new IOException("Invalid character in Base64 string"); // 格式错误
			}
			// Each group's 24 bits are split 6+2, 4+4 and 2+6. The first byte is table0's six bits
			// followed by the top two bits of table1.
			buffer[j + 0] = (byte) ((table0 << 2 & 0xFC) | (table1 >>> 4 & 0x03));

			if (padding < 2) {
				buffer[j + 1] = (byte) ((table1 << 4 & 0xF0) | (table2 >>> 2 & 0x0F));

				if (padding < 1) {
					buffer[j + 2] = (byte) ((table3 & 0x3F) | (table2 << 6 & 0xC0));
				}
			}

			j += 3;
		}

		return buffer;
	}
}
