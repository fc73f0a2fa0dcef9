/*
 * Backs an expandable list whose groups come from the activity's groupNames array and whose
 * children come from childItems. childItems.get(g) holds the child titles of group g. Group rows
 * cache their views in a XueTangGroupHolder tag, while child rows keep their title TextView itself
 * as the tag.
 */
package oms.mmc.app.ziweihehun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 紫微婚恋功能，列表数据加载类
 * 
 * 
 */
final class XueTangListAdapter extends BaseExpandableListAdapter {
	final XueTangActivity activity;
	
	/** 每个item的的填充器 */
	LayoutInflater inflater;

	public XueTangListAdapter(XueTangActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	private String groupName(int groupPosition) {
		return activity.groupNames[groupPosition];
	}

	public Object getGroup(int groupPosition) {
		return groupName(groupPosition);
	}

	public int getGroupCount() {
		return activity.groupNames.length;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	private String childName(int groupPosition, int childPosition) {
		// groupNames and childItems share group positions, so childItems needs one array per group
		// name.
		return activity.childItems.get(groupPosition)[childPosition];
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childName(groupPosition, childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within their group, and hasStableIds returns false.
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return activity.childItems.get(groupPosition).length;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		

		XueTangGroupHolder tag = null;
		if (convertView == null) {
			tag = new XueTangGroupHolder(this.activity);

			convertView = inflater.inflate(R.layout.xuetang_listgroup, null);
			tag.title = (TextView) convertView
					.findViewById(R.id.xuetang_listgroup_title);
			tag.icon = (ImageView) convertView
					.findViewById(R.id.xuetang_listgroup_icon);

			convertView.setTag(tag);

		} else {
			tag = (XueTangGroupHolder) convertView.getTag();
		}

		String group = groupName(groupPosition);

		tag.title.setText(group);
		// The icon is set on every bind to match the expanded state, so a recycled row never shows
		// another group's icon.
		tag.icon.setImageResource((isExpanded) ? R.drawable.xuetang_used
				: R.drawable.xuetang_unused);

		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView textview = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xuetang_listitem, null);
			textview = (TextView) convertView
					.findViewById(R.id.xuetang_listitem_title);
			// Unlike group rows, the TextView itself is the tag here, with no holder object.
			convertView.setTag(textview);
		} else {
			textview = (TextView) convertView.getTag();
		}
		String child = childName(groupPosition, childPosition);

		textview.setText(child);
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition,
			int childPosition) {
		// Every child is selectable, so child clicks reach the list's listener.
		return true;
	}

}
