package oms.mmc.fortunetelling.independent.ziwei.chart2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import oms.mmc.numerology.DateFormatter;

/**
 * Wraps another chart and forwards every Chart query to it. Stars added here go to this wrapper's
 * own palaces and map, not to the wrapped chart's.
 */
public final class ChartWrapper
  implements ExtendedChart
{
  Chart value;
  private List<Palace> palaces;
  int modifier;
  private Map<String, Star> starMap;

  public ChartWrapper(Chart param)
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
   * Reads the wrapped chart's palaces, so stars added through addStar here are visible only via
   * getPalaceAt.
   */
  public final Palace getPalace(int param)
  {
    return this.value.getPalace(param);
  }

  /**
   * Looks in the wrapped chart, never in this wrapper's own star map.
   */
  public final Star getStarByName(String param)
  {
    return this.value.getStarByName(param);
  }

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
   * Throws IndexOutOfBoundsException outside 0..11 instead of returning null.
   */
  public final Palace getPalaceAt(int param)
  {
    return this.palaces.get(param);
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

  /**
   * Held by this wrapper rather than forwarded.
   */
  public final int getModifier()
  {
    return this.modifier;
  }

  public final int getStartOffset()
  {
    return this.value.getStartOffset();
  }
}
