/*
 * Adds the decade life-palace index to the base chart queries.
 */
package oms.mmc.fortunetelling.independent.ziwei.chart2;

/**
 * 扩展命盘接口
 */

public abstract interface ExtendedChart extends Chart
{
  public abstract int getDecadeLifeIndex();
}
