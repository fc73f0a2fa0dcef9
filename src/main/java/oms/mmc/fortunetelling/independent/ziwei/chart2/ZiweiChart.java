/*
 * Base chart that answers every Chart query from its own fields. The constructor stores the
 * DateFormatter and the gender, derives the hour index and lunar month from the formatter's start
 * values, and builds twelve empty palaces. The other fields are package-private and are not set by
 * this class. addStar places a star in a palace and keys it by its order, which is how getStarById
 * finds it.
 */
package oms.mmc.fortunetelling.independent.ziwei.chart2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import oms.mmc.numerology.DateFormatter;

public final class ZiweiChart
  implements Chart
{
  int lifeIndex;
  int bodyIndex;
  int lunarMonth;
  int hourIndex;
  String yearYinYang;
  String fiveElementBureau;
  String lifeMaster;
  String bodyMaster;
  int gender;
  Star[] sihuaStars;
  HashMap<String, Star> starMap= null;
  int douJunIndex;
  DateFormatter numerology;
  List<Palace> palaces;

  public ZiweiChart(DateFormatter param, int paramInt)
  {
    this.numerology = param;
    this.gender = paramInt;
    // values of 12 and above are folded back into the 12-palace range
    this.hourIndex = (param.getStartPalaceValue() < 12 ? param.getStartPalaceValue() : 0);
    // A leap month (13 and up) counts as the next month: 13 becomes 2, while an hour
    // index of 12 or more becomes 0.
    this.lunarMonth = (param.getStartOffsetValue() <= 12 ? param.getStartOffsetValue() : param.getStartOffsetValue() - 11);
    // Replaces the null from the field initializer so that addStar and getStarById can use the
    // map.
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
   * Bounds-checked: 12 or -1 gives null rather than an exception, unlike the wrappers'
   * getPalaceAt.
   */
  public final Palace getPalace(int param)
  {
    if ((param < 0) || (param >= this.palaces.size())) {
      return null;
    }
    return this.palaces.get(param);
  }

  public final Star getStarById(String param)
  {
    return starMap.get(param);
  }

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

  public final String getYearYinYang()
  {
    return this.yearYinYang;
  }

  public final String getFiveElementBureau()
  {
    return this.fiveElementBureau;
  }

  public final String getLifeMaster()
  {
    return this.lifeMaster;
  }

  public final String getBodyMaster()
  {
    return this.bodyMaster;
  }

  public final int getDouJunIndex()
  {
    return this.douJunIndex;
  }

  public final DateFormatter getNumerology()
  {
    return this.numerology;
  }

  /**
   * Set by the constructor: 0..11 pass through, 12 or more give 0, and a negative start value
   * passes through unchanged.
   */
  public final int getHourIndex()
  {
    return this.hourIndex;
  }

  public final Star[] getSihuaStars()
  {
    return this.sihuaStars;
  }

  /**
   * Values up to 12, including zero and negative values, pass through unchanged, while 14 becomes
   * 3.
   */
  public final int getLunarMonth()
  {
    return this.lunarMonth;
  }
}
