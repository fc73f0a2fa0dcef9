/*
 * Dialog confirm handler that removes one record from UserDataStore; it does not touch any adapter
 * or list itself.
 */
package oms.mmc.app.ziweihehun;

import android.content.DialogInterface;

import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;

final class RecordDeleteListener implements DialogInterface.OnClickListener {
    private final RecordMap record;
    final RecordListActivity activity;

    RecordDeleteListener(RecordListActivity recordListActivity, RecordMap recordMap) {
        this.activity = recordListActivity;
        this.record = recordMap;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        UserDataStore.deleteRecord(this.activity, this.record);
    }
}
