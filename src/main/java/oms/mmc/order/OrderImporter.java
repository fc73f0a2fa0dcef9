/*
 * Finds order files named after the app's package in the external storage root and the Downloads
 * directory, then imports each one. importFile lets OrderFile decrypt and verify the file and list
 * its items. Each item goes to importEntry, which looks up the handler class for its type in
 * HandlerRegistry, creates it by reflection and runs it. A file is deleted only when it verifies
 * and every item succeeds, or when it yields no items; otherwise it stays for a later call.
 */
package oms.mmc.order;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.order.handler.HandlerRegistry;
import oms.mmc.order.handler.OrderFile;
import oms.mmc.order.handler.OrderHandler;
import oms.mmc.order.handler.OrderItem;
import oms.mmc.util.Logger;

/**
 * orders文件导入器
 */
public final class OrderImporter {

	/**
	 * 进行导入某文件夹的操作;导入失败也要做文件删除(已导入或不被接受的数据)
	 * @param context
	 */
	public static void importOrders(final Context context) {
		List<String> paths = new ArrayList<String>();
	    String root = Environment.getExternalStorageDirectory().getAbsolutePath();//sdcard根目录
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        paths.add(root);
	    }
	    File pubDir = null;
	    // From API 8 the public Downloads directory comes from the platform; below that, the
	    // root's Download folder is used, so exactly one of these two branches runs.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
	        pubDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	        if (pubDir.exists()) {
	            paths.add(pubDir.getAbsolutePath());
	        }
	    }
	    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
	        pubDir = new File(root, "Download");
	        if (pubDir.exists()) {
	            paths.add(pubDir.getAbsolutePath());
	        }
	    }
	    List<File> list = new ArrayList<File>();
	    if (paths.size() != 0) {
	        String packageName = context.getPackageName();
	        for (int i = 0; i < paths.size(); i++) {
	            String path = paths.get(i);
	            // The candidate is a child named exactly as the package, e.g. root /sdcard and
	            // package a.b give /sdcard/a.b.
	            File file = new File(path, packageName);
	            if (file.exists()) {
	                list.add(file);
	            }
	        }
	    }
		if (!list.isEmpty()) {
			for (File file : list) {
				importFile(context, file);
			}

		}
	}

	/**
	 * 导入文件
	 * @param file
	 */
	private static void importFile(Context context,File file) {
		OrderFile aof = new OrderFile(context,file);
		if (aof.loadAndVerify()) {
			List<OrderItem> items = aof.parseOrders();
			// An empty list, which is also what a missing or unparsable orders field yields,
			// deletes the file at once.
			if (!items.isEmpty()) {
				boolean success = true;
				// Every item is attempted even after a failure, and one failure is enough to keep
				// the file.
				for (OrderItem item : items) {
					boolean result = importEntry(context, item);
					if (!result) {
						Logger.warn("导入失败:"+"type="+item.getType()+":"+"data="+item.getData());
						success = false;
					}
				}
				//文件不再使用了
				if (success) {
					file.delete();
				}
			}else file.delete();
		}else{
			Logger.warn("效验不通过：" + file.getAbsolutePath());
		}
	}

	/**
	 * 导入单条数据
	 * @param context
	 * @param item
	 * @return
	 */
	private static boolean importEntry(Context context,OrderItem item) {
		HandlerRegistry handlerRegistry = new HandlerRegistry();
		Class<?> clazz = handlerRegistry.findHandler(item.getType());
		boolean result = false;
		if (clazz != null) {
			try {
			    // Needs a public no-argument constructor; failures here or inside handle are
			    // logged and count as false, as does an unknown type.
			    OrderHandler handler = (OrderHandler) clazz.newInstance();
			    handler.setOrderItem(item);
				result = handler.handle(context);
			} catch (Exception e) {
				Logger.warn(e.getMessage(), e);
			}
		}
		return result;
	}

}
