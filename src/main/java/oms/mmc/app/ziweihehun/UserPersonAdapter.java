/*
 * Adapter for ZiWeiHeHunUserActivity that shows one row per person with name, date string, gender
 * label, avatar and check mark. Count, items and row data are read from the activity's persons
 * list at call time. Rows are recycled through a UserPersonViewHolder kept in the view tag.
 */
package oms.mmc.app.ziweihehun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import oms.mmc.user.PersonMap;

final class UserPersonAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * Set from the constructor but not read by the adapter's methods, which use the activity's
     * list instead.
     */
    List<PersonMap> persons;
    final ZiWeiHeHunUserActivity activity;

    public UserPersonAdapter(ZiWeiHeHunUserActivity ziWeiHeHunUserActivity, Context context, List list) {
        this.activity = ziWeiHeHunUserActivity;
        this.inflater = LayoutInflater.from(context);
        this.persons = list;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        // Because the activity's list is read directly, the count always reflects its current
        // size; the list view still needs notifyDataSetChanged to redraw.
        return this.activity.persons.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.activity.persons.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View row;
        UserPersonViewHolder userPersonViewHolder;
        PersonMap personMap = this.activity.persons.get(i);
        if (view == null) {
            UserPersonViewHolder newHolder = new UserPersonViewHolder(this);
            row = this.inflater.inflate(R.layout.zww_hehun_user_person_item, null);
            newHolder.avatarView = (ImageView) row.findViewById(R.id.zww_person_avatar);
            newHolder.nameView = (TextView) row.findViewById(R.id.zww_person_name);
            newHolder.genderView = (TextView) row.findViewById(R.id.zww_person_gender);
            newHolder.dateView = (TextView) row.findViewById(R.id.zww_person_date);
            newHolder.checkView = (ImageView) row.findViewById(R.id.zww_person_check);
            row.setTag(newHolder);
            userPersonViewHolder = newHolder;
        } else {
            userPersonViewHolder = (UserPersonViewHolder) view.getTag();
            row = view;
        }
        userPersonViewHolder.nameView.setText(personMap.getName());
        userPersonViewHolder.dateView.setText(personMap.getString("person_date_str"));
        // The gender label is made visible on every bind, so a recycled row always shows it.
        userPersonViewHolder.genderView.setVisibility(View.VISIBLE);
        int avatarRes = R.drawable.human_g1;
        // Gender 0 selects the human_g0 avatar and the female label; any other value keeps
        // human_g1 and the male label.
        if (personMap.getGender() == 0) {
            avatarRes = R.drawable.human_g0;
            userPersonViewHolder.genderView.setText(R.string.zww_label_female);
        } else {
            userPersonViewHolder.genderView.setText(R.string.zww_label_male);
        }
        userPersonViewHolder.avatarView.setImageResource(avatarRes);
        // The check mark shows when the person's id equals any of the three activity ids; equals
        // is called on those fields, so they must be non-null. Other rows use INVISIBLE, so the
        // row keeps its width.
        if (this.activity.samplePersonId.equals(personMap.getID())) {
            userPersonViewHolder.checkView.setVisibility(View.VISIBLE);
        } else if (this.activity.sampleFemaleRecordId.equals(personMap.getID())) {
            userPersonViewHolder.checkView.setVisibility(View.VISIBLE);
        } else if (this.activity.sampleMaleRecordId.equals(personMap.getID())) {
            userPersonViewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            userPersonViewHolder.checkView.setVisibility(View.INVISIBLE);
        }
        return row;
    }
}
