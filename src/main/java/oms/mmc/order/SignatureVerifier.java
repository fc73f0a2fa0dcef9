/*
 * Checks a SHA1-with-RSA signature: the public key is Base64 X.509 bytes, the signature is Base64,
 * and the data is checked as its UTF-8 bytes.
 */
package oms.mmc.order;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import oms.mmc.signature.Base64Util;
import oms.mmc.util.Logger;

/**
 * 订单签名验证
 */
public final class SignatureVerifier {
    /**
     * 验证Sign:内建base64解析
     * @param data 需要验证的数据
     * @param sign 签名
     * @param key 公钥
     * @return 签名是否符合
     * <br/>{@code true} 符合
     * <br/>{@code false} 不符合
     */
	public static boolean verifySignature(String data, String sign,String key) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey pulicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64Util.decode(key)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            //初始化签名
            signature.initVerify(pulicKey);
			signature.update(data.getBytes("UTF-8"));
            return signature.verify(Base64Util.decode(sign));
		} catch (Exception e) {
			// Any failure, such as bad Base64, a malformed key or null data, is logged and
			// reported as a mismatch.
			Logger.warn(e.getMessage(), e);
		}
		return false;
	}
}
