/*
 * Input stream that decrypts another stream with AES as it is read. The constructor builds a
 * decrypting Cipher from the raw key bytes and wraps the source in a CipherInputStream, and every
 * read and close is passed on to it. Closing this stream also closes the source. A key length that
 * AES does not accept makes the constructor throw InvalidKeyException.
 */
package oms.mmc.signature;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 使用AES算法解密的输入流
 */
public final class AesDecryptingInputStream extends InputStream {
	/**
	 * 构建实例.
	 * 
	 * @param key
	 *            密钥
	 * @param in
	 *            加密后的数据流
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 */
	public AesDecryptingInputStream(byte[] key, InputStream in)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		// Only the algorithm name is given, so mode and padding are the provider's defaults and
		// must match how the data was encrypted.
		final Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		cipherStream = new CipherInputStream(in, cipher);
	}

	CipherInputStream cipherStream;

	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException {
		// Returns -1 at the end of the decrypted data; the cipher strips its padding once the
		// source ends.
		return cipherStream.read();
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[])
	 */
	public int read(byte[] buffer) throws IOException {
		return cipherStream.read(buffer);
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] buffer, int offset, int length) throws IOException {
		return cipherStream.read(buffer, offset, length);
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#close()
	 */
	public void close() throws IOException {
		cipherStream.close();
	}
}
