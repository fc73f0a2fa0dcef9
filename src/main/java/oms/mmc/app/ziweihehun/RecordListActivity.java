/*
 * Shows the saved pairing records in a list and routes taps on them. A tap opens the analysis
 * screen for that record, and a long press offers to delete it unless it is the sample record. The
 * extra title-bar button opens the screen for entering a new couple. Records are filled in by
 * RecordLoadTask, which is given this activity and the clear flag. The list is built only when a
 * sample record id is stored in the "sample_shared" preferences. The cursor field holds the one
 * cursor that RecordListObserver watches, and onDestroy releases it.
 */
package oms.mmc.app.ziweihehun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;

/**
 * 记录
 * 
 */
public class RecordListActivity extends BaseMMCActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Backing list shared with the adapter; it is created only in onCreate, so it stays null when
	 * no sample id is stored.
	 */
	private List<RecordMap> records;
	/**
	 * Observer attached to whichever cursor setCursor installs; its Handler is created together
	 * with the activity.
	 */
	ContentObserver	observer	= new RecordListObserver(this, new Handler());
	private Cursor	cursor;
	
	private ListView	listView;
	View				emptyView;
	
	/**
	 * Static, so it is shared by every instance of this activity; each onCreate refreshes it from
	 * preferences.
	 */
	static String		sampleRecordId;
	RecordListAdapter	adapter;

	boolean				loading		= false;

	/**
	 * Swaps the watched cursor: the old one is unregistered and closed before the new one is
	 * stored, so this field keeps at most one open, observed cursor; passing null just releases
	 * the current one.
	 */
	void setCursor(Cursor newCursor) {
		if (cursor != null) {
			cursor.unregisterContentObserver(observer);
			cursor.close();
		}
		cursor = newCursor;
		if (cursor != null) {
			cursor.registerContentObserver(observer);
		}
	}

	/**
	 * Skips starting a task while loading is true, so repeated requests do not start overlapping
	 * loads; clear is passed on to RecordLoadTask.
	 */
	void loadRecords(boolean clear) {
		if (!loading) {
			new RecordLoadTask(this, clear).execute();
		}
	}

	@Override
	protected final void setupExtraButton(Button extraButton) {
		extraButton.setVisibility(View.VISIBLE);
		extraButton.setText(R.string.oms_mmc_tab_person);
		// The string resource id doubles as the view id so onClick can recognise this button by a
		// constant.
		extraButton.setId(R.string.oms_mmc_tab_person);
		extraButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.string.oms_mmc_tab_person:
			startActivity(new Intent(this, SetupPersonActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_list);
		
		SharedPreferences sp = getSharedPreferences("sample_shared", Activity.MODE_PRIVATE);
		sampleRecordId = sp.getString("sample_record_id", null);
		
		// With no stored sample id, no views are looked up and no adapter or item listeners are
		// attached.
		if (sampleRecordId != null) {
			listView = (ListView) findViewById(R.id.listView);
			emptyView = findViewById(R.id.empty);
	
			records = new ArrayList<RecordMap>();
			adapter = new RecordListAdapter(this, this, records);
			listView.setAdapter(adapter);
	
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
	
			loadRecords(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releasing the cursor first unregisters the observer, so no change callbacks arrive after
		// the activity is destroyed.
		setCursor(null);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RecordMap record = adapter.getRecord(position);

		Intent link = new Intent(this, HeHunAnalysisActivity.class);
		link.putExtra("record_id", record.getRecordId());
		startActivity(link);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final RecordMap record = adapter.getRecord(position);
		// the sample record cannot be deleted
		if (! sampleRecordId.equals(record.getRecordId()) ) {
			
			// Gender 1 marks the male and every other value the female; if one side appears twice,
			// the last person wins.
			PersonMap male = null;
			PersonMap female = null;
			for (PersonMap person : record.getPersons()) {
				if (person.getGender() == 1) {
					male = person;
				} else {
					female = person;
				}
			}
	
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			String title = getString(R.string.oms_mmc_delete_person_info, male.getName(), female.getName());
			builder.setTitle(title);
			builder.setMessage(R.string.oms_mmc_delete_record_message);
			// Deletion happens in RecordDeleteListener only when the user confirms; cancel just
			// dismisses the dialog.
			builder.setPositiveButton(R.string.oms_mmc_btn_ok, new RecordDeleteListener(this, record));
			builder.setNegativeButton(R.string.oms_mmc_btn_cancel, null);
			builder.create().show();
			// Returning true consumes the long press so no click follows; the sample-record branch
			// returns false after its toast.
			return true;
		} else {
			Toast.makeText(this, getString(R.string.oms_mmc_hehun_tip_psample), Toast.LENGTH_SHORT).show();
		}
		return false;
	}
}
