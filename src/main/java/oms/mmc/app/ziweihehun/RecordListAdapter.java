/*
 * List adapter for RecordListActivity: each row shows the pair of persons in one RecordMap, with
 * the gender-1 person on the left, the other on the right, and a marker for the sample record.
 * Records arrive either all at once through setRecords or in batches through addRecords. Rows are
 * recycled through a RecordViewHolder kept in the view tag.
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
import oms.mmc.user.RecordMap;

final class RecordListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * This is the constructor's list, edited in place by both setRecords and addRecords.
     */
    private List<RecordMap> records;
    final RecordListActivity activity;

    public RecordListAdapter(RecordListActivity recordListActivity, Context context, List list) {
        this.activity = recordListActivity;
        this.inflater = LayoutInflater.from(context);
        this.records = list;
    }

    public final RecordMap getRecord(int i) {
        return this.records.get(i);
    }

    /**
     * Replaces all records and shows the activity's empty view only when the result is empty.
     */
    final void setRecords(List<RecordMap> list) {
        this.records.clear();
        this.records.addAll(list);
        if (this.records.isEmpty()) {
            this.activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.activity.emptyView.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike setRecords, this leaves the empty view alone and skips null slots: a batch of [a,
     * null] adds only a.
     */
    final void addRecords(RecordMap[] recordMapArr) {
        for (int i = 0; i < recordMapArr.length; i++) {
            if (recordMapArr[i] != null) {
                this.records.add(recordMapArr[i]);
            }
        }
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.records.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return getRecord(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // The position doubles as the id, so ids shift when records are inserted ahead of a row.
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View row;
        RecordViewHolder recordViewHolder;
        RecordMap record = getRecord(i);
        if (view != null) {
            row = view;
            recordViewHolder = (RecordViewHolder) view.getTag();
        } else {
            // The left and right icons are looked up here but not set below, so they keep what the
            // layout defines.
            View newRow = this.inflater.inflate(R.layout.zww_hehun_user_record_item, null);
            RecordViewHolder newHolder = new RecordViewHolder(this.activity);
            newHolder.leftIcon = (ImageView) newRow.findViewById(R.id.zww_record_icon_left);
            newHolder.rightIcon = (ImageView) newRow.findViewById(R.id.zww_record_icon_right);
            newHolder.leftDate = (TextView) newRow.findViewById(R.id.zww_record_date_left);
            newHolder.rightDate = (TextView) newRow.findViewById(R.id.zww_record_date_right);
            newHolder.leftName = (TextView) newRow.findViewById(R.id.zww_record_name_left);
            newHolder.rightName = (TextView) newRow.findViewById(R.id.zww_record_name_right);
            newHolder.selectedIcon = (ImageView) newRow.findViewById(R.id.zww_record_icon_selected);
            newRow.setTag(newHolder);
            row = newRow;
            recordViewHolder = newHolder;
        }
        PersonMap male = null;
        PersonMap female = null;
        // A person with gender 1 fills the left side and anyone else the right; if two share a
        // side, the later one is shown.
        for (PersonMap person : record.getPersons()) {
            if (person.getGender() == 1) {
                male = person;
            } else {
                female = person;
            }
        }
        // The record is expected to hold one person of each gender, since both are dereferenced
        // here.
        recordViewHolder.leftName.setText(male.getName());
        recordViewHolder.rightName.setText(female.getName());
        recordViewHolder.leftDate.setText(male.getString("person_date_str"));
        recordViewHolder.rightDate.setText(female.getString("person_date_str"));
        // Rows matching the static sampleRecordId show the selected icon; the others hide it with
        // INVISIBLE, so the row keeps its layout.
        if (RecordListActivity.sampleRecordId.equals(record.getRecordId())) {
            recordViewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            recordViewHolder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        return row;
    }
}
