/*
 * Caches the child views of one person row, so a recycled row can be refilled without searching
 * its view tree again.
 */
package oms.mmc.app.ziweihehun;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 紫微斗数人物填写展示类
 * 
 * 
 */
final class PersonItemHolder {
	final DingZhiPersonAdapter adapter;
	
	ImageView avatar;
	TextView name;
	TextView date;
	TextView extra;
	ImageView check;
	LinearLayout row;
	
	PersonItemHolder(DingZhiPersonAdapter adapter){
		this.adapter = adapter;
	}
}
