package oms.mmc.fortunetelling.independent.ziwei.chart2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import oms.mmc.numerology.DateFormatter;

/**
 * Adds slot, offset and level values on top of an ExtendedChart. Chart and modifier queries are
 * forwarded, while this wrapper's own palaces and star map hold the stars added here.
 */
public final class DetailedChartWrapper
  implements DetailedChart
{
  private List<Palace> palaces;
  ExtendedChart value;
  private Map<String, Star> starMap;
  int slotCount;
  Star[] slots;
  int offset;
  int level;
  int rank;
  int weight;
  int score;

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
   * Stars go into this wrapper's palaces. The map key is the order as text, and a repeated order
   * replaces the earlier star.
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
   * Reads only this wrapper's map, unlike getStarByName, which asks the wrapped chart.
   */
  public final Star getStarByKey(String param)
  {
    return this.starMap.get(param);
  }

  /**
   * Throws IndexOutOfBoundsException outside 0..11.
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
    return this.slotCount;
  }

  /**
   * Returns the stored array itself, so caller changes show through.
   */
  public final Star[] getSlots()
  {
    return this.slots;
  }

  public final int getOffset()
  {
    return this.offset;
  }

  public final int getLevel()
  {
    return this.level;
  }
}
