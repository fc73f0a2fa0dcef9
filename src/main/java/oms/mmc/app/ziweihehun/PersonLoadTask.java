/*
 * Loads the person list in the background. It reads all persons from UserDataStore, keeps the
 * saved ones and drops duplicates with the same name, gender and date string. It then returns
 * either the men or the women, depending on the activity's gender extra. The activity is held
 * through a weak reference and checked on both threads; its loading flag is raised in the
 * background and cleared after delivery.
 */
package oms.mmc.app.ziweihehun;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;

final class PersonLoadTask extends AsyncTask<Object, Object, List> {
    private Context context;
    final WeakReference<PersonListActivity> activityRef;

    public PersonLoadTask(Context context) {
        this.context = context;
        // The context must be a PersonListActivity, or this cast throws ClassCastException.
        this.activityRef = new WeakReference<>((PersonListActivity) context);
    }

    /**
     * A linear scan, so building a list of n people can take about n squared comparisons; two
     * entries match only when name, gender and date string are all equal.
     */
    private static boolean containsPerson(List<PersonMap> list, PersonMap personMap) {
        boolean found = false;
        String name = personMap.getName();
        int gender = personMap.getGender();
        String dateString = personMap.getString("person_date_str");
        int i = 0;
        while (true) {
            if (i >= list.size()) {
                break;
            }
            PersonMap other = list.get(i);
            if (name.equals(other.getName()) && gender == other.getGender() && dateString.equals(other.getString("person_date_str"))) {
                found = true;
                break;
            }
            i++;
        }
        return found;
    }

    @Override // android.os.AsyncTask
    protected final List doInBackground(Object[] objArr) {
        PersonListActivity personListActivity = this.activityRef.get();
        if (personListActivity == null || personListActivity.isFinishing()) {
            return null;
        }
        personListActivity.loading = true;
        // When the gender extra is missing, the value is -1, which falls into the female branch of
        // the final choice.
        int gender = personListActivity.getIntent().getIntExtra("gender", -1);
        // The person cursor is handed to the activity before the lists are built.
        PersonListActivity.updateCursor(personListActivity, UserDataStore.getInstance(this.context).query(UserDataStore.personUri));
        List<PersonMap> allPersons = UserDataStore.getAllPersons(this.context);
        List<PersonMap> males = new ArrayList<>();
        List<PersonMap> females = new ArrayList<>();
        for (int i = 0; i < allPersons.size(); i++) {
            PersonMap personMap = allPersons.get(i);
            // Gender 1 counts as male; every other value is grouped with the females, and unsaved
            // entries are dropped on both sides.
            if (personMap.getGender() == 1) {
                if (personMap.getBoolean("is_saved") && !containsPerson(males, personMap)) {
                    males.add(personMap);
                }
            } else if (personMap.getBoolean("is_saved") && !containsPerson(females, personMap)) {
                females.add(personMap);
            }
        }
        // Both lists are built but only one is returned: gender 1 returns the men, while 0 or -1
        // returns the women.
        return gender == 1 ? males : females;
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(List list) {
        List list2 = list;
        PersonListActivity personListActivity = this.activityRef.get();
        // If the activity is gone or finishing, nothing is shown and the loading flag is left
        // unchanged.
        if (personListActivity == null || personListActivity.isFinishing()) {
            return;
        }
        personListActivity.loading = false;
        if (list2 != null) {
            personListActivity.adapter.setPersons(list2);
        }
    }
}
