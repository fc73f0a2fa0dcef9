/*
 * Adds year-level readings (life palace, sihua stars, stem and 斗君 indices) on top of the decade
 * index.
 */
package oms.mmc.fortunetelling.independent.ziwei.chart2;

/**
 * 详细命盘接口
 */

public abstract interface DetailedChart extends ExtendedChart
{
  public abstract int getYearLifeIndex();

  public abstract Star[] getYearSihuaStars();

  public abstract int getYearStemIndex();

  public abstract int getYearDouJunIndex();
}
