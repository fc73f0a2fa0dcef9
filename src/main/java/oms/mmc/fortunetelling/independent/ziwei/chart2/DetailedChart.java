package oms.mmc.fortunetelling.independent.ziwei.chart2;

/**
 * 详细命盘接口
 */

public abstract interface DetailedChart extends ExtendedChart
{
  public abstract int getSlotCount();

  /**
   * Implementations return their stored array itself, so caller changes show through.
   */
  public abstract Star[] getSlots();

  public abstract int getOffset();

  public abstract int getLevel();
}
