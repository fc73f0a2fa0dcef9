/*
 * Stand-in for the merchant's Alipay credentials (the partner's RSA signing key), which can't be had
 * here. Part of the stand-in Alipay plugin (stubs/com/alipay): a throwaway key made at first use, so
 * the order is signed and reaches the stand-in, which checks nothing. No payment result is ever
 * verified with it.
 */
package oms.mmc.pay.a;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

import oms.mmc.signature.Base64Util;

public final class PayKeys {

	private static String privateKey;

	/** The signing key, Base64-encoded PKCS#8. */
	public static synchronized String getPrivateKey() throws NoSuchAlgorithmException {
		if (privateKey == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			byte[] encoded = generator.generateKeyPair().getPrivate().getEncoded();
			privateKey = Base64Util.encode(encoded, encoded.length);
		}
		return privateKey;
	}
}
