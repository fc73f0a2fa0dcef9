/*
 * Checks that an installed package is signed with one of the known certificates, by hashing its
 * first signature with SHA-1 and comparing that hash case-insensitively with SIGNATURE_HASHES.
 * startSignatureCheck does not block the caller, and the SecurityException from a mismatch is
 * raised on the worker thread rather than the caller's.
 */
package oms.mmc.signature;

import android.content.Context;
import android.content.pm.Signature;

/**
 * 验证签名的类
 */
public final class SignatureVerifier {

	/** 用签名的SHA1密文进行校验 */
	public static final String[] SIGNATURE_HASHES = {
	  "67F9AFC6729316FEDFBE540A68BD481774CDB695", // 调试版
	  "30077724CFC8CAB51E48C954285C7D783AD01E46", // 其他版
	  "C861143660C3428FEC1AB60479C8B244EBFA6710", // 算命版
	  "D4DED8EC2787459479F4325DA6AD8E2C9993F702", // 独立版
	};

	/**
	 * 开始签名检查<br>
	 * 在新线程中校验当前应用的签名，不匹配时抛出 SecurityException
	 */
	public static void startSignatureCheck(final Context context) {
		new Thread(new SignatureCheckTask(context)).start();
	}

	public static boolean isSignatureValid(Context context, String packageName) {
	    final String[] sigs = SignatureVerifier.SIGNATURE_HASHES;
	    final String sig = getSignatureHash(context, packageName);
	    // A package whose signatures cannot be read counts as invalid.
	    if (sig == null) {
	      return false;
	    }
	    for (int idx = 0; idx < sigs.length; idx++) {
	      if (sigs[idx].equalsIgnoreCase(sig)) {
	        return true;
	      }
	    }
	    return false;
	  }

	/**
	 * 根据包名来获取签名文件的哈希码
	 * 
	 * @param context
	 * @param packageName
	 * @return 签名的SHA1值，获取不到签名时为null
	 */
	public static String getSignatureHash(Context context, String packageName) {
	    final Signature[] sigs = CertificateUtil.getSignatures(context, packageName);
	    if (sigs == null) {
	      return null;
	    }
	    // Only the first signature is hashed, so any further signers of the package are ignored.
	    return Sha1Util.sha1Hex(sigs[0].toByteArray());
	  }
	
}
