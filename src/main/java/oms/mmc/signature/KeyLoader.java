/*
 * Picks the app's key bytes from an asset chosen by the first signing certificate. The
 * certificate's SHA-1 comes from Sha1Util as uppercase hex and is compared with equals, so the
 * table entries must stay uppercase. readFully buffers a whole asset in memory, and the callers
 * close each stream once it has been read.
 */
package oms.mmc.signature;

import android.content.Context;
import android.content.pm.Signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 此类为匹配签名获得密钥的类
 */
public final class KeyLoader {

	/** 用签名的SHA1密文进行校验 */
	private static final String[] SIGNATURE_HASHES = {
		  "67F9AFC6729316FEDFBE540A68BD481774CDB695", // 调试版
		  "30077724CFC8CAB51E48C954285C7D783AD01E46", // 其他版
		  "C861143660C3428FEC1AB60479C8B244EBFA6710", // 算命版
		  "D4DED8EC2787459479F4325DA6AD8E2C9993F702", // 独立版
		};
	
	/**
	 * 根据当前应用的签名选择对应的密钥文件并用签名公钥解密，
	 * 签名不匹配时直接读取 simple_key.dat
	 */
	public static byte[] loadKey(Context context)
	    throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
	        IllegalBlockSizeException, NoSuchPaddingException {
		
		byte[] keyBytes = null;
		// Only the first signature is used, and both the public key and the hash come from its
		// encoded certificate bytes.
		final Signature sig = CertificateUtil.getSignatures(context,context.getPackageName())[0];
		PublicKey rootKey = CertificateUtil.parsePublicKey(sig.toByteArray());
		String hash = Sha1Util.sha1Hex(sig.toByteArray());
		
		// Each matched hash index selects one asset file; the final else reads the key bytes
		// without any decryption.
		if (SIGNATURE_HASHES[0].equals(hash)) {
			keyBytes = decryptAsset(context, "debug_key.dat", rootKey);
		} else if(SIGNATURE_HASHES[2].equals(hash)) {
			keyBytes = decryptAsset(context, "suanming_key.dat", rootKey);
		} else if(SIGNATURE_HASHES[3].equals(hash)) {
			keyBytes = decryptAsset(context, "duliban_key.dat", rootKey);
		} else if(SIGNATURE_HASHES[1].equals(hash)) {
			keyBytes = decryptAsset(context, "other_key.dat", rootKey);
		} else {
		    InputStream inputStream = context.getAssets().open("simple_key.dat");
		    keyBytes = readFully(inputStream);
		    inputStream.close();
		}
		return keyBytes;
	}
	
	/**
	 * 对资源文件进行解密，先读入内存然后解密
	 * 
	 * @param context
	 * @param string
	 * @param rootKey
	 * @return 返回解密的原文
	 */
	private static byte[] decryptAsset(Context context, String string,
	        PublicKey rootKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        InputStream in = context.getAssets().open(string);
        final byte[] ciphertext = readFully(in);
        in.close();
        // Decrypting with the certificate's public key needs data that was encrypted with the
        // matching private key. doFinal handles the whole ciphertext as one RSA block, so each
        // asset must fit within the key's modulus size.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rootKey);
        return cipher.doFinal(ciphertext);
    }
	
	/**
     * Returns the contents of the InputStream in a byte array. The stream is
     * not closed after reading.
     * 
     * @param in The InputStream to read the bytes from.
     * @return A byte array with the contents of the stream.
     * @throws IOException
     */
	 private static byte[] readFully(final InputStream in) throws IOException {
		    final byte[] buffer = new byte[1024];
		    ByteArrayOutputStream out = new ByteArrayOutputStream();
		    // Reads in chunks of up to 1024 bytes until read returns -1, writing only the c bytes
		    // actually read; a 2500-byte asset might take reads of 1024, 1024 and 452 bytes.
		    for (int c; (c = in.read(buffer)) != -1;) {
		      out.write(buffer, 0, c);
		    }
		    return out.toByteArray();
	  }
}
