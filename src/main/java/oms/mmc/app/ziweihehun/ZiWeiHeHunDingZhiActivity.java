/*
 * Manages a daily reminder made of an on/off switch, a reminder time and one chosen person, all
 * kept in the "remind_share" preferences under "on_off", "hour", "minute" and "person_id".
 * onCreate builds the person list from the store, restores the time and the switch state, and when
 * the switch is on re-selects a person and arms the reminder through RemindReceiver. onClick flips
 * the switch or opens the time picker, and onItemClick records the chosen person. Every preference
 * write uses commit, and the chosen id is mirrored in the adapter's checked id so the list
 * highlights it.
 */
package oms.mmc.app.ziweihehun;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.ziweihehun.tools.RemindReceiver;
import oms.mmc.app.ziweihehun.widget.DayTimeListener;
import oms.mmc.app.ziweihehun.widget.TimePickerPopup;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;

public class ZiWeiHeHunDingZhiActivity extends BaseMMCActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private Button switchButton ;
	private LinearLayout timeLayout;
	private LinearLayout personLayout;
	private TimePickerPopup timePickerPopup ;
	/**
	 * Saved, de-duplicated persons shown in the list; replaced in onCreate and indexed by list
	 * position in onItemClick.
	 */
	private List<PersonMap> persons = new ArrayList<PersonMap>();
	SharedPreferences preferences;
	/**
	 * Mirrors the stored "on_off" flag; onClick uses it to decide which way the switch goes.
	 */
	private boolean reminderOn ;
	private DingZhiPersonAdapter adapter ;
	private PersonMap person ;
	
	@Override
	protected final void setupTitleView(TextView titleView) {
		super.setupTitleView(titleView);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.ab_dingzhi));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			// Turning on stores the shown time and, while no "person_id" is stored yet, shows a hint
			// and picks the first listed person, then arms the reminder.
			if(! reminderOn ){
				reminderOn = true ;
				// hour and minute are written on every switch-on, so a first switch-on with
				// nothing stored persists the 8:00 default.
				preferences.edit().putBoolean("on_off", true).putInt("hour", hour).putInt("minute", minute).commit();
				switchButton.setBackgroundResource(R.drawable.public_swith_button_on);
				timeLayout.setVisibility(View.VISIBLE);
				personLayout.setVisibility(View.VISIBLE);
				String id = preferences.getString("person_id", null);
				if(id==null){
					Toast.makeText(this, getString(R.string.dingzhi_hint), Toast.LENGTH_SHORT).show();
					// Goes through onItemClick with position 0 so the choice is highlighted and
					// stored the same way as a tap; the isEmpty check keeps get(0) from throwing.
					if (!persons.isEmpty()) onItemClick(null, null, 0, 0);
				}
				RemindReceiver.sendReminderBroadcast(this);
			}else{
				reminderOn = false;
				preferences.edit().putBoolean("on_off", false).commit();
				RemindReceiver.cancelReminder(this);
				switchButton.setBackgroundResource(R.drawable.public_swith_button_off);
				timeLayout.setVisibility(View.GONE);
				personLayout.setVisibility(View.GONE);
			}
			break;
		case R.id._time:
			// The popup is created once and reused on later taps.
			if (timePickerPopup == null) {
				timePickerPopup = new TimePickerPopup(ZiWeiHeHunDingZhiActivity.this, timeCallback);
			}
			timePickerPopup.show(getWindow().getDecorView());
			break;
		}
	}
	
	/**
	 * Reminder time, restored in onCreate and defaulting to 8:00.
	 */
	int hour = 0;
	int minute = 0;
	
	DayTimeListener timeCallback = new DingZhiTimeListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ziweihehun_dingzhi);
		preferences = this.getSharedPreferences("remind_share", MODE_PRIVATE);
		switchButton = (Button) findViewById(R.id.button);
		switchButton.setOnClickListener(this);
		timeText = (TextView) findViewById(R.id._time);
		timeText.setOnClickListener(this);
		timeLayout = (LinearLayout) findViewById(R.id.layout);
		personLayout = (LinearLayout) findViewById(R.id.layout1);
		List<PersonMap> listPersons = UserDataStore.getAllPersons(this);
		List<PersonMap> listPersons2 = new ArrayList<PersonMap>();
		// Keeps only persons whose "is_saved" flag is set and drops later entries that match an
		// earlier kept one by name, gender and date string, so the first occurrence wins.
		for (int i = 0; i < listPersons.size(); i++) {
			PersonMap mPerson = listPersons.get(i);
			boolean saved = mPerson.getBoolean("is_saved");
			if (saved) {
				boolean isDuplicated = isDuplicatePerson( mPerson,listPersons2);
				if (!isDuplicated) {
					listPersons2.add(mPerson);
				}
			}
		}
		persons = listPersons2 ;
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		adapter = new DingZhiPersonAdapter(this, this, persons);
		listView.setAdapter(adapter);
		// -1 marks a missing value; both values must be present, otherwise the time falls back to
		// 8:00.
		int onhour = preferences.getInt("hour", -1);
		int oneminute = preferences.getInt("minute", -1);
		if(onhour!=-1&&oneminute!=-1){
			hour = onhour;
			minute = oneminute;
		}else {
			hour = 8;
			minute = 0;
		}
		timeText.setText(formatTime(hour, minute));
		boolean onoff = preferences.getBoolean("on_off", false);
		if(onoff){
			switchButton.setBackgroundResource(R.drawable.public_swith_button_on);
			timeLayout.setVisibility(View.VISIBLE);
			personLayout.setVisibility(View.VISIBLE);
			String id = preferences.getString("person_id", null);
			// With no stored choice, or one no longer in the store, the first listed person, if any,
			// is selected and persisted.
			if(id==null || UserDataStore.getPerson(this, id)==null){
				if (!persons.isEmpty()) {
				person = persons.get(0);
				adapter.setCheckedId(persons.get(0).getID());
				adapter.notifyDataSetChanged();
				preferences.edit().putString("person_id", persons.get(0).getID()).commit();
				}
			}else{
				 person = UserDataStore.getPerson(this, id);
				 adapter.setCheckedId(person.getID());
				adapter.notifyDataSetChanged();
				preferences.edit().putString("person_id", person.getID()).commit();
			}
			// Setting reminderOn here makes the first switch tap run the turn-off branch; left
			// false, that tap would run the turn-on branch again.
			reminderOn = true ;
			RemindReceiver.sendReminderBroadcast(this);
		}else{
			switchButton.setBackgroundResource(R.drawable.public_swith_button_off);
			timeLayout.setVisibility(View.GONE);
			personLayout.setVisibility(View.GONE);
		}
	}
	
	TextView timeText ;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position must be a valid index into persons; the switch-on path passes 0 only after
		// checking the list isn't empty.
		person = persons.get(position);
		adapter.setCheckedId(person.getID());
		adapter.notifyDataSetChanged();
		preferences.edit().putString("person_id", person.getID()).commit();
	}
	
	/**
	 * Returns true as soon as a listed person has the same name, gender and "person_date_str" as
	 * mPerson; all three must match, so the same name and date with a different gender is not a
	 * duplicate.
	 */
	private static boolean isDuplicatePerson(PersonMap mPerson, List<PersonMap> listPersons) {
		String name = mPerson.getName();
		String datestr = mPerson.getString("person_date_str");
	
		boolean isDuplicated = false;
		for (int i = 0; i < listPersons.size(); i++) {
			PersonMap mPerson2 = listPersons.get(i);
			String datestr2 = mPerson2.getString("person_date_str");
			if (name.equals(mPerson2.getName()) && mPerson.getGender() == mPerson2.getGender()) { // 名字与性别都一样
				if (datestr.equals(datestr2)) {
					isDuplicated = true;
					break;
				}
			}
		}
		return isDuplicated;
	}
	/**
	 * Pads only the minute: (8, 5) gives "8:05" and (14, 30) gives "14:30"; the hour is never
	 * padded.
	 */
	static String formatTime(int hour, int minute) {
		StringBuilder sb = new StringBuilder();
		sb.append(hour).append(":");
		if (minute < 10) {
			sb.append("0").append(minute);
		} else {
			sb.append(minute);
		}
		return sb.toString();
	}
}
