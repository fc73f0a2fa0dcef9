/*
 * Helpers for the payment flow: showing a modal progress dialog, reading a stream into one string,
 * and turning "key=value" text into a JSONObject.
 */
package oms.mmc.pay.a;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import oms.mmc.R;

import org.json.JSONObject;

/**
 * 支付工具类
 */
public final class PayUtils {

	/**
	 * 创建并显示一个进度提示框
	 * 
	 * @param context 上下文
	 * @param message 提示信息
	 */
	public static ProgressDialog createProgressDialog(Context context, CharSequence message) {

		final ProgressDialog dialog = new ProgressDialog(context, R.style.a);
		dialog.setTitle(null);
		dialog.setMessage(message);
		dialog.setIndeterminate(false);
		// The dialog can't be cancelled by the user, so the caller must keep it and dismiss it, as
		// OrderPayer.dismissProgress does.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 把输入流转换成字符串
	 * 
	 * @param in 输入流
	 * @return 字符串
	 */
	public static String readStream(InputStream in) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// readLine drops line terminators, so lines are joined without newlines. An
			// IOException returns what was read so far, and the stream is closed either way.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 解析 key=value 形式的字符串
	 * 
	 * @param result 结果字符串
	 * @param split 分隔符
	 * @return 解析后的Jsonobject
	 */
	public static JSONObject parseQuery(String result, String split) {
		JSONObject jsonObject = new JSONObject();
		try {
			// split takes a regular expression, so a separator such as "|" must be escaped.
			String[] results = result.split(split);
			for (int i = 0; i < results.length; i++) {
				String[] keyValue = results[i].split("=");
				String key = keyValue[0];
				// The value is everything after the first '=', so "a=1&b=x=y" split on "&" gives
				// a=1 and b=x=y. An entry with no '=' throws, which stops parsing and returns the
				// pairs read so far.
				String value = results[i].substring(key.length() + 1);
				jsonObject.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	
}
