/*
 * Holds one of the twelve palace slots: an index fixed by the constructor and a growing list of
 * stars. Every chart and wrapper addStar method appends to that list after its range check. The
 * name, stem, age range, counts and four ranked star slots are only read in this class.
 */
package oms.mmc.fortunetelling.independent.ziwei.chart2;

import java.util.ArrayList;
import java.util.List;

public final class Palace
{
  List<Star> stars; // 本宫星曜
  String name;

  int index;
  int stem;
  int[] ageRange;
  int[] counts;

  Star primaryStar;
  Star quaternaryStar;
  Star secondaryStar;
  Star tertiaryStar;

  /**
   * Name, stem, ageRange, counts and the four star slots keep Java defaults (null or 0) here.
   */
  public Palace(int param)
  {
    this.stars = new ArrayList();
    this.index = param;
  }

  public final String getName()
  {
    return this.name;
  }

  public final void addStar(Star param)
  {
    this.stars.add(param);
  }

  public final int getStem()
  {
    return this.stem;
  }

  public final int getIndex()
  {
    return this.index;
  }

  public final int[] getAgeRange()
  {
    return this.ageRange;
  }

  /**
   * Returns the live list, so changes a caller makes appear in this palace.
   */
  public final List<Star> getStars()
  {
    return this.stars;
  }

  public final Star getPrimaryStar()
  {
    return this.primaryStar;
  }

  public final Star getSecondaryStar()
  {
    return this.secondaryStar;
  }

  public final Star getTertiaryStar()
  {
    return this.tertiaryStar;
  }

  public final Star getQuaternaryStar()
  {
    return this.quaternaryStar;
  }

  public final int[] getCounts()
  {
    return this.counts;
  }
}
