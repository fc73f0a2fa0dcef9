/*
 * Read-only chart view: life and body palace indices, a palace by index, a star by string key, and
 * values taken from the birth data. ZiweiChart answers from its own fields, and each wrapper here
 * forwards these calls to the chart it holds.
 */
package oms.mmc.fortunetelling.independent.ziwei.chart2;

import oms.mmc.numerology.DateFormatter;

public abstract interface Chart
{
  public abstract int getLifeIndex(); // 命宫

  public abstract Palace getPalace(int paramInt);

  public abstract Star getStarById(String param);

  public abstract int getBodyIndex(); // 身宫

  public abstract DateFormatter getNumerology();

  public abstract String getYearYinYang();

  public abstract String getFiveElementBureau();

  public abstract String getLifeMaster();

  public abstract String getBodyMaster();

  public abstract int getDouJunIndex();

  public abstract int getHourIndex(); // 时辰

  public abstract int getLunarMonth();
}
