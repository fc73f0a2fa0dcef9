/*
 * Caches the four views of one person row, so getView skips repeated findViewById lookups when a
 * row is recycled.
 */
package oms.mmc.app.ziweihehun;

import android.widget.ImageView;
import android.widget.TextView;

final class PersonListViewHolder {
    ImageView avatarView;
    TextView dateView;
    TextView genderView;
    TextView nameView;
}
