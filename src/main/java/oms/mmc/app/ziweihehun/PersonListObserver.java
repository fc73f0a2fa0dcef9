/*
 * Content observer that reloads the person list through loadPersons whenever the watched content
 * changes. Callbacks arrive on the thread of the Handler given to the constructor, and selfChange
 * is ignored.
 */
package oms.mmc.app.ziweihehun;

import android.database.ContentObserver;
import android.os.Handler;

final class PersonListObserver extends ContentObserver {
    final PersonListActivity activity;

    PersonListObserver(PersonListActivity personListActivity, Handler handler) {
        super(handler);
        this.activity = personListActivity;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean selfChange) {
        this.activity.loadPersons();
    }
}
