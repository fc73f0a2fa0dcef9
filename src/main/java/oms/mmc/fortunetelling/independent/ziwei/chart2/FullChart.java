package oms.mmc.fortunetelling.independent.ziwei.chart2;

/**
 * 完整命盘接口
 */

public abstract interface FullChart extends ExtendedDetailedChart
{
}
