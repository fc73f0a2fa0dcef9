/*
 * Feeds a list on the custom divination screen with one row per stored person, showing the name,
 * the birth-date string and a check image. Rows are recycled through a PersonItemHolder kept in
 * the view's tag, so child views are looked up only when a row is first inflated. The checked
 * image follows checkedId, set through setCheckedId. Rows show a new value only when getView runs
 * for them again.
 */
package oms.mmc.app.ziweihehun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import oms.mmc.user.PersonMap;

/**
 * 紫微斗数定制界面之人员信息列表表
 * 
 * 
 */
final class DingZhiPersonAdapter extends BaseAdapter {
	final ZiWeiHeHunDingZhiActivity activity;

	LayoutInflater inflater;
	List<PersonMap> persons;
	/**
	 * Null means no row is drawn as checked.
	 */
	String checkedId = null;

	public final void setCheckedId(String checkedId) {
		this.checkedId = checkedId;
	}

	/**
	 * 初始化校验列表
	 * 
	 * @param context
	 */
	public DingZhiPersonAdapter(ZiWeiHeHunDingZhiActivity activity,
			Context context, List persons) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.persons = persons;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonMap person = persons.get(position);
		PersonItemHolder holder;
		// A null convertView means there is no row to reuse. A new row is inflated, and its child
		// views are found once and cached in the holder.
		if (convertView == null) {
			holder = new PersonItemHolder(this);

			convertView = inflater.inflate(
					R.layout.script_main_person_clickitem, null);

			holder.avatar = (ImageView) convertView
					.findViewById(R.id.script_main_person_clickitem_avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.script_main_person_clickitem_name);
			holder.extra = (TextView) convertView
					.findViewById(R.id.script_main_person_clickitem_extra);
			holder.date = (TextView) convertView
					.findViewById(R.id.script_main_person_clickitem_date);
			holder.check = (ImageView) convertView
					.findViewById(R.id.script_main_person_clickitem_check);
			holder.row = (LinearLayout) convertView
					.findViewById(R.id.script_main_person_clickitem_row);
			convertView.setTag(holder);
		} else {
			holder = (PersonItemHolder) convertView.getTag();
		}

		holder.name.setText(person.getName());
		// The date is the stored display string, shown unchanged.
		String date = person.getString("person_date_str");
		holder.date.setText(date);

		// These are set on every bind, so a recycled row never keeps visibility state from an
		// earlier person.
		holder.extra.setVisibility(View.GONE);
		holder.check.setVisibility(View.VISIBLE);
		holder.row.setVisibility(View.VISIBLE);

		String personId = activity.preferences.getString("person_id", null);
		if (personId != null && personId.equals(person.getID())) {
			holder.check.setBackgroundResource(R.drawable.script_checkbox_1);
		} else {
			holder.check.setBackgroundResource(R.drawable.script_checkbox_2);
		}

		// 判断是否选择
		if (checkedId != null && checkedId.equals(person.getID())) {
			holder.check.setBackgroundResource(R.drawable.script_checkbox_1);
		} else {
			holder.check.setBackgroundResource(R.drawable.script_checkbox_2);
		}

		return convertView;
	}
}
