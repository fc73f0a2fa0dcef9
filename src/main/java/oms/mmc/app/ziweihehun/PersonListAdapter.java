/*
 * List adapter for PersonListActivity that shows one row per PersonMap with name, date string,
 * gender label and avatar. Rows are recycled through a PersonListViewHolder kept in the view tag.
 * setPersons replaces the contents in place and switches the activity's empty view on or off.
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

final class PersonListAdapter extends BaseAdapter {
    final LayoutInflater inflater;
    /**
     * The list passed to the constructor is kept as is, not copied, and setPersons edits this same
     * object.
     */
    List<PersonMap> persons;
    final PersonListActivity activity;

    PersonListAdapter(PersonListActivity personListActivity, Context context, List list) {
        this.activity = personListActivity;
        this.inflater = LayoutInflater.from(context);
        this.persons = list;
    }

    public final PersonMap getPerson(int position) {
        return this.persons.get(position);
    }

    final void setPersons(List<PersonMap> list) {
        // clear and addAll keep the original list object rather than swapping the reference.
        this.persons.clear();
        this.persons.addAll(list);
        // The empty view shows only when the new list has no items; otherwise it is hidden with
        // GONE, so it takes no space.
        if (this.persons.isEmpty()) {
            this.activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.activity.emptyView.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.persons.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return getPerson(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is reloaded or reordered.
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        PersonListViewHolder personListViewHolder;
        PersonMap person = getPerson(position);
        // A recycled row already carries its holder in its tag, so only the data below is rebound.
        if (convertView != null) {
            rowView = convertView;
            personListViewHolder = (PersonListViewHolder) convertView.getTag();
        } else {
            // The row is inflated with a null parent, so the layout parameters of its XML root are
            // not applied against the list.
            View newView = this.inflater.inflate(R.layout.zww_hehun_user_person_item, null);
            PersonListViewHolder newHolder = new PersonListViewHolder();
            newHolder.avatarView = (ImageView) newView.findViewById(R.id.zww_person_avatar);
            newHolder.nameView = (TextView) newView.findViewById(R.id.zww_person_name);
            newHolder.dateView = (TextView) newView.findViewById(R.id.zww_person_date);
            newHolder.genderView = (TextView) newView.findViewById(R.id.zww_person_gender);
            newView.setTag(newHolder);
            rowView = newView;
            personListViewHolder = newHolder;
        }
        personListViewHolder.nameView.setText(person.getName());
        personListViewHolder.dateView.setText(person.getString("person_date_str"));
        // Gender 0 selects the human_g0 avatar and the female label; any other value, such as 1,
        // keeps human_g1 and the male label.
        int avatarRes = R.drawable.human_g1;
        if (person.getGender() == 0) {
            avatarRes = R.drawable.human_g0;
            personListViewHolder.genderView.setText(R.string.zww_label_female);
        } else {
            personListViewHolder.genderView.setText(R.string.zww_label_male);
        }
        personListViewHolder.avatarView.setImageResource(avatarRes);
        return rowView;
    }
}
