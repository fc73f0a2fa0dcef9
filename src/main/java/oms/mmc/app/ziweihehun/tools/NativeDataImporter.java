/*
 * Copies people and couple records from the native content provider into UserDataStore. Each
 * import method queries one RecordProvider URI, turns the rows into Person objects, converts each
 * with toPersonMap, writes it to the store and then closes the cursor. When the query returns
 * null, nothing is written and the method only logs. The person fields that toPersonMap writes
 * under keys such as "year" and "hourofday" are the same keys that PersonTimeHelper reads later.
 */
package oms.mmc.app.ziweihehun.tools;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import oms.mmc.app.ziweihehun.provider.HehunRecord;
import oms.mmc.app.ziweihehun.provider.Person;
import oms.mmc.app.ziweihehun.provider.RecordProvider;
import oms.mmc.util.Logger;
import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;

/**
 * Utility that migrates person info and record data from the native database.
 */
public final class NativeDataImporter {

  private Context context;

  private NativeDataImporter(Context context) {
    this.context = context;
  }

  public static NativeDataImporter newInstance(Context context) {
    return new NativeDataImporter(context);
  }

  /**
   * The native month is 1-based, but Calendar months are 0-based, so the code subtracts one. For
   * example, 1990-03-05 at hour 14 becomes set(1990, 2, 5, 14, 0, 0), which is March 5 at 14:00
   * local time.
   */
  private static PersonMap toPersonMap(Person nativePerson) {
    int year = nativePerson.getYear();
    int month = nativePerson.getMonthOfYear();
    int day = nativePerson.getDayOfMonth();
    int hour = nativePerson.getHourOfDay();
    int time = nativePerson.getTimeIndex();
    String dateStr = nativePerson.getDateStr();
    Calendar calendar = Calendar.getInstance();
    calendar.set(year, month - 1, day, hour, 0, 0);
    PersonMap map =
        PersonMap.newInstance(nativePerson.getName(), nativePerson.getGender(),
            calendar.getTimeInMillis(), nativePerson.getTypeCode(), "ziweihehun");
    // Besides the epoch time, the raw solar fields and time index are kept so later readers can
    // use them directly without converting the date time again.
    map.putBoolean("is_saved", true);
    map.putString("person_date_str", dateStr);
    map.putInt("year", year);
    map.putInt("monthofyear", month);
    map.putInt("dayofmonth", day);
    map.putInt("hourofday", hour);
    map.putInt("time", time);

    return map;
  }

  public void importPersons() {
    Cursor cursor =
        context.getContentResolver().query(RecordProvider.PERSON_URI, null, null, null, null);
    if (cursor != null) {
      // The cursor is closed only after every person in the list has been converted and added.
      List<Person> personList = RecordProvider.getPersonList(cursor);
      for (int i = 0; i < personList.size(); i++) {
        Person nativePerson = personList.get(i);
        PersonMap person = toPersonMap(nativePerson);
        UserDataStore.addPerson(context, person);
      }
      cursor.close();
    } else {
      Logger.log("cursor", "native database person data is not exists!");
    }
  }

  public void importRecords() {
    Cursor cursor =
        context.getContentResolver().query(RecordProvider.RECORD_URI, null, null, null, null);
    if (cursor != null) {
      List<HehunRecord> recordList = RecordProvider.getRecordList(context, cursor);
      for (int i = 0; i < recordList.size(); i++) {
        HehunRecord nativeHehun = recordList.get(i);
        Person wife = nativeHehun.getSecond();
        PersonMap female = toPersonMap(wife);
        Person husband = nativeHehun.getFirst();
        PersonMap male = toPersonMap(husband);
        // The order is fixed: the record's second person (female) comes first, and the first
        // person (male) comes second.
        List<PersonMap> couple = new ArrayList<PersonMap>();
        couple.add(female);
        couple.add(male);
        // Each imported record gets a new random id rather than one taken from the native row.
        String recordId = UUID.randomUUID().toString();
        UserDataStore.createRecord(context, recordId, couple);
        // createRecord receives only the id and the couple. The stored record is therefore read
        // back, given the native payment status under "payInfo", and saved again.
        RecordMap recordMap = UserDataStore.getRecord(context, recordId);
        int status = nativeHehun.getStatus();
        recordMap.putInt("payInfo", status);
        UserDataStore.updateRecord(context, recordMap);
      }
      cursor.close();
    } else {
      Logger.log("cursor", "native database record data is not exists!");
    }

  }

}
