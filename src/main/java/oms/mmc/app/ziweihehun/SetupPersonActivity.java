/*
 * Collects a male and a female name with birth date and hour, then creates a pairing record and
 * opens its analysis. Dates come either from DatePickerPopup or from PersonListActivity. onDateSet
 * fills the male or female fields depending on pickTarget, and onActivityResult looks the returned
 * id up in UserDataStore and copies it into the same fields. The extra title-bar button runs the
 * submit path in onClick: it validates the input, builds two PersonMap objects and rejects a pair
 * already stored with the same names, genders and date strings. It then stores a new record under
 * a random UUID, sets its payInfo to 0, launches HeHunAnalysisActivity and finishes.
 */
package oms.mmc.app.ziweihehun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.ziweihehun.tools.PersonTimeHelper;
import oms.mmc.util.StringUtils;
import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;
import oms.mmc.widget.DatePickerListener;
import oms.mmc.widget.DatePickerPopup;
import oms.mmc.widget.LunarDateTimeView;

public class SetupPersonActivity extends BaseMMCActivity implements View.OnClickListener, PopupWindow.OnDismissListener, DatePickerListener {

	private ImageView	maleIcon, femaleIcon;
	private EditText	maleName, femaleName;
	Button				maleDateButton, femaleDateButton;
	
	/**
	 * Year 0 means no date has been chosen; months are held 1-based here and converted to
	 * Calendar's 0-based month on submit.
	 */
	private int			maleYear, maleMonth, maleDay, maleHour;
	private int 		femaleYear, femaleMonth, femaleDay, femaleHour;
	/**
	 * Display strings from the picker or from a stored person; they also serve as the date part of
	 * the duplicate check.
	 */
	private String 		maleDateStr, femaleDateStr;
	private int 		maleType;
	private int 		femaleType;
	private int 		maleTime;
	private int 		femaleTime;

	private PersonMap	malePerson, femalePerson;
	private PersonMap	newMale, newFemale;

	private DatePickerPopup	datePopup;
	private InputMethodManager imm;
	/** 取值目标 */
	private int pickTarget = 1;
	PersonTimeHelper calculator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackPage(SetupPersonActivity.class);
		setContentView(R.layout.activity_setup_person);

		calculator = PersonTimeHelper.getInstance(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		maleIcon = (ImageView) findViewById(R.id.genderIconMale);
		femaleIcon = (ImageView) findViewById(R.id.genderIconFemale);
		maleName = (EditText) findViewById(R.id.malenameeditText);
		femaleName = (EditText) findViewById(R.id.femalenameeditText1);
		maleDateButton = (Button) findViewById(R.id.maledateTextView);
		femaleDateButton = (Button) findViewById(R.id.femaledateTextView);

		findViewById(R.id.search_male_icon).setOnClickListener(this);
		findViewById(R.id.search_female_icon).setOnClickListener(this);

		maleIcon.setOnClickListener(this);
		femaleIcon.setOnClickListener(this);
		maleDateButton.setOnClickListener(this);
		femaleDateButton.setOnClickListener(this);
	}

