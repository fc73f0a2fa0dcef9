package oms.mmc.fortunetelling.independent.ziwei.chart2;

import oms.mmc.numerology.DateFormatter;

/**
 * Read side of a chart, implemented by ZiweiChart and by each wrapper.
 */
public abstract interface Chart
{
  public abstract int getLifeIndex(); // 命宫

  public abstract Palace getPalace(int paramInt);

  /**
   * In ZiweiChart the key is the star's order as text.
   */
  public abstract Star getStarByName(String param);

  public abstract int getBodyIndex(); // 身宫

  public abstract DateFormatter getNumerology();

  public abstract String getYearStem();

  public abstract String getMonthStem();

  public abstract String getDayStem();

  public abstract String getHourStem();

  public abstract int getYearBranch();

  public abstract int getStartPalaceIndex(); // 起始宫位索引

  public abstract int getStartOffset();
}
