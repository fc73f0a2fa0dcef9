package oms.mmc.app.ziweihehun.tools;

import android.content.Context;

import java.util.Calendar;

import oms.mmc.fortunetelling.independent.ziwei.chart2.Chart;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ChartWrapper;
import oms.mmc.fortunetelling.independent.ziwei.chart2.DetailedChartWrapper;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ExtendedDetailedChartWrapper;
import oms.mmc.fortunetelling.independent.ziwei.chart2.FullChartWrapper;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Palace;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChart;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChartBuilder;
import oms.mmc.numerology.DateFormatter;
import oms.mmc.numerology.LunarCalendarConverter;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;

/**
 * 紫微斗数信息大类，统一请求紫微斗数信息；缓存各个斗数的信息
 */
public final class ZiWeiChart {

  private ZiweiChart xianTian;

  private ChartWrapper daXian;

  private DetailedChartWrapper liuNian;

  private ExtendedDetailedChartWrapper liuYue;

  private FullChartWrapper liuRi;

  private PersonMap person;

  private Context context;

  private int lunarYear;

  private int lunarMonth;

  private int lunarDay;


  /**
   * Builds the chart chain in dependency order: natal chart, then decade, year, month and day
   * charts, each from the previous one. df is the target date, and its lunar year selects the
   * decade palace. The person is dereferenced right away.
   */
  private ZiWeiChart(Context context, String personId, DateFormatter df) {
    this.context = context;
    person = UserDataStore.getPerson(context, personId);
    lunarYear = df.getLunarYear();
    lunarMonth = df.getLunarMonth();
    lunarDay = df.getLunarDay();
    ZiweiChartBuilder builder = ZiweiChartBuilder.getInstance(this.context);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(person.getDateTime());
    DateFormatter birthDate = LunarCalendarConverter.convert(calendar);
    this.xianTian = builder.buildChart(birthDate, person.getGender());
    int indexDaxianMing = findDaxianMingIndex(xianTian, lunarYear);
    this.daXian = (ChartWrapper) builder.buildDecadeChart(xianTian, indexDaxianMing);
    this.liuNian = (DetailedChartWrapper) builder.buildYearChart(daXian, lunarYear);
    this.liuYue = (ExtendedDetailedChartWrapper) builder.buildMonthChart(liuNian, df);
    this.liuRi = (FullChartWrapper) builder.buildDayChart(liuYue, df);
  }

  // 反算大限命宫位置
  private static int findDaxianMingIndex(Chart xt, int curYear) {
    // Nominal age counted inclusively, e.g. lunar year 2020 with chart year 1990 gives 2020 - 1990
    // + 1 = 31.
    int age = curYear - xt.getNumerology().getYear() + 1;
    int minStartAge = 100;
    int maxEndAge = -1;
    int index_min_daxian_ming = -1;
    int index_max_e_daxian_ming = -1;
    int index_daxian_ming = -1;
    // Scans the 12 palaces, reading scores[0] and scores[1] as the lower and upper age of each
    // range. It stops at the first range containing age. It also tracks the lowest lower bound
    // and highest upper bound, where ties go to the later palace because of <= and >=.
    for (int i = 0; i < 12; i++) {
      Palace palace = xt.getPalace(i);
      int[] scores = palace.getAgeRange();
      int startAge = scores[0];
      int endAge = scores[1];
      if (startAge <= minStartAge) {
        index_min_daxian_ming = palace.getIndex();
        minStartAge = startAge;
      }
      if (endAge >= maxEndAge) {
        index_max_e_daxian_ming = palace.getIndex();
        maxEndAge = endAge;
      }
      if (age >= startAge && age <= endAge) {
        // found daxian ming palace index
        index_daxian_ming = palace.getIndex();
        break;
      }
    }
    // No range matched. If age is at or below the lowest lower bound, the palace with that bound
    // is used. If age is at or above the highest upper bound, the palace with that bound is
    // used. Otherwise the result stays -1.
    if (index_daxian_ming == -1) {
      if (age > minStartAge) {
        if (age >= maxEndAge) {
          index_daxian_ming = index_max_e_daxian_ming;
        }
      } else {
        index_daxian_ming = index_min_daxian_ming;
      }
    }
    return index_daxian_ming;
  }

  public static ZiWeiChart newInstance(Context context, String personId, DateFormatter df) {
    return new ZiWeiChart(context, personId, df);
  }

  public ZiweiChart getXianTian() {
    return xianTian;
  }

  public DetailedChartWrapper getLiuNian() {
    return liuNian;
  }

  public ExtendedDetailedChartWrapper getLiuYue() {
    return liuYue;
  }

  public FullChartWrapper getLiuRi() {
    return liuRi;
  }

}
