/*
 * Sits on an ExtendedChart such as ChartWrapper and is itself the DetailedChart that
 * ExtendedDetailedChartWrapper takes. The four year values are package-private fields returned as
 * stored, so they read 0 or null until they are assigned. Palaces reached through getPalace belong
 * to the wrapped chart and do not receive stars added through this wrapper's addStar. Those stars
 * appear only through getPalaceAt and getStarByKey.
 */
package oms.mmc.fortunetelling.independent.ziwei.chart2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import oms.mmc.numerology.DateFormatter;

/**
 * Adds the year's life palace, sihua, stem and 斗君 to an ExtendedChart. Chart and decade queries are
 * forwarded, while this wrapper's own palaces and star map hold the stars added here.
 */
public final class DetailedChartWrapper
  implements DetailedChart
{
  private List<Palace> palaces;
  ExtendedChart value;
  private Map<String, Star> starMap;
  int yearLifeIndex;
  /**
   * getYearSihuaStars returns this array by reference, so changes to it show through every wrapper
   * that forwards that call.
   */
  Star[] yearSihuaStars;
  int yearStemIndex;
  int yearDouJunIndex;
  int rank;
  int weight;
  int score;

  /**
   * The wrapped chart is stored without a null check, so a null chart fails at the first forwarded
   * query.
   */
  public DetailedChartWrapper(ExtendedChart param)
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
   * An out-of-range index updates only the map. The key is the star's order as decimal text, so
   * getStarByKey("3") finds the star of order 3.
   */
  public final void addStar(int paramInt, Star param)
  {
    if ((paramInt >= 0) && (paramInt < this.palaces.size())) {
      this.palaces.get(paramInt).addStar(param);
    }

    this.starMap.put(String.valueOf(param.order), param);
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
   * Reads only this wrapper's map, unlike getStarById, which asks the wrapped chart.
   */
  public final Star getStarByKey(String param)
  {
    return this.starMap.get(param);
  }

  /**
   * Throws IndexOutOfBoundsException for indices outside 0..11.
   */
  public final Palace getPalaceAt(int param)
  {
    return this.palaces.get(param);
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

  /**
   * Reads decadeLifeIndex from the wrapped chart, e.g. ChartWrapper's own field.
   */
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
    return this.yearLifeIndex;
  }

  public final Star[] getYearSihuaStars()
  {
    return this.yearSihuaStars;
  }

  public final int getYearStemIndex()
  {
    return this.yearStemIndex;
  }

  public final int getYearDouJunIndex()
  {
    return this.yearDouJunIndex;
  }
}
