/*
 * Loads records for RecordListActivity in one of two ways. With refresh set, it returns the full
 * list for onPostExecute to swap in. Otherwise it walks the record cursor and publishes records
 * two at a time, so the adapter grows as rows are read. The cursor is handed to the activity in
 * both cases; the loading flag is set in the background and cleared in onPostExecute.
 */
package oms.mmc.app.ziweihehun;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;

final class RecordLoadTask extends AsyncTask<Object, RecordMap, List> {
    private Context context;
    final boolean refresh;
    final WeakReference<RecordListActivity> activityRef;

    public RecordLoadTask(Context context, boolean refresh) {
        this.context = context;
        this.refresh = refresh;
        this.activityRef = new WeakReference<>((RecordListActivity) context);
    }

    @Override // android.os.AsyncTask
    protected final List doInBackground(Object[] params) {
        RecordListActivity recordListActivity = this.activityRef.get();
        if (recordListActivity == null || recordListActivity.isFinishing()) {
            return null;
        }
        recordListActivity.loading = true;
        Cursor cursor = UserDataStore.getInstance(this.context).query(UserDataStore.recordUri);
        recordListActivity.setCursor(cursor);
        if (this.refresh) {
            return UserDataStore.getAllRecords(recordListActivity);
        }
        // Pairing trace for records a, b, c: a goes to slot 0; b fills slot 1, so [a, b] is
        // published; c goes to slot 0; the end of the cursor then publishes [c, null]. With an
        // even count the last batch is [null, null], which addRecords skips.
        if (cursor.moveToFirst()) {
            int slot = 0;
            RecordMap[] pair = new RecordMap[2];
            // Publish records in pairs while walking the cursor
            while (true) {
                if (cursor.isAfterLast()) {
                    publishProgress(pair);
                    break;
                } else if (recordListActivity.isFinishing()) {
                    // Stopping because the activity is finishing drops any partly filled pair.
                    break;
                } else {
                    RecordMap record = UserDataStore.cursorToRecord(recordListActivity, cursor);
                    // A row that cursorToRecord cannot turn into a record is skipped without using
                    // a slot.
                    if (record != null) {
                        pair[slot] = record;
                        if (slot + 1 >= pair.length) {
                            publishProgress(pair);
                            pair = new RecordMap[2];
                            slot = 0;
                        } else {
                            slot++;
                        }
                    }
                    cursor.moveToNext();
                }
            }
        }
        // The streaming path always returns null, because its records were already delivered
        // through progress updates.
        return null;
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(List list) {
        RecordListActivity recordListActivity = this.activityRef.get();
        if (recordListActivity != null) {
            recordListActivity.loading = false;
            // Only a refresh result replaces the list; the loading flag is cleared even when the
            // activity is finishing.
            if (recordListActivity.isFinishing() || !this.refresh || list == null) {
                return;
            }
            recordListActivity.adapter.setRecords(list);
        }
    }

    @Override // android.os.AsyncTask
    protected final void onProgressUpdate(RecordMap[] pair) {
        RecordListActivity recordListActivity = this.activityRef.get();
        if (recordListActivity == null || recordListActivity.isFinishing()) {
            return;
        }
        recordListActivity.adapter.addRecords(pair);
    }
}
