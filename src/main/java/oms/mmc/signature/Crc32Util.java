/*
 * Computes the CRC32 of a byte array and returns it as lowercase hex without leading zeros, so a
 * checksum of 0x0000ABCD comes back as "abcd".
 */
package oms.mmc.signature;

import java.util.zip.CRC32;

/**
 * CRC32校验工具类
 */
public final class Crc32Util {
	/**
	 * 计算CRC32值
	 * 
	 * @param dstBytes 要校验的数据
	 * @return CRC32值的16进制字符串
	 */
	public static String checksum(byte[] dstBytes) {
		// CRC32校验
		CRC32 crc = new CRC32();
		crc.update(dstBytes);
		long crc1 = crc.getValue();
		return Long.toHexString(crc1);
	}

}
