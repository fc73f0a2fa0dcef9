/*
 * Process-wide holder that records whether the analytics SDK can be used. init builds the single
 * instance, which counts as enabled only when an app key is found in the metadata and the SDK's
 * DownloadingService class loads. getInstance throws until init has run, so isUmengEnabled must be
 * called after init. Calling init again replaces the instance.
 */
package oms.mmc.launcher;

import android.content.Context;

import oms.mmc.util.IntentUtil;
import oms.mmc.util.Logger;

/**
 * 用于Umeng统计的辅助类
 */
public class UmengHelper {

	static UmengHelper instance = null;
	
	boolean enabled = false;
	
	private UmengHelper(Context context) {
		enabled = getAppKey(context) != null;
		if(enabled) {
			try {
				Class.forName("com.umeng.common.net.DownloadingService");
			} catch (ClassNotFoundException e) {
				Logger.error("请检查是否加入了友盟的SDK！", e);
				enabled = false;
			}
		}
	}
	
	public final boolean isEnabled() {
		return enabled;
	}
	
	public static UmengHelper getInstance() {
		synchronized (UmengHelper.class) {
			if(instance == null) {
				throw new NullPointerException("please first init Umeng");
			}
			return instance;
		}
	}
	
	public static void init(Context context) {
		synchronized (UmengHelper.class) {
			instance = new UmengHelper(context);
		}
	}
	
	public static String getChannel(Context context) {
	    // Tries IntentUtil.getMetaData first and falls back to readMetaData when that gives null;
	    // getAppKey follows the same order.
	    String channel = IntentUtil.getMetaData(context, "UMENG_CHANNEL");
		if(channel == null) {
		   channel = IntentUtil.readMetaData(context, "UMENG_CHANNEL");
		}
		return channel;
	}
	
	public static String getAppKey(Context context) {
        String appkey = IntentUtil.getMetaData(context, "UMENG_APPKEY");
        if(appkey == null) {
            appkey = IntentUtil.readMetaData(context, "UMENG_APPKEY");
        }
        return appkey;
    }
	
	public static boolean isUmengEnabled() {
		return getInstance().isEnabled();
	}

}
