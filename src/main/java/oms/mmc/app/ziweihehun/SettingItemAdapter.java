/*
 * Adapter for a settings list built from a string array. It gives each row a background that
 * matches its place in the group: single, top, middle or bottom.
 */
package oms.mmc.app.ziweihehun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class SettingItemAdapter extends BaseAdapter {
    final SettingActivity activity;
    private LayoutInflater inflater;
    public String[] items;
    public int idOffset = 0;

    public SettingItemAdapter(SettingActivity settingActivity, Context context, String[] strArr, int i) {
        this.activity = settingActivity;
        this.items = strArr;
        this.inflater = LayoutInflater.from(context);
        this.idOffset = i;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.length;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.items[i];
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // Ids add idOffset to the position: with offset 10, row 2 reports id 12.
        return this.idOffset + i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; convertView is never reused.
        View row = this.inflater.inflate(R.layout.zww_hehun_setting_list_item, null);
        // With three items, row 0 gets the top background, row 1 the middle and row 2 the bottom;
        // a lone item gets the single background.
        if (getCount() == 1) {
            row.setBackgroundResource(R.drawable.zww_hehun_setting_item_bg_single);
        } else if (i == 0) {
            row.setBackgroundResource(R.drawable.zww_hehun_setting_item_bg_top);
        } else if (i == getCount() - 1) {
            row.setBackgroundResource(R.drawable.zww_hehun_setting_item_bg_bottom);
        } else {
            row.setBackgroundResource(R.drawable.zww_hehun_setting_item_bg_middle);
        }
        ((TextView) row.findViewById(R.id.zww_setting_item_text)).setText(this.items[i]);
        return row;
    }
}
