package oms.mmc.app.ziweihehun;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the whole record list whenever the observed record content changes.
 */
final class RecordListObserver extends ContentObserver {
    final RecordListActivity activity;

    RecordListObserver(RecordListActivity recordListActivity, Handler handler) {
        super(handler);
        this.activity = recordListActivity;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean selfChange) {
        this.activity.loadRecords(true);
    }
}
