/*
 * Helpers that read an installed package's signing certificates from the package manager and turn
 * an encoded X.509 certificate into its public key. KeyLoader and SignatureVerifier chain them:
 * signatures from getSignatures feed both parsePublicKey and the SHA-1 hash.
 */
package oms.mmc.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import oms.mmc.util.Logger;

/**
 * 对证书的操作
 */
public final class CertificateUtil {

	/**
	 * 根据证书编码来生成公钥对象
	 * 
	 * @param encodedCertificate
	 * @return 公钥，解析失败时为null
	 */
	public static PublicKey parsePublicKey(byte[] encodedCertificate) {
		PublicKey key = null;
		try {
			// generateCertificate reads a single certificate from the bytes. Malformed data raises
			// CertificateException, which is printed here and leaves key null.
			final CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			final X509Certificate x509 = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(
							encodedCertificate));
			key = x509.getPublicKey();
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return key;
	}
	
	/**
	 * 获得签名文件
	 * 
	 * @param context
	 * @param packageName
	 * @return 签名，找不到包时为null
	 */
	public static Signature[] getSignatures(Context context, String packageName) {
        Signature[] signatures = null;
        PackageManager pm = context.getPackageManager();
        try {
            // GET_SIGNATURES is required for packageInfo.signatures to be filled. An unknown
            // package name is logged.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
          Logger.error(e.getMessage(), e);
        }
        return signatures;
    }
}
