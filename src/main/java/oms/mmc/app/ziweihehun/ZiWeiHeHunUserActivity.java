/*
 * Lets the user pick, add or delete a person, then moves on to the home or daily-fortune screen.
 * The list shows saved persons from UserDataStore; reloadPersons rebuilds it and handleMessage
 * applies it through the handler. A content observer is registered on UserDataStore.personUri
 * until onDestroy. Saving validates the form, rejects duplicates of a listed person, stores the
 * person and marks it as checked in "user_checked_sharedpref" before openNextScreen. Tapping a
 * person checks it and moves on, and a long press asks to delete it unless its id is one of the
 * sample ids.
 */
package oms.mmc.app.ziweihehun;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;
import oms.mmc.widget.DatePickerListener;
import oms.mmc.widget.DatePickerPopup;

public class ZiWeiHeHunUserActivity extends BaseMMCActivity implements Handler.Callback, View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Mirrors the radio icon; true at start, stored as the new person's "is_saved" flag, and only
	 * saved persons appear in the list.
	 */
	private boolean isSaved = true ;
	TextView dateText ;
	private DatePickerPopup datePickerPopup ;
	private SharedPreferences preferences ;
	String samplePersonId ;
	String sampleMaleRecordId ;
	String sampleFemaleRecordId ;
	private EditText personName ;
	private Button genderButton;
	private ImageView radioButton;
	private Handler handler;
	/**
	 * The adapter is built on this same list, so handleMessage changes it in place instead of
	 * replacing it.
	 */
	List<PersonMap> persons = new ArrayList<PersonMap>();
	UserPersonAdapter adapter;
	private ListView listView ;
	/**
	 * 0 shows the female button and 1 the male one; starts at 0.
	 */
	private int gender = 0;
	/**
	 * Birth date and hour parts, -1 until set.
	 */
	int year = -1 ;
	int monthOfYear = -1 ;
	int dayOfMonth = -1 ;
	int hourOfDay = -1;
	int minute = -1 ;
	int leapMonth ;
	
	@Override
	protected final void setupTitleView(TextView titleView) {
		super.setupTitleView(titleView);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		if(title!=null){
			titleView.setText(title);
		}
	}
	
	@Override
	protected final void setupButton(Button button) {
		super.setupButton(button);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new UserNextScreenListener(this));
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			if (msg.obj == null) {
				return false;
			}
			@SuppressWarnings("unchecked")
			List<PersonMap> listPersons = (List<PersonMap>) msg.obj;
			persons.clear();
			persons.addAll(listPersons);
			adapter.notifyDataSetChanged();
			break;
		}
		return true;
	}

	final void openNextScreen() {
		
		 SharedPreferences  preferences = this.getSharedPreferences("user_checked_sharedpref", MODE_PRIVATE);
	  // A missing flag counts as true, so with no "ismain" stored the next screen is the home
	  // screen; both paths finish this activity.
	  boolean bool = preferences.getBoolean("ismain", true);
		if(bool){
		Intent intent = new Intent(this,ZiWeiHeHunMainActivity.class);
		startActivity(intent);
		finish();
		}else{
		Intent intent = new Intent(this,ZiWeiHeHunDayFortuneActivity.class);
		startActivity(intent);
		finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.userinfo_radio) {
			if (isSaved) {
				isSaved = false;
				radioButton.setImageResource(R.drawable.radio_off);
			} else {
				isSaved = true;
				radioButton.setImageResource(R.drawable.radio_on);
			}
		} else if (id == R.id._check_profile_save) {
			// The name is trimmed, so input made only of whitespace counts as missing.
			String name = personName.getText().toString().trim();
			if (StringUtils.isEmpty(name)) {
				Toast.makeText(this, getString(R.string.userinfo_name_missing), Toast.LENGTH_SHORT).show();
				return;
			}
			String strdate = dateText.getText().toString();
			if (StringUtils.isEmpty(strdate)) {
				Toast.makeText(this, getString(R.string.userinfo_date_missing), Toast.LENGTH_SHORT).show();
				return ;
			}
			
			// birthDate, dateString and the date fields are read as they stand; the non-empty date
			// text is the only check before them.
			newPerson = PersonMap.newInstance(name, gender, birthDate.getTimeInMillis(), leapMonth, "ziweihehun");
			newPerson.putBoolean("is_saved", isSaved);
			newPerson.putString("person_date_str", dateString);
			newPerson.putInt("year", year);
			newPerson.putInt("monthofyear", monthOfYear);
			newPerson.putInt("dayofmonth", dayOfMonth);
			newPerson.putInt("hourofday", hourOfDay);
			int time; // 时辰 12 个
			// Maps the hour to a two-hour slot: 0 gives 0, 1 and 2 give 1, 21 and 22 give 11, and
			// 23 gives 12.
			if (hourOfDay == 23) {
				time = 12;
			}else{
				if(hourOfDay%2 == 0){
					time = hourOfDay/2 ;
				}else{
					time = (hourOfDay+1)/2 ;
				}
			}
			newPerson.putInt("time", time);
			// Compared against the displayed list, which holds only saved persons, so a matching
			// unsaved person does not block the save.
			if (isDuplicatePerson(persons, newPerson)) {
				Toast.makeText(this, getString(R.string.userinfo_profile_error), Toast.LENGTH_SHORT).show();
				return;
			}
			UserDataStore.addPerson(this, newPerson);
			// The new person becomes the checked one before the list reload and the screen change.
			preferences.edit().putString("checked_user_id", newPerson.getID()).commit();
			reloadPersons();
			openNextScreen();
		}else if(id == R.id.date_text){
			// Hides the keyboard from the name field before showing the date popup, which is
			// created once and reused.
			final InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(personName.getWindowToken(), 0);
			if (datePickerPopup == null) {
				datePickerPopup = new DatePickerPopup(this, datePickListener);
			}
			datePickerPopup.show(this.getWindow().getDecorView());
		}else if(id ==R.id.gender){
			// Hides the keyboard, then toggles gender between 0 and 1 and swaps the button image
			// to match.
			final InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(personName.getWindowToken(), 0);
			if(gender==0){
				gender = 1;
				genderButton.setBackgroundResource(R.drawable.gender_male);
			}else{
				gender = 0;
				genderButton.setBackgroundResource(R.drawable.gender_female);
			}
		}
	}
	/**
	 * Returns true as soon as a listed person matches name, gender and "person_date_str"; all
	 * three must be equal.
	 */
	private static boolean isDuplicatePerson(List<PersonMap> listPersons, PersonMap currentPerosn) {
		boolean isDuplicated = false;
		String name = currentPerosn.getName();
		int sex = currentPerosn.getGender();
		String datestr = currentPerosn.getString("person_date_str");
		for (int i = 0; i < listPersons.size(); i++) {
			PersonMap otherPerosn = listPersons.get(i);
			String datestr2 = otherPerosn.getString("person_date_str");
			if (name.equals(otherPerosn.getName()) && sex == otherPerosn.getGender()) { // 名字与性别都一样
				if (datestr.equals(datestr2)) {
					isDuplicated = true;
					break;
				}
			}
		}
		return isDuplicated;
	}
	

	/**
	 * Keeps saved persons only, skipping any that match one already kept, and posts the result as
	 * message 100; the list changes when the handler runs, not when this returns, and handler must
	 * already exist.
	 */
	final void reloadPersons() {
		List<PersonMap> listPersons = UserDataStore.getAllPersons(this);
		List<PersonMap> listPersons2 = new ArrayList<PersonMap>();
		for (int i = 0; i < listPersons.size(); i++) {
			PersonMap mPerson = listPersons.get(i);
			new StringBuilder("ZiWeiHeHunUserActivity list:").append(i).append(mPerson.getName()).append(" ")
					.append(isDuplicatePerson(listPersons2, mPerson));
			boolean bool = mPerson.getBoolean("is_saved");
			if (bool) {
				boolean isDuplicated = isDuplicatePerson(listPersons2, mPerson);
				if (!isDuplicated) {
					listPersons2.add(mPerson);
				}
			}
		}
		handler.obtainMessage(100, listPersons2).sendToTarget();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = this.getSharedPreferences("sample_shared", MODE_PRIVATE);
		samplePersonId = sharedPreferences.getString("sample_person_id", null);
		// All three sample ids are needed for the delete guard. If any is missing, this returns
		// before the handler and the layout exist; without the sample person the screen finishes.
		if (samplePersonId == null) {
			Logger.d("*** person list smaple id is null ***");
			finish();
			return;
		}
		sampleMaleRecordId = sharedPreferences.getString("sample_record_male_id", null);
		if (sampleMaleRecordId == null) {
			Logger.d("*** sample record male id is null ***");
			return;
		}
		sampleFemaleRecordId = sharedPreferences.getString("sample_record_female_id", null);
		if (sampleFemaleRecordId == null) {
			Logger.d("*** sample record female id is null ***");
			return;
		}
		// The handler has to exist before reloadPersons posts to it.
		handler = new Handler(this);
		reloadPersons();
		setContentView(R.layout.ziweihehun_user_manager);
		personName = (EditText) findViewById(R.id.userinfo_user_name);
		this.personName.setText("");
		dateText  = (TextView) findViewById(R.id.date_text);
		this.dateText.setText("");
		dateText.setOnClickListener(this);
		radioButton = (ImageView) findViewById(R.id.userinfo_radio);
		radioButton.setOnClickListener(this);
		genderButton = (Button) findViewById(R.id.gender);
		genderButton.setOnClickListener(this);
		findViewById(R.id._check_profile_save).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.person_list);
		adapter = new UserPersonAdapter(this, this, persons);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		getContentResolver().registerContentObserver(UserDataStore.personUri, true, personObserver); // 注册监听数据库改变事件
		// preferences is assigned last, so the click handlers that write "checked_user_id" depend
		// on onCreate having reached this line.
		preferences = this.getSharedPreferences("user_checked_sharedpref", MODE_PRIVATE);
	}

	/**
	 * Created with the activity, on a Handler for the thread that constructs it.
	 */
	ContentObserver personObserver = new UserChangeObserver(this, new Handler());
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(personObserver);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,   int position, long id) {
		// Checks the tapped person and moves on straight away.
		PersonMap person = persons.get(position);
		preferences.edit().putString("checked_user_id", person.getID()).commit();
		openNextScreen();
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// The person id is compared against the sample person id and both sample record ids; for
		// those it returns false, reporting the long press as not handled, and other rows get a
		// confirm dialog and true.
		boolean bool = true;
		PersonMap person = persons.get(position);
		if (samplePersonId.equals(person.getID())){
			Toast.makeText(ZiWeiHeHunUserActivity.this, getString(R.string.can_not_delete_user),Toast.LENGTH_SHORT).show();
			bool = false;
		}else if(sampleFemaleRecordId.equals(person.getID())){
			Toast.makeText(ZiWeiHeHunUserActivity.this, getString(R.string.can_not_delete_user),Toast.LENGTH_SHORT).show();
			bool = false ;
		}else if(sampleMaleRecordId.equals(person.getID())){
			Toast.makeText(ZiWeiHeHunUserActivity.this, getString(R.string.can_not_delete_user),Toast.LENGTH_SHORT).show();
			bool = false ;
		}else{
		String toDelUser = person.getName();
		AlertDialog.Builder builder = new AlertDialog.Builder(ZiWeiHeHunUserActivity.this);
		builder.setMessage(getString(R.string.userinfo_alert, toDelUser));
		builder.setPositiveButton(getString(R.string.userinfo_alert_positivebtn), new DeleteUserClickListener(this, position));
		builder.setNegativeButton(getString(R.string.userinfo_alert_negativebtn), new DialogDismissListener());
		builder.show();
		}
		return bool;
	}
	
	DatePickerListener datePickListener = new LunarDateChangeListener(this);
	Calendar birthDate ;
	String dateString;
	private PersonMap newPerson;
	
}
