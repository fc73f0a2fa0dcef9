/*
 * Hashes bytes with SHA-1 and renders the 20-byte digest as 40 uppercase hex characters through
 * HexUtil.appendHexByte. This is the form compared against the stored signature hashes.
 */
package oms.mmc.signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import oms.mmc.util.Logger;

/**
 * SHA1 摘要工具类<br>
 * 出错时返回null
 */
public final class Sha1Util {
	public static String sha1Hex(byte[] dataBytes) {
	    try {
	      MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
	      byte[] digestBytes = messageDigest.digest(dataBytes);
	      StringBuffer sb = new StringBuffer();
	      for (int i = 0; i < digestBytes.length; i++) {
	        HexUtil.appendHexByte(digestBytes[i], sb);
	      }
	      return sb.toString();
	    } catch(NoSuchAlgorithmException e) {
	      Logger.error(e.getMessage(), e);
	    }
	    return null;
	  }
}
