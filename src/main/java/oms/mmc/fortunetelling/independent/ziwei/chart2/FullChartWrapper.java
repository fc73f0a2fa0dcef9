/*
 * Built on an ExtendedDetailedChart such as ExtendedDetailedChartWrapper. Over the full chain,
 * getLifeIndex passes through ExtendedDetailedChartWrapper, DetailedChartWrapper and ChartWrapper
 * to ZiweiChart's field. getYearLifeIndex stops at DetailedChartWrapper, and getMonthLifeIndex
 * stops at ExtendedDetailedChartWrapper. The day values are package-private and read 0 or null
 * until assigned. The branch and stem getters read the weight and offset fields.
 */
package oms.mmc.fortunetelling.independent.ziwei.chart2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import oms.mmc.numerology.DateFormatter;

/**
 * Outermost wrapper. It forwards every Chart, DetailedChart and month query to the wrapped chart
 * and keeps only the day's life palace and sihua stars, its own twelve palaces and a star map.
 */
public final class FullChartWrapper
  implements FullChart
{
  ExtendedDetailedChart value;
  private List<Palace> palaces;
  private Map<String, Star> starMap;
  /**
   * Starts at 0, so a chart whose day life palace has not been assigned reports index 0.
   */
  int dayLifeIndex;
  /**
   * Null until assigned, and getDaySihuaStars returns this array itself.
   */
  Star[] daySihuaStars;
  /**
   * Backs getDayStemIndex.
   */
  int offset;
  /**
   * Backs getZhiIndex.
   */
  int weight;
  int rank;

  /**
   * Builds twelve new palaces, separate from the palaces of every lower level. The wrapped chart
   * is stored without a check, so a null chart fails at its first forwarded query.
   */
  public FullChartWrapper(ExtendedDetailedChart param)
  {
    this.value = param;
    this.palaces = new ArrayList();

    for (int i = 0; i < 12; i++) {
      this.palaces.add(new Palace(i));
    }

    this.starMap = new HashMap();
  }

  public final int getLifeIndex()
  {
    return this.value.getLifeIndex();
  }

  public final Palace getPalace(int param)
  {
    return this.value.getPalace(param);
  }

  public final Star getStarById(String param)
  {
    return this.value.getStarById(param);
  }

  /**
   * For an index outside 0..11, only the map is updated, under the order's decimal text, e.g. "12"
   * for order 12. A star with an equal order overwrites the earlier entry.
   */
  public final void addStar(int paramInt, Star param)
  {
    if ((paramInt >= 0) && (paramInt < this.palaces.size())) {
      this.palaces.get(paramInt).addStar(param);
    }

    this.starMap.put(String.valueOf(param.getOrder()), param);
  }

  public final void putStarByName(String param, Star param1)
  {
    this.starMap.put(param, param1);
  }

  public final int getBodyIndex()
  {
    return this.value.getBodyIndex();
  }

  /**
   * Throws IndexOutOfBoundsException outside 0..11.
   */
  public final Palace getPalaceAt(int param)
  {
    return this.palaces.get(param);
  }

  /**
   * Reads only this wrapper's map; getStarById asks the wrapped chart instead.
   */
  public final Star getStarByKey(String param)
  {
    return this.starMap.get(param);
  }

  public final String getYearYinYang()
  {
    return this.value.getYearYinYang();
  }

  public final String getFiveElementBureau()
  {
    return this.value.getFiveElementBureau();
  }

  public final String getLifeMaster()
  {
    return this.value.getLifeMaster();
  }

  public final String getBodyMaster()
  {
    return this.value.getBodyMaster();
  }

  public final int getDouJunIndex()
  {
    return this.value.getDouJunIndex();
  }

  public final DateFormatter getNumerology()
  {
    return this.value.getNumerology();
  }

  public final int getHourIndex()
  {
    return this.value.getHourIndex();
  }

  public final int getDecadeLifeIndex()
  {
    return this.value.getDecadeLifeIndex();
  }

  public final int getLunarMonth()
  {
    return this.value.getLunarMonth();
  }

  public final int getYearLifeIndex()
  {
    return this.value.getYearLifeIndex();
  }

  public final Star[] getYearSihuaStars()
  {
    return this.value.getYearSihuaStars();
  }

  public final int getYearStemIndex()
  {
    return this.value.getYearStemIndex();
  }

  public final int getYearDouJunIndex()
  {
    return this.value.getYearDouJunIndex();
  }

  /**
   * Answers from the wrapped chart. With ExtendedDetailedChartWrapper below, that value is its own
   * monthLifeIndex field.
   */
  public final int getMonthLifeIndex()
  {
    return this.value.getMonthLifeIndex();
  }

  /**
   * Held here rather than forwarded like getMonthLifeIndex.
   */
  public final int getDayLifeIndex()
  {
    return this.dayLifeIndex;
  }

  public final Star[] getDaySihuaStars()
  {
    return this.daySihuaStars;
  }

  /**
   * The day's branch, 0..11.
   */
  public final int getZhiIndex()
  {
    // Assigning weight changes what this method returns.
    return this.weight;
  }

  /**
   * The day's stem, 0..9.
   */
  public final int getDayStemIndex()
  {
    return this.offset;
  }
}
