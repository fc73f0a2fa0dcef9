/*
 * Handles the confirm button of the person-list delete dialog for one fixed position. The person
 * is removed from storage, from the activity's list and from the shown rows, and then the dialog
 * closes. If that person was the checked one, the check first moves to the sample person.
 */
package oms.mmc.app.ziweihehun;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;

/**
 * 紫微斗数之人物清单清除事件
 * 
 * 
 */
final class DeleteUserClickListener implements
		DialogInterface.OnClickListener {
	final ZiWeiHeHunUserActivity activity;
	
	// 被删除人物的位置
	private final int position;

	DeleteUserClickListener(ZiWeiHeHunUserActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PersonMap personinfo = this.activity.persons.get(position);
		SharedPreferences sp = this.activity.getSharedPreferences(
				"user_checked_sharedpref", Context.MODE_PRIVATE);
		String selected = sp.getString("checked_user_id", null);
		// 删除的是当前选中的人时，改为选中示例人物
		if (selected != null && personinfo.getID().equals(selected)) {
			sp.edit().putString("checked_user_id", activity.samplePersonId)
					.commit();
		}
		UserDataStore.deletePerson(this.activity, personinfo);
		// Removing by index relies on the list not having shifted since this listener was built
		// for the position.
		this.activity.persons.remove(position);
		this.activity.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
