/*
 * Provides null-tolerant emptiness checks and a stream copy.
 */
package oms.mmc.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 字符串与流的常用操作
 */
public final class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isBlank(CharSequence str) {
		// trim removes only characters up to U+0020, so a string made of full-width spaces is not
		// blank.
		return str == null || str.toString().trim().length() == 0;
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Neither stream is closed here; the caller owns both.
		out.flush();
	}
}
