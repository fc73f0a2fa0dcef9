package oms.mmc.fortunetelling.independent.ziwei.chart2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import oms.mmc.numerology.DateFormatter;

/**
 * Base chart that owns twelve palaces, indexed 0 to 11, and a lookup of stars keyed by their order
 * number.
 */
public final class ZiweiChart
  implements Chart
{
  int lifeIndex;
  int bodyIndex;
  int startOffset;
  int startPalaceIndex;
  String yearStem;
  String monthStem;
  String dayStem;
  String hourStem;
  int gender;
  Star[] starArray;
  HashMap<String, Star> starMap= null;
  int yearBranch;
  DateFormatter numerology;
  List<Palace> palaces;

  public ZiweiChart(DateFormatter param, int paramInt)
  {
    this.numerology = param;
    this.gender = paramInt;
    // values of 12 and above are folded back into the 12-palace range
    this.startPalaceIndex = (param.getStartPalaceValue() < 12 ? param.getStartPalaceValue() : 0);
    // A leap month (13 and up) counts as the next month: 13 becomes 2, while a start palace
    // index of 12 or more becomes 0.
    this.startOffset = (param.getStartOffsetValue() <= 12 ? param.getStartOffsetValue() : param.getStartOffsetValue() - 11);
    starMap = new HashMap();
    this.palaces = new ArrayList();
    for (int i = 0; i < 12; i++) {
      this.palaces.add(new Palace(i));
    }
  }

  public final int getLifeIndex()
  {
    return this.lifeIndex;
  }

  /**
   * Returns null rather than throwing for an index outside 0..11.
   */
  public final Palace getPalace(int param)
  {
    if ((param < 0) || (param >= this.palaces.size())) {
      return null;
    }
    return this.palaces.get(param);
  }

  /**
   * The key is the star's order written as text, such as "5", not its name.
   */
  public final Star getStarByName(String param)
  {
    return starMap.get(param);
  }

  /**
   * An out-of-range palace index skips the palace, but the star is still registered. A second star
   * with the same order replaces the first in the map.
   */
  public final void addStar(int paramInt, Star param)
  {
    if ((paramInt >= 0) && (paramInt < this.palaces.size())) {
      this.palaces.get(paramInt).addStar(param);
    }
    starMap.put(String.valueOf(param.order), param);
  }

  public final int getBodyIndex()
  {
    return this.bodyIndex;
  }

  public final String getYearStem()
  {
    return this.yearStem;
  }

  public final String getMonthStem()
  {
    return this.monthStem;
  }

  public final String getDayStem()
  {
    return this.dayStem;
  }

  public final String getHourStem()
  {
    return this.hourStem;
  }

  public final int getYearBranch()
  {
    return this.yearBranch;
  }

  public final DateFormatter getNumerology()
  {
    return this.numerology;
  }

  public final int getStartPalaceIndex()
  {
    return this.startPalaceIndex;
  }

  public final Star[] getStarArray()
  {
    return this.starArray;
  }

  public final int getStartOffset()
  {
    return this.startOffset;
  }
}
