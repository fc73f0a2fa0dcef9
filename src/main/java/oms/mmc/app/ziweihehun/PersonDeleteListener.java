/*
 * Dialog confirm handler that deletes one person. If the deleted person is the checked user, it
 * first points the checked-user preference at the sample person. It then removes the person from
 * UserDataStore and from the activity's list, and refreshes the adapter.
 */
package oms.mmc.app.ziweihehun;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;

final class PersonDeleteListener implements DialogInterface.OnClickListener {
    private final PersonMap person;
    final PersonListActivity activity;

    PersonDeleteListener(PersonListActivity personListActivity, PersonMap personMap) {
        this.activity = personListActivity;
        this.person = personMap;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        SharedPreferences sp = this.activity.getSharedPreferences("user_checked_sharedpref", Context.MODE_PRIVATE);
        // A null value means no user is checked, and the preference is then left alone.
        String selected = sp.getString("checked_user_id", null);
        // 删除的是当前选中的人时，改为选中示例人物
        if (selected != null && this.person.getID().equals(selected)) {
            // commit writes synchronously, so the new choice is stored before the delete runs; if
            // no sample id is stored, the value passed is null.
            sp.edit().putString("checked_user_id", this.activity.getSharedPreferences("sample_shared",
                    Context.MODE_PRIVATE).getString("sample_person_id", null)).commit();
        }
        UserDataStore.deletePerson(this.activity.getApplicationContext(), this.person);
        this.activity.personList.remove(this.person);
        this.activity.adapter.notifyDataSetChanged();
    }
}
