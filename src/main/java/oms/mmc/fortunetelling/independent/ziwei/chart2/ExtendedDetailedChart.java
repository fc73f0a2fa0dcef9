package oms.mmc.fortunetelling.independent.ziwei.chart2;

/**
 * 扩展的详细命盘接口
 */

public abstract interface ExtendedDetailedChart extends DetailedChart
{
  /**
   * ExtendedDetailedChartWrapper answers with its own monthLifeIndex; FullChartWrapper forwards the
   * call.
   */
  public abstract int getMonthLifeIndex();
}
