/*
 * Sits between a DetailedChart such as DetailedChartWrapper and FullChartWrapper, which takes it
 * as its ExtendedDetailedChart. Year, decade and base values all come from the wrapped chart, so a
 * query passes down through each wrapper until the level that stores the value answers. The month
 * fields are package-private and read 0 or null until they are assigned.
 */
package oms.mmc.fortunetelling.independent.ziwei.chart2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import oms.mmc.numerology.DateFormatter;

/**
 * Adds the flow month's life palace and sihua stars to a DetailedChart. Most queries forward to it, while stars added here stay in
 * this wrapper's own palaces and map.
 */
public final class ExtendedDetailedChartWrapper
  implements ExtendedDetailedChart
{
  DetailedChart value;
  private List<Palace> palaces;
  private Map<String, Star> starMap;
  int monthLifeIndex;
  Star[] monthSihuaStars;
  int offset;
  int weight;
  int rank;

  /**
   * Builds twelve empty palaces indexed 0..11 that are separate from the wrapped chart's palaces.
   * The chart itself is stored without a null check.
   */
  public ExtendedDetailedChartWrapper(DetailedChart param)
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
   * Uses getOrder(), which returns the same order field that the other wrappers read directly. An
   * index outside 0..11 updates only the map, and a repeated order replaces the earlier map entry.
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
   * Reads this wrapper's own list and throws IndexOutOfBoundsException outside 0..11, whereas
   * getPalace asks the wrapped chart.
   */
  public final Palace getPalaceAt(int param)
  {
    return this.palaces.get(param);
  }

  /**
   * Reads only this wrapper's map, unlike getStarById.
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

  public final int getDecadeLifeIndex()
  {
    return this.value.getDecadeLifeIndex();
  }

  /**
   * Answers with this wrapper's own month life-palace index, not the wrapped chart's.
   */
  public final int getMonthLifeIndex()
  {
    return this.monthLifeIndex;
  }

  /**
   * The ExtendedDetailedChart interface declares only getMonthLifeIndex, so callers need this
   * concrete class to reach the month sihua array. The array is returned by reference and is null
   * until assigned.
   */
  public final Star[] getMonthSihuaStars()
  {
    return this.monthSihuaStars;
  }
}
