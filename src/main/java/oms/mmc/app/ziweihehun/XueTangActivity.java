/*
 * Lists study topics in an expandable list. Group names come from membersArray, and each group's
 * child titles come from one of four string arrays, kept in childItems in group order. Tapping a
 * child opens XueTangDetailActivity with the group and child positions and the child's title.
 */
package oms.mmc.app.ziweihehun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.BaseMMCActivity;

public class XueTangActivity extends BaseMMCActivity implements ExpandableListView.OnChildClickListener {
	ExpandableListView expandableList = null;
	String[] groupNames = null;
	/**
	 * Index i holds the child titles of group i; XueTangDetailActivity maps group 0 to 3 to the
	 * me, xia, yi and qi detail arrays, so the add order below must stay the same.
	 */
	List<String[]> childItems = null;

	@Override
	protected final void setupExtraButton(Button extraButton) {
		extraButton.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void setupTitleView(TextView textView) {
		textView.setText(R.string.ziweihehun_xuetan_title);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Intent intent = new Intent(this, XueTangDetailActivity.class);
		intent.putExtra("group_position", groupPosition);
		intent.putExtra("child_position", childPosition);
		// The detail screen shows this title and uses the two positions to index its matching
		// *_detail array.
		intent.putExtra("detail_title", childItems.get(groupPosition)[childPosition]);
		startActivity(intent);
		// Returning false reports the click as not consumed.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ziweihehun_xuetan_main);

		groupNames = getResources().getStringArray(R.array.membersArray);
		childItems = new ArrayList<String[]>();
		childItems.add(getResources().getStringArray(R.array.me));
		childItems.add(getResources().getStringArray(R.array.xia));
		childItems.add(getResources().getStringArray(R.array.yi));
		childItems.add(getResources().getStringArray(R.array.qi));

		expandableList = (ExpandableListView) findViewById(R.id.expandable_list);

		// The adapter receives this activity as both of its arguments.
		expandableList.setAdapter(new XueTangListAdapter(this, this));
		expandableList.setOnChildClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
