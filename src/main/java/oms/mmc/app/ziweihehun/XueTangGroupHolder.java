/*
 * Caches the title and icon views of one group row in the expandable list, for reuse.
 */
package oms.mmc.app.ziweihehun;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 紫微婚恋功能，群组数据加载类
 * 
 * 
 */
final class XueTangGroupHolder {
	final XueTangActivity activity;
	
	TextView title;
	ImageView icon;
	
	XueTangGroupHolder(XueTangActivity activity){
		this.activity = activity;
	}
}
