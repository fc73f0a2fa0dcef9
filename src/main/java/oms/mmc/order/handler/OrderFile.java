/*
 * Reads an order file whole, decrypts it with AES using the key from KeyLoader, and parses the
 * text as a JSON object with packageName, orders and sign fields. loadAndVerify must run first
 * because it fills json; before that, the private getters fail checkLoaded, log and return null.
 * The file is accepted when packageName equals the app's package and sign is a valid RSA signature
 * over the orders text. parseOrders then turns that text into OrderItems. json is set even when
 * verification fails, so callers must check the result before parsing.
 */
package oms.mmc.order.handler;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import oms.mmc.order.SignatureVerifier;
import oms.mmc.signature.KeyLoader;
import oms.mmc.util.Logger;

/**
 * orders文件处理类
 */
public final class OrderFile {
	private File file;
	private JSONObject json;
	private Context context;

	/**
	 * Constructor
	 * @param context 上下文参数对象
	 * @param file 文件
	 */
	public OrderFile(Context context, File file) {
		this.context = context;
		this.file = file;
	}

	/**
	 * 检查加载
	 */
	private void checkLoaded() {
		// The NullPointerException is caught by each getter, which then returns null.
		if (json == null) {
		    //尚未加载JSON数据
			throw new NullPointerException("please check order at first!!");
		}
	}

	/**
	 * 包名
	 * @return
	 */
	private String getPackageName() {
		String packageName = null;
		try {
		    //检查加载
			checkLoaded();
			//从json中读取
			packageName = json.getString("packageName");
		} catch (Exception e) {
			Logger.warn(e.getMessage(), e);
		}
		return packageName;
	}

	/**
	 * 订单,体现在格式化文本中
	 * @return
	 */
	private String getOrders() {
		String orders = null;
		try {
		    //检查加载
			checkLoaded();
			//从json中读取
			orders = json.getString("orders");
		} catch (Exception e) {
			Logger.warn(e.getMessage(), e);
		}
		return orders;
	}

	/**
	 * 签名,体现在格式化文本中
	 * @return
	 */
	private String getSign() {
		String sign = null;
		try {
		    //检查加载
			checkLoaded();
			//从json中读取
			sign = json.getString("sign");
		} catch (Exception e) {
			Logger.warn(e.getMessage(), e);
		}
		return sign;
	}

	/**
	 * 解析文件并经过校验:签名判断
	 * @return {@code true} 文件可以接受
     * <br/>{@code false} 文件不接受
	 */
	public final boolean loadAndVerify() {
	    //判断文件和路径
		if (file != null && file.exists()) {
		    try {
	            //建立输入流:文件输入流
	            InputStream fileIS = new FileInputStream(file);
	            //建立输出流
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            int b = -1;
	            //循环读取文件内容
	            byte[] buf = new byte[1024];
	            // read returns -1 at end of file; each pass appends only the b bytes actually
	            // read.
	            while ((b = fileIS.read(buf)) > -1) {
	                bos.write(buf, 0, b);
	            }
	            byte[] decodeBody = bos.toByteArray();
	            fileIS.close();
	            //秘钥加载
	            byte[] keyBody = KeyLoader.loadKey(context);
	            //算法
	            SecretKeySpec scks = new SecretKeySpec(keyBody, "AES");
	            //AES解密器
	            Cipher decipher = Cipher.getInstance("AES");
	            // Plain "AES" uses the provider's default mode and padding, so the file must be
	            // encrypted with that same transformation.
	            decipher.init(Cipher.DECRYPT_MODE, scks);
	            //解密
	            byte[] plainBody = decipher.doFinal(decodeBody);
	            String textBody = new String(plainBody, "UTF-8");
	            json = new JSONObject(textBody);

                // 判断packagename是否一致
                if (context.getPackageName().equals(getPackageName())) {
                    // public key
                    String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxlM8NLI0TJwph73tMJaeoDF7JbrUNV/6mmEuO2kddZXhKxXagmzUjAzpbXBYHfJjIar5TvY9AuX7Hmq8r68iFAL9LJsucH5Xu4c7y/k5yJb4JnQw3xuSHEAGA6eCiiJvq3UFYiegLGIG9XR8f/Xt7RgYQX+fCLgvhJEDfYL60zQIDAQAB";
                    // The signature covers the orders string exactly as stored, so any change to
                    // its text, even spacing, makes verification fail.
                    String data = getOrders();
                    String sign = getSign();
                    return SignatureVerifier.verifySignature(data, sign, key);
                }
            } catch (Exception e) {
                Logger.warn(e.getMessage(), e);
            }
        }
		return false;
	}

	/**
	 * 解析订单集合:解析文本成为对象OrderItem列表
	 * @return 订单列表
	 */
	public final List<OrderItem> parseOrders() {
		String orders = getOrders();
		List<OrderItem> orderItems = new ArrayList<OrderItem>();
		// A missing or empty orders field gives an empty list, never null.
		if (orders != null && !"".equals(orders)) {
			try {
				JSONArray ordersArray = new JSONArray(orders);
				for (int i = 0; i < ordersArray.length(); i++) {
				    // Each entry has its own try, so a malformed entry is logged and skipped while
				    // the rest still load.
				    try {
                        JSONObject ordersJO = (JSONObject) ordersArray.get(i);
                        //订单数据类型
                        String appType = ordersJO.getString("apptype");
                        String appData = ordersJO.getString("appdata");
                        orderItems.add(new OrderItem(appType, appData));
                    } catch (JSONException e) {
                        Logger.warn(e.getMessage(), e);
                    }
				}
			} catch (JSONException e) {
				Logger.warn(e.getMessage(), e);
			}
		}
		return orderItems;
	}
}
