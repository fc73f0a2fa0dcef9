/*
 * Caches the views of one record row: the left side, filled from the gender-1 person, the right
 * side, the selected marker, and a reference to the owning activity.
 */
package oms.mmc.app.ziweihehun;

import android.widget.ImageView;
import android.widget.TextView;

final class RecordViewHolder {
    ImageView leftIcon;
    TextView leftName;
    TextView leftDate;
    ImageView rightIcon;
    TextView rightName;
    TextView rightDate;
    ImageView selectedIcon;
    final RecordListActivity activity;

    RecordViewHolder(RecordListActivity recordListActivity) {
        this.activity = recordListActivity;
    }
}