	/**
	 * Gender 1 selects the male title and any other value the female one; request code 100 is
	 * handled in onActivityResult.
	 */
	private void startPersonPicker(int gender) {
		String title = getString(gender == 1 ? R.string.oms_mmc_hehun_choose_male : R.string.oms_mmc_hehun_choose_female);
		Intent intent = new Intent(this, PersonListActivity.class);
		intent.putExtra("gender", gender);
		intent.putExtra("title", title);
		startActivityForResult(intent, 100);
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_male_icon:
			startPersonPicker(1);
			break;
		case R.id.search_female_icon:
			startPersonPicker(0);
			break;
		case R.id.maledateTextView:
			showDatePopup(1);
			break;
		case R.id.femaledateTextView:
			showDatePopup(0);
			break;
		// setupExtraButton gives the extra button this layout resource id, so this case is the
		// submit path.
		case R.layout.activity_setup_person:
			String malename = maleName.getText().toString();
			// Checks run in the order male name, female name, male date, female date; the first
			// failure shows one toast and stops.
			if (StringUtils.isEmpty(malename)) {
				String msg = getString(R.string.oms_mmc_have_not_input,
						getString(R.string.hehun_male_side));
				showToast(msg);
				return;
			}
			String femalename = femaleName.getText().toString();
			if (StringUtils.isEmpty(femalename)) {
				String msg = getString(R.string.oms_mmc_have_not_input,
						getString(R.string.hehun_female_side));
				showToast(msg);
				return;
			}
			// check the date chosen
			if (maleYear == 0) {
				String msg = getString(R.string.oms_mmc_have_not_chosen,
						getString(R.string.hehun_male_side));
				showToast(msg);
				return;
			}
			if (femaleYear == 0) {
				String msg = getString(R.string.oms_mmc_have_not_chosen,
						getString(R.string.hehun_female_side));
				showToast(msg);
				return;
			}
			
			// start analysis
			Calendar calendar = Calendar.getInstance();
			// The month is stored 1-based, so it is reduced by one for Calendar; minutes and
			// seconds are set to zero.
			calendar.set(maleYear, maleMonth-1, maleDay, maleHour, 0, 0);
			newMale = PersonMap.newInstance(malename, 1, calendar.getTimeInMillis(), maleType, "ziweihehun");
			newMale.putBoolean("is_saved", true);
			newMale.putString("person_date_str", maleDateStr);
			newMale.putInt("year", maleYear);
			newMale.putInt("monthofyear", maleMonth);
			newMale.putInt("dayofmonth", maleDay);
			newMale.putInt("hourofday", maleHour);
			// getHourIndex receives the filled map, so it runs after the year, month, day and hour
			// are put.
			maleTime = PersonTimeHelper.getHourIndex(newMale);
			newMale.putInt("time", maleTime);

			calendar = Calendar.getInstance();
			calendar.set(femaleYear, femaleMonth-1, femaleDay, femaleHour, 0, 0);
			newFemale = PersonMap.newInstance(femalename, 0, calendar.getTimeInMillis(), femaleType, "ziweihehun");
			newFemale.putBoolean("is_saved", true);
			newFemale.putString("person_date_str", femaleDateStr);
			newFemale.putInt("year", femaleYear);
			newFemale.putInt("monthofyear", femaleMonth);
			newFemale.putInt("dayofmonth", femaleDay);
			newFemale.putInt("hourofday", femaleHour);
			femaleTime = PersonTimeHelper.getHourIndex(newFemale);
			newFemale.putInt("time", femaleTime);
			
			// check exists or not
			List<RecordMap> records = UserDataStore.getAllRecords(this);
			boolean exists = false;
			for (int i = 0; i < records.size(); i++) {
				RecordMap record = records.get(i);
				PersonMap male = null;
				PersonMap female = null;
				for (PersonMap person : record.getPersons()) {
					if (person.getGender() == 1) {
						male = person;
					} else {
						female = person;
					}
				}
				// A pair counts as existing only when both sides match on date string, gender and
				// name; a match on one side alone is still allowed.
				if (isSamePerson(male, newMale) && isSamePerson(female, newFemale)) {
					exists = true;
					break;
				}
			}
			if (exists) {
				Toast.makeText(this, getString(R.string.oms_mmc_hehun_exists), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// store
			List<PersonMap> persons = new ArrayList<PersonMap>();
			persons.add(newMale);
			persons.add(newFemale);
			// A fresh random id keys the new record, which is read back at once so payInfo can be
			// added and saved.
			String recordId = UUID.randomUUID().toString();
			UserDataStore.createRecord(this, recordId, persons);
			
			// update payInfo
			RecordMap record = UserDataStore.getRecord(this, recordId);
			record.putInt("payInfo", 0);
			UserDataStore.updateRecord(this, record);

			// start HeHunAnalysis
			Intent link = new Intent(this, HeHunAnalysisActivity.class);
			link.putExtra("record_id", recordId);
			startActivity(link);

			// Finishing removes the form from the back stack, so pressing back from the analysis
			// does not return to it.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Equal only when date string, gender and name all match; type and timestamp are not compared.
	 * equals is called on p1's values, so p1 needs a date string and a name.
	 */
	private static boolean isSamePerson(PersonMap p1, PersonMap p2) {
		String d1 = p1.getString("person_date_str");
		String d2 = p2.getString("person_date_str");
		int g1 = p1.getGender();
		int g2 = p2.getGender();
		String n1 = p1.getName();
		String n2 = p2.getName();
		return d1.equals(d2) && g1 == g2 && n1.equals(n2);
	}

	@Override
	protected final void setupExtraButton(Button extraButton) {
		extraButton.setVisibility(View.VISIBLE);
		extraButton.setText(R.string.hehun_start);
		// The layout id is used as the view id so onClick can recognise the submit button by a
		// constant.
		extraButton.setId(R.layout.activity_setup_person);
		extraButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
		// Codes 100 and 111 share one path; a cancelled result or a missing id leaves the fields
		// unchanged.
		case 111:
			if (resultCode == Activity.RESULT_OK) {
				String id = data.getStringExtra("id");
				if (id != null) {
					PersonMap person = UserDataStore.getPerson(this, id);
					
					// Gender 0 fills the female side and any other value the male side,
					// overwriting a date picked earlier.
					if (person.getGender() == 0) {
						femaleType = person.getType();
						femaleYear = person.getInt("year");
						femaleMonth = person.getInt("monthofyear");
						femaleDay = person.getInt("dayofmonth");
						femaleHour = person.getInt("hourofday");
						femaleTime = person.getInt("time");
						femaleDateStr = person.getString("person_date_str");
						
						femaleDateButton.setText(person.getString("person_date_str"));
						femaleName.setText(person.getName());
						femalePerson = person;
					} else {
						maleType = person.getType();
						maleYear = person.getInt("year");
						maleMonth = person.getInt("monthofyear");
						maleDay = person.getInt("dayofmonth");
						maleHour = person.getInt("hourofday");
						maleTime = person.getInt("time");
						
						maleDateStr = person.getString("person_date_str");
						maleDateButton.setText(person.getString("person_date_str"));
						maleName.setText(person.getName());
						malePerson = person;
					}
				}
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/** 显示日期选择框 */
	private void showDatePopup(int gender) {
		// Gender 0 targets the female side and any other value the male side; the keyboard is
		// hidden from that side's name field before the popup opens.
		EditText editText = gender == 0 ? femaleName : maleName;
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		// Tells onDateSet which side the next picked date belongs to.
		pickTarget = gender;
		View decorView = getWindow().getDecorView();
		View content = getDatePopup().getContentView();
		ViewTreeObserver vto = content.getViewTreeObserver();
        // A new layout listener, given the popup content and the decor view, is added on every
        // call; onDismiss later scrolls the decor view back to the origin.
        vto.addOnGlobalLayoutListener(new SetupPersonLayoutListener(this, content, decorView, gender));
        getDatePopup().showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Builds the popup on first use and then reuses it; this activity is both its date listener
	 * and its dismiss listener.
	 */
	private PopupWindow getDatePopup() {
		if (datePopup == null) {
			datePopup = new DatePickerPopup(this, this);
			datePopup.getPopupWindow().setOnDismissListener(this);
		}
		return datePopup.getPopupWindow();
	}

	@Override
	public final void onDateSet(LunarDateTimeView dateView, int type, int year, int month, int day, int hour, String formatString) {
		// Only 0 goes to the female side; the default of 1 and every other value go to the male
		// side.
		if (pickTarget == 0) {
			femaleType = type;
			femaleYear = year;
			femaleMonth = month;
			femaleDay = day;
			femaleHour = hour;
			femaleDateStr = formatString;

			femaleDateButton.setText(formatString);
		} else {
			maleType = type;
			maleYear = year;
			maleMonth = month;
			maleDay = day;
			maleHour = hour;
			maleDateStr = formatString;
			
			maleDateButton.setText(formatString);
		}
	}

	@Override
	public void onDismiss() {
		View decorView = getWindow().getDecorView();
        decorView.scrollTo(0, 0);
	}
}
