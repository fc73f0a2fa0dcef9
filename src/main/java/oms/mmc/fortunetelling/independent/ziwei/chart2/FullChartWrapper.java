package oms.mmc.fortunetelling.independent.ziwei.chart2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import oms.mmc.numerology.DateFormatter;

/**
 * Outermost wrapper. It forwards every Chart, DetailedChart and extra query to the wrapped chart
 * and keeps only bonus stars, its own twelve palaces and a star map.
 */
public final class FullChartWrapper
  implements FullChart
{
  ExtendedDetailedChart value;
  private List<Palace> palaces;
  private Map<String, Star> starMap;
  int bonusCount;
  Star[] bonusStars;
  int offset;
  int weight;
  int rank;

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

  /**
   * Forwards the call, so stars added here are reached only through getPalaceAt and getStarByKey.
   */
  public final Palace getPalace(int param)
  {
    return this.value.getPalace(param);
  }

  public final Star getStarByName(String param)
  {
    return this.value.getStarByName(param);
  }

  /**
   * Stars land in this wrapper's palaces, not the wrapped chart's. An out-of-range index only
   * skips the palace and still registers the star under its order as text.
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
   * Throws IndexOutOfBoundsException outside 0..11 instead of returning null.
   */
  public final Palace getPalaceAt(int param)
  {
    return this.palaces.get(param);
  }

  /**
   * Reads only this wrapper's map; getStarByName asks the wrapped chart instead.
   */
  public final Star getStarByKey(String param)
  {
    return this.starMap.get(param);
  }

  public final String getYearStem()
  {
    return this.value.getYearStem();
  }

  public final String getMonthStem()
  {
    return this.value.getMonthStem();
  }

  public final String getDayStem()
  {
    return this.value.getDayStem();
  }

  public final String getHourStem()
  {
    return this.value.getHourStem();
  }

  public final int getYearBranch()
  {
    return this.value.getYearBranch();
  }

  public final DateFormatter getNumerology()
  {
    return this.value.getNumerology();
  }

  public final int getStartPalaceIndex()
  {
    return this.value.getStartPalaceIndex();
  }

  public final int getModifier()
  {
    return this.value.getModifier();
  }

  public final int getStartOffset()
  {
    return this.value.getStartOffset();
  }

  public final int getSlotCount()
  {
    return this.value.getSlotCount();
  }

  public final Star[] getSlots()
  {
    return this.value.getSlots();
  }

  public final int getOffset()
  {
    return this.value.getOffset();
  }

  public final int getLevel()
  {
    return this.value.getLevel();
  }

  public final int getExtra()
  {
    return this.value.getExtra();
  }

  /**
   * Held here rather than forwarded like getExtra.
   */
  public final int getBonusCount()
  {
    return this.bonusCount;
  }

  public final Star[] getBonusStars()
  {
    return this.bonusStars;
  }

  /**
   * The day's branch, 0..11.
   */
  public final int getZhiIndex()
  {
    return this.weight;
  }

  /**
   * The day's stem, 0..9.
   */
  public final int getStarIndex()
  {
    return this.offset;
  }
}
