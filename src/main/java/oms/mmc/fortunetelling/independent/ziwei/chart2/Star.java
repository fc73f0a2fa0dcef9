/*
 * Holds one star: the order, name, school and brief passed to the constructor, plus brightness,
 * palace index, parent and remark. The order sets the tier, decides compareTo's sort order and
 * supplies the map key used by every chart and wrapper addStar method. clone and copy return a
 * shallow copy that shares the parent and the strings.
 */
package oms.mmc.fortunetelling.independent.ziwei.chart2;

public final class Star extends Object
  implements Cloneable, Comparable
{
  int order;
  Star parent;
  String name;
  String school;
  String brief;
  String brightnessName;
  int brightness;
  int palaceIndex;
  int tier;
  String remark;

  public Star(int param, String param1, String param2, String param3)
  {
    this.order = Integer.MAX_VALUE;

    this.parent = null;
    // Starts at -1, which getBrightness returns until the field is assigned.
    this.brightness = -1;
    this.order = param;
    this.name = param1;
    this.school = param2;
    this.brief = param3;
    this.remark = null;

    // Tier from order: 0 gives 0, 1..13 give 1, 14..27 give 3, and anything else, negative values
    // included, gives 5. For example, order 20 gives tier 3.
    if (param == 0)
      this.tier = 0;
    else if ((param > 0) && (param <= 13))
      this.tier = 1;
    else if ((param > 13) && (param <= 27))
      this.tier = 3;
    else
      this.tier = 5;
  }

  public final String getName()
  {
    return this.name;
  }

  public final void setPalaceIndex(int param)
  {
    this.palaceIndex = param;
  }

  public final Star getParent()
  {
    return this.parent;
  }

  public final int getTier()
  {
    return this.tier;
  }

  public final Object clone()
  {
    return copy();
  }

  /**
   * Lower order sorts first; equal orders compare as 0. Passing a non-Star throws ClassCastException.
   */
  public final int compareTo(Object param)
  {
    return ((Star)param).order > this.order ? -1 : (((Star)param).order == this.order ? 0 : 1);
  }

  public final int getBrightness()
  {
    return this.brightness;
  }

  public final int getPalaceIndex()
  {
    return this.palaceIndex;
  }

  public final int getOrder()
  {
    return this.order;
  }

  public final String getBrightnessName()
  {
    return this.brightnessName;
  }

  /**
   * Object.clone copies the fields shallowly. If it throws, the stack trace is printed and null is
   * returned.
   */
  public final Star copy()
  {
    Star localStar = null;
    try {
      localStar = (Star)super.clone();
    } catch (CloneNotSupportedException localCloneNotSupportedException) {
      localCloneNotSupportedException.printStackTrace();
    }
    return localStar;
  }
}
