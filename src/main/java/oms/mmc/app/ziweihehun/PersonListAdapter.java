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

/**
 * Backs the saved-person list. Rows use the same item layout as the user screen, but no check mark
 * is bound.
 */
final class PersonListAdapter extends BaseAdapter {
    final LayoutInflater inflater;
    List<PersonMap> persons;
    final PersonListActivity activity;

    PersonListAdapter(PersonListActivity personListActivity, Context context, List list) {
        this.activity = personListActivity;
        this.inflater = LayoutInflater.from(context);
        this.persons = list;
    }

    public final PersonMap getPerson(int i) {
        return this.persons.get(i);
    }

    /**
     * The list passed in must not be the adapter's own list, because clearing first would empty it
     * too. An empty result shows the activity's empty view; otherwise that view is removed with
     * GONE.
     */
    final void setPersons(List<PersonMap> list) {
        this.persons.clear();
        this.persons.addAll(list);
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
    public final Object getItem(int i) {
        return getPerson(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        PersonListViewHolder personListViewHolder;
        PersonMap person = getPerson(i);
        // Recycled rows reuse the holder in their tag; new rows inflate and cache their views.
        if (view != null) {
            view2 = view;
            personListViewHolder = (PersonListViewHolder) view.getTag();
        } else {
            View inflate = this.inflater.inflate(R.layout.zww_hehun_user_person_item, (ViewGroup) null);
            PersonListViewHolder personListViewHolder2 = new PersonListViewHolder(this.activity);
            personListViewHolder2.avatarView = (ImageView) inflate.findViewById(R.id.zww_person_avatar);
            personListViewHolder2.nameView = (TextView) inflate.findViewById(R.id.zww_person_name);
            personListViewHolder2.dateView = (TextView) inflate.findViewById(R.id.zww_person_date);
            personListViewHolder2.genderView = (TextView) inflate.findViewById(R.id.zww_person_gender);
            inflate.setTag(personListViewHolder2);
            view2 = inflate;
            personListViewHolder = personListViewHolder2;
        }
        personListViewHolder.nameView.setText(person.getName());
        personListViewHolder.dateView.setText(person.getString("person_date_str"));
        int i2 = R.drawable.human_g1;
        // Gender 0 is female with the g0 avatar; every other value is male with g1.
        if (person.getGender() == 0) {
            i2 = R.drawable.human_g0;
            personListViewHolder.genderView.setText(R.string.zww_label_female);
        } else {
            personListViewHolder.genderView.setText(R.string.zww_label_male);
        }
        personListViewHolder.avatarView.setImageResource(i2);
        return view2;
    }
}
