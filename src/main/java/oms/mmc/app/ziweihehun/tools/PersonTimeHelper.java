/*
 * Reads the stored birth fields of a PersonMap and turns them into an hour index, a debug string,
 * or a solar and lunar display pair. Instances come from getInstance as a single shared object
 * that keeps the first Context passed in, which is used to reach resources. The keys it reads are
 * the ones that NativeDataImporter.toPersonMap writes.
 */
package oms.mmc.app.ziweihehun.tools;

import android.content.Context;

import java.util.Calendar;

import oms.mmc.app.ziweihehun.R;
import oms.mmc.numerology.DateFormatter;
import oms.mmc.numerology.LunarCalendarConverter;
import oms.mmc.user.PersonMap;

/**
 * 从数据库中取出来的时间处理类
 * 
 */
public final class PersonTimeHelper {
  private static PersonTimeHelper instance;

  private static Object LOCK = new Object();

  private Context context;

  private PersonTimeHelper(Context ctx) {
    this.context = ctx;
  }

  /**
   * Maps hourofday (0–23) to a two-hour block index. Even hours give h/2 and odd hours give
   * (h+1)/2, so 0→0, 1→1, 2→1, 3→2 and 22→11. Hour 23 is special-cased to 12, because the formula
   * would otherwise give 12 anyway, but only through that branch. Each block from 1 upward starts
   * on an odd hour.
   */
  public static int getHourIndex(PersonMap person) {
    int hour = person.getInt("hourofday");
    int index;
    if (hour == 23) { // 11 pm-1 am
      index = 12;
    } else {
      if ((hour % 2) == 0) {
        index = (hour / 2);
      } else {
        index = (hour + 1) / 2;
      }
    }
    return index;
  }

  /**
   * The lock keeps concurrent first calls from creating two instances. Any Context passed after
   * the first call is ignored.
   */
  public static PersonTimeHelper getInstance(Context ctx) {
    synchronized (LOCK) {
      if (instance == null) {
        instance = new PersonTimeHelper(ctx);
      }
    }
    return instance;
  }

  /**
   * Builds a single-line text form of the person's id, name and stored date fields, mainly for
   * logging.
   */
  public static String describePerson(PersonMap person) {
    StringBuilder buf = new StringBuilder();
    buf.append("Person [id=");
    buf.append(person.getID());
    buf.append(", name=");
    buf.append(person.getName());
    buf.append(", dateStr=");
    buf.append(person.getString("person_date_str"));
    buf.append(", time=");
    buf.append(person.getInt("time"));
    buf.append(", year=");
    buf.append(person.getInt("year"));
    buf.append(", monthOfYear=");
    buf.append(person.getInt("monthofyear"));
    buf.append(", dayOfMonth=");
    buf.append(person.getInt("dayofmonth"));
    buf.append(", hourOfDay=");
    buf.append(person.getInt("hourofday"));
    buf.append("]");
    return buf.toString();
  }

  /**
   * The solar string is built from the stored year, month, day and hour fields. The lunar string
   * is built from getDateTime converted by LunarCalendarConverter, with its hour index selecting a
   * name from common_zi_time_names. The method returns {solar, lunar} in that order.
   */
  public String[] buildDisplayStrings(PersonMap person) {
    String[] zhis = context.getResources().getStringArray(R.array.common_zi_time_names);
    int year = person.getInt("year");
    int month = person.getInt("monthofyear");
    int day = person.getInt("dayofmonth");
    int hour = person.getInt("hourofday");
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(person.getDateTime());
    DateFormatter df = LunarCalendarConverter.convert(cal);
    String lunarDate = DateFormatter.format(context, df);
    String yangStr = context.getString(R.string.date_format_yang, year, month, day, hour);
    String yinStr =
        context.getString(R.string.date_format_yin, lunarDate, zhis[df.getHour()]);

    return new String[] {
        yangStr, yinStr
    };
  }


}
