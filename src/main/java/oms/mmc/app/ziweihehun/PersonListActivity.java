/*
 * Shows saved persons in a picker and returns the tapped person's id as an activity result.
 * PersonLoadTask fills personList in the background. The cursor handed back through updateCursor
 * carries cursorObserver, so changes to the data are reported to PersonListObserver. A long press
 * asks for confirmation before PersonDeleteListener removes the person.
 */
package oms.mmc.app.ziweihehun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.user.PersonMap;

/**
 * Activity which shows a list of saved persons
 * 
 */
public class PersonListActivity extends BaseMMCActivity implements
		OnItemClickListener, OnItemLongClickListener {

	private ListView listView = null;

	View emptyView = null;

	PersonListAdapter adapter = null;

	List<PersonMap> personList = null;

	ContentObserver cursorObserver = new PersonListObserver(this, new Handler());

	/**
	 * loadPersons starts no new task while this is true, so loads do not overlap.
	 */
	boolean loading = false;
	
	final void loadPersons() {
		if (!loading) {
			new PersonLoadTask(this).execute();
		}
	}

	private Cursor cursor = null;
	/**
	 * Unregisters from the old cursor before registering on the new one, so only the current
	 * cursor reports to cursorObserver; null just detaches.
	 */
	private void swapCursor(Cursor newCursor) {
		if (cursor != null) {
			cursor.unregisterContentObserver(cursorObserver);
		}
		
		cursor = newCursor;
		
		if (cursor != null) {
			cursor.registerContentObserver(cursorObserver);
		}
	}

	/**
	 * Static so the loading task can hand over the cursor it obtained.
	 */
	static void updateCursor(PersonListActivity activity, Cursor newCursor) {
		activity.swapCursor(newCursor);
	}
	
	@Override
	protected final void setupTitleView(TextView titleView) {
		super.setupTitleView(titleView);

		String title = getIntent().getStringExtra("title");
		// Without a "title" extra the title set by the base class stays.
		if (title != null) {
			titleView.setText(title);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ziweihehun_person_list_activity);

		this.personList = new ArrayList<PersonMap>();
		this.adapter = new PersonListAdapter(this, this, personList);
		listView = (ListView) findViewById(R.id.zwhh_person_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		emptyView = findViewById(R.id.zwhh_empty_photo_view);

		loadPersons();
	}

	@Override
	protected void onDestroy() {
		// Detaches the observer before the base teardown, so later data changes are not delivered
		// to this activity.
		swapCursor(null);
		
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PersonMap person = adapter.getPerson(position);

		Intent data = new Intent();
		// The caller reads the chosen person's id from the "id" extra.
		data.putExtra("id", person.getID());
		setResult(Activity.RESULT_OK, data);

		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final PersonMap person = adapter.getPerson(position);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.zwhh_delete_title, person.getName()));
		builder.setMessage(R.string.zwhh_delete_confirm);

		builder.setPositiveButton(R.string.zwhh_ok,
				new PersonDeleteListener(this, person));
		// A null listener means Cancel just closes the dialog.
		builder.setNegativeButton(R.string.zwhh_cancel, null);
		builder.create().show();

		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

}
