/*
 * Saves an OrderMap as one row of the ordermap table. The map is Java-serialized, a CRC32 checksum
 * string of the bytes is computed, and both go into ContentValues with the ids and timestamps.
 * insert is the only public entry and goes through a lazily built singleton that owns the
 * OrderDbHelper; observers of ORDER_URI are notified only when the row was written.
 */
package oms.mmc.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import oms.mmc.signature.Crc32Util;
import oms.mmc.util.Logger;

/**
 * 订单存储
 */
public class OrderStore {

    /** URI */
	public static final Uri ORDER_URI = Uri.parse("content://oms.mmc.database.order.provider/order");

	/**
	 * Created on first use and kept; the Context given on that first call is the one held
	 * afterwards.
	 */
	static OrderStore instance = null;
    /** DB */
	OrderDbHelper dbHelper = null;
	Context context;
	
	/**
	 * 实例化
	 * @param context
	 */
	private OrderStore(Context context) {
		this.context = context;
		dbHelper = new OrderDbHelper(context);
	}

	/**
	 * 把OrderMap对象转换成ContentValues对象，以方便对数据库做插入、修改等操作
	 * @param orderId 订单ID
	 * @param map 订单Map
	 * @param data_fp 订单指纹
	 * @param appid 应用ID
	 * @param ct 创建时间
	 * @param ut 更新时间
	 * @return  转换后获得ContentValues对象，如果生成失败，则返回null
	 */
	private static ContentValues buildValues(String orderId, OrderMap map, final String data_fp, String appid, long ct, long ut) {
		ContentValues values = new ContentValues();
		byte[] mapByte = serializeMap(map);
		
		String orderfp = null;
	    // A RuntimeException from the checksum yields null, which insert turns into a
	    // NullPointerException for its caller.
	    try {
	        orderfp = Crc32Util.checksum(mapByte);
	    } catch (RuntimeException e) {
	    	Logger.error(e.getMessage(), e);
	        return null;
	    }

	    values.put("order_id", orderId);
	    values.put("mapdata", mapByte);
	    values.put("version", 1);
	    // data_fp receives the checksum computed here, while order_fp receives the fingerprint
	    // passed in.
	    values.put("data_fp", orderfp);
	    values.put("order_fp", data_fp);
	    values.put("appid", appid);
	    values.put("ct", ct);
	    values.put("ut", ut);
		return values;
	}

	/**
	 * 插入订单
	 * @param context
	 * @param map
	 * @return
	 */
	public static Uri insert(final Context context, final OrderMap map) {
		if (map == null) {
			throw new NullPointerException("OrderMap不能为空!");
		}
		long ct = System.currentTimeMillis();
		long ut = System.currentTimeMillis();
		ContentValues values = buildValues(map.getOrderId(), map, map.getFingerPrint(), map.getAppId(), ct, ut);
		if (values == null) {
			throw new NullPointerException("OrderMap数据异常!");
		}
		OrderStore store = getInstance(context);
		SQLiteDatabase db = store.dbHelper.getWritableDatabase();
		// db.insert returns -1 on failure; the Uri is built either way, so a last segment of -1
		// marks a failed insert.
		long insertedId = db.insert("ordermap", null, values);
		if (insertedId != -1) {
			store.context.getContentResolver().notifyChange(ORDER_URI, null, false);
		}
		return Uri.withAppendedPath(ORDER_URI, String.valueOf(insertedId));
	}

	/**
	 * 根据Context获得OrderStore单例模式对象;同步锁
	 * @param context
	 * @return
	 */
	private static OrderStore getInstance(final Context context) {
		synchronized (OrderStore.class) {
			if (instance == null || instance.dbHelper == null) {
				instance = new OrderStore(context);
			}
			return instance;
		}
	}

	/**
	 * 序列化OrderMap
	 * @param map map
	 * @return 成功获得字节数组；异常为NULL
	 */
	private static byte[] serializeMap(OrderMap map) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] data = null;
		try {
			// OrderMap and everything it holds must be Serializable; otherwise writeObject throws
			// an IOException and null is returned.
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(map);
			out.flush();
			out.close();
			data = bos.toByteArray();
		} catch (IOException e) {
			Logger.error(e.getMessage(), e);
		}
		return data;
	}

}
