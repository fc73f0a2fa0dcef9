package oms.mmc.app.ziweihehun;

import android.content.DialogInterface;

import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;

/**
 * Deletes one person after the dialog is confirmed.
 */
final class PersonDeleteListener implements DialogInterface.OnClickListener {
    private final PersonMap person;
    final PersonListActivity activity;

    PersonDeleteListener(PersonListActivity personListActivity, PersonMap personMap) {
        this.activity = personListActivity;
        this.person = personMap;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The store delete comes first. The in-memory list is then edited and the adapter
        // notified, so the row goes without a reload.
        UserDataStore.deletePerson(this.activity.getApplicationContext(), this.person);
        this.activity.personList.remove(this.person);
        this.activity.adapter.notifyDataSetChanged();
    }
}
