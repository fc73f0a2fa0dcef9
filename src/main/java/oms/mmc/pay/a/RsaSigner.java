/*
 * SHA1WithRSA helpers over UTF-8 text. sign decodes a Base64 PKCS#8 private key and returns a
 * Base64 signature, or null on any error. verify decodes a Base64 X.509 public key and the Base64
 * signature and returns true only when they match the content.
 */
package oms.mmc.pay.a;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import oms.mmc.signature.Base64Util;
import oms.mmc.util.Logger;

/**
 * 
 * RSA签名工具类. 加密方式是SHA1WithRSA
 */
public final class RsaSigner {

	/**
	 * 签名
	 * @param content 签名内容
	 * @param privateKey base64编码的私钥
	 * @return 签名结果，失败时为null
	 */
	public static String sign(String content, String privateKey) {
		String charset = "utf-8";
		String signatureAlgorithm = "SHA1WithRSA";
		
		String signString = null;
		try {
			
			// Any failure, from bad Base64 to an unsupported algorithm, is printed and the method
			// returns null.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Util.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			
			Signature signature = Signature.getInstance(signatureAlgorithm);
			signature.initSign(priKey);
			// The content bytes must match the signed bytes exactly; OrderPayer signs the order
			// string before appending sign and sign_type.
			signature.update(content.getBytes(charset));
			byte[] signed = signature.sign();
			signString = Base64Util.encode(signed, signed.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signString;
	}

	/**
	 * 验签
	 * @param content 签名内容
	 * @param sign base64编码的签名
	 * @param publicKey base64编码的公钥
	 * @return 是否验签通过
	 */
	public static boolean verify(String content, String sign, String publicKey) {
		
		String charset = "utf-8";
		String signatureAlgorithm = "SHA1WithRSA";

		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodeKey = Base64Util.decode(publicKey);
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodeKey));

			java.security.Signature signature = java.security.Signature.getInstance(signatureAlgorithm);
			signature.initVerify(pubKey);
			signature.update(content.getBytes(charset));
			// A malformed key or signature throws, is logged, and makes the method return false,
			// the same as a mismatch.
			return signature.verify(Base64Util.decode(sign));

		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		return false;
	}
}
