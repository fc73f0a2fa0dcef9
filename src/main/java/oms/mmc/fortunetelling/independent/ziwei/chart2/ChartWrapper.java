/*
 * Wraps a Chart and adds the decade life-palace index, which makes it the ExtendedChart that
 * DetailedChartWrapper takes. Every Chart query is forwarded to the wrapped chart, but addStar
 * puts stars in this wrapper's own twelve palaces and map. So getPalace (the wrapped chart) and
 * getPalaceAt (this wrapper's own list) can show different stars. decadeLifeIndex is
 * package-private and starts at 0.
 */
package oms.mmc.fortunetelling.independent.ziwei.chart2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import oms.mmc.numerology.DateFormatter;

public final class ChartWrapper
  implements ExtendedChart
{
  Chart value;
  private List<Palace> palaces;
  int decadeLifeIndex;
  private Map<String, Star> starMap;

  /**
   * The wrapped chart is stored without a null check, so a null chart fails at the first forwarded
   * call.
   */
  public ChartWrapper(Chart param)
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

  public final Palace getPalace(int param)
  {
    return this.value.getPalace(param);
  }

  public final Star getStarById(String param)
  {
    return this.value.getStarById(param);
  }

  /**
   * An index outside 0..11 skips the palace step but still maps the star under its order, e.g.
   * order 7 under "7". A second star with the same order replaces the first in the map.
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
   * Throws IndexOutOfBoundsException outside 0..11, where ZiweiChart.getPalace returns null.
   */
  public final Palace getPalaceAt(int param)
  {
    return this.palaces.get(param);
  }

  public final String getYearYinYang()
  {
    return this.value.getYearYinYang();
  }

  public final String getFiveElementBureau()
  {
    return this.value.getFiveElementBureau();
  }

  public final String getLifeMaster()
  {
    return this.value.getLifeMaster();
  }

  public final String getBodyMaster()
  {
    return this.value.getBodyMaster();
  }

  public final int getDouJunIndex()
  {
    return this.value.getDouJunIndex();
  }

  public final DateFormatter getNumerology()
  {
    return this.value.getNumerology();
  }

  public final int getHourIndex()
  {
    return this.value.getHourIndex();
  }

  public final int getDecadeLifeIndex()
  {
    return this.decadeLifeIndex;
  }

  public final int getLunarMonth()
  {
    return this.value.getLunarMonth();
  }
}
