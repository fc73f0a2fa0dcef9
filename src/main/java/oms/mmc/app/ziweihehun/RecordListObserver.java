package oms.mmc.app.ziweihehun;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Calls access$000 whenever the observed record content changes.
 */
final class RecordListObserver extends ContentObserver {
    final RecordListActivity activity;

    RecordListObserver(RecordListActivity recordListActivity, Handler handler) {
        super(handler);
        this.activity = recordListActivity;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean z) {
        RecordListActivity.access$000(this.activity);
    }
}
