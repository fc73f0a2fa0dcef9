/*
 * Hex helpers. md5 hashes a string's UTF-8 bytes and renders the 16-byte digest as 32 uppercase
 * hex characters. appendHexByte, also used by Sha1Util, writes one byte as exactly two digits, so
 * digest lengths map directly to string lengths.
 */
package oms.mmc.signature;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import oms.mmc.util.Logger;

/**
 * 生成16进制的工具类
 * 
 */
public final class HexUtil {
	private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
		'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	
	/**
	 * 
	 * 将字符串进行Md5编码，并返回。
	 * 如果出现错误则返回为null
	 * 
	 * @param str
	 */
	public static String md5(final String str) {
		String value = null;
		try {
			value = md5Hex(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage(), e);
		}
		return value;
	}
	
	/**
	 * 计算字节数组的MD5值并转为16进制字符串
	 * 
	 * @param bytes
	 */
	private static String md5Hex(byte[] bytes) {
	    try {
	      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
	      byte[] digestBytes = messageDigest.digest(bytes);
	      StringBuffer sb = new StringBuffer();
	      for (int i = 0; i < digestBytes.length; i++) {
	        appendHexByte(digestBytes[i], sb);
	      }
	      return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	      // 不支持MD5时返回null
	    }
	    return null;
	  }
	
	/**
	 * 把一个字节以两位16进制字符追加到缓冲区
	 * 
	 * @param b
	 * @param buffer
	 */
	public static void appendHexByte(byte b, StringBuffer buffer) {
		// Masking with 0xF0 before shifting drops the sign extension: byte -1 (0xFF) gives index
		// 15 for both halves and prints "FF", instead of the negative index a plain shift would
		// produce.
		char high = HEX_DIGITS[(b & 0xF0) >> 4];
		char low = HEX_DIGITS[b & 0xF];
		buffer.append(high);
		buffer.append(low);
	}
}
