package oms.mmc.fortunetelling.independent.ziwei.chart2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import oms.mmc.numerology.DateFormatter;

/**
 * Adds extra stars to a DetailedChart. Most queries forward to it, while stars added here stay in
 * this wrapper's own palaces and map.
 */
public final class ExtendedDetailedChartWrapper
  implements ExtendedDetailedChart
{
  DetailedChart value;
  private List<Palace> palaces;
  private Map<String, Star> starMap;
  int extraCount;
  Star[] extraStars;
  int offset;
  int weight;
  int rank;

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
   * A repeated order replaces the earlier star in the map. An out-of-range index skips the palace
   * but still registers the star.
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
   * Reads only this wrapper's map, unlike getStarByName.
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

  public final int getModifier()
  {
    return this.value.getModifier();
  }

  /**
   * Answers with this wrapper's own count, not the wrapped chart's.
   */
  public final int getExtra()
  {
    return this.extraCount;
  }

  public final Star[] getExtraStars()
  {
    return this.extraStars;
  }
}
