/*
 * Caches the five views of one person row, including the check mark, along with the adapter that
 * created it.
 */
package oms.mmc.app.ziweihehun;

import android.widget.ImageView;
import android.widget.TextView;

final class UserPersonViewHolder {
    ImageView avatarView;
    ImageView checkView;
    TextView dateView;
    TextView genderView;
    TextView nameView;
    final UserPersonAdapter adapter;

    UserPersonViewHolder(UserPersonAdapter userPersonAdapter) {
        this.adapter = userPersonAdapter;
    }
}
