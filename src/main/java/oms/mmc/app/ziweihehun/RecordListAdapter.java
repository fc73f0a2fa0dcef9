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

/**
 * Backs the record list; each row shows a pair of persons.
 */
final class RecordListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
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
     * The list passed in must not be the adapter's own list, since it is cleared first. Empty
     * shows the empty view; non-empty removes it with GONE.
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
     * Null slots are skipped, because RecordLoadTask publishes fixed pairs whose last one may be
     * partly or fully empty.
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
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        RecordViewHolder recordViewHolder;
        RecordMap record = getRecord(i);
        if (view != null) {
            view2 = view;
            recordViewHolder = (RecordViewHolder) view.getTag();
        } else {
            View inflate = this.inflater.inflate(R.layout.zww_hehun_user_record_item, (ViewGroup) null);
            RecordViewHolder recordViewHolder2 = new RecordViewHolder(this.activity);
            recordViewHolder2.leftIcon = (ImageView) inflate.findViewById(R.id.zww_record_icon_left);
            recordViewHolder2.rightIcon = (ImageView) inflate.findViewById(R.id.zww_record_icon_right);
            recordViewHolder2.leftDate = (TextView) inflate.findViewById(R.id.zww_record_date_left);
            recordViewHolder2.rightDate = (TextView) inflate.findViewById(R.id.zww_record_date_right);
            recordViewHolder2.leftName = (TextView) inflate.findViewById(R.id.zww_record_name_left);
            recordViewHolder2.rightName = (TextView) inflate.findViewById(R.id.zww_record_name_right);
            recordViewHolder2.selectedIcon = (ImageView) inflate.findViewById(R.id.zww_record_icon_selected);
            inflate.setTag(recordViewHolder2);
            view2 = inflate;
            recordViewHolder = recordViewHolder2;
        }
        PersonMap personMap = null;
        PersonMap personMap2 = null;
        // Each record must hold a gender-1 person and one of another gender, or the name lookups
        // below throw. With more than one of a side, the last one wins. Gender 1 goes on the left,
        // the other on the right.
        for (PersonMap personMap3 : record.getPersons()) {
            if (personMap3.getGender() == 1) {
                personMap = personMap3;
            } else {
                personMap2 = personMap3;
            }
        }
        recordViewHolder.leftName.setText(personMap.getName());
        recordViewHolder.rightName.setText(personMap2.getName());
        recordViewHolder.leftDate.setText(personMap.getString("person_date_str"));
        recordViewHolder.rightDate.setText(personMap2.getString("person_date_str"));
        // sampleRecordId must be non-null. INVISIBLE keeps the icon's space in unmatched rows.
        if (RecordListActivity.sampleRecordId.equals(record.getRecordId())) {
            recordViewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            recordViewHolder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        return view2;
    }
}
