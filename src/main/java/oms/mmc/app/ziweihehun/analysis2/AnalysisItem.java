package oms.mmc.app.ziweihehun.analysis2;

import android.text.TextUtils;

/**
 * Outside this package the record is read-only, because the constructors and fields are
 * package-private.
 */
public final class AnalysisItem {
  String serial;
  String mainStar;
  String data1;
  String data2;
  String data3;

  /**
   * @param serial 序号
   * @param mainStar 主星
   * @param date 数据
   */
  AnalysisItem(String serial, String mainStar, String date) {
    // The shorter constructors pass null for the missing data fields, so getData2 and getData3 can
    // return null.
    this(serial, mainStar, date, null);
  }

  AnalysisItem(String serial, String mainStar, String data1, String data2) {
    this(serial, mainStar, data1, data2, null);
  }

  /**
   * 
   * @param serial 序号
   * @param mainStar 主星
   * @param data1 数据
   * @param data2 数据
   * @param data3 数据
   */
  AnalysisItem(String serial, String mainStar, String data1, String data2, String data3) {
    this.serial = serial;
    this.mainStar = mainStar;
    this.data1 = data1;
    this.data2 = data2;
    this.data3 = data3;
  }

  /**
   * @return 序号
   */
  public final String getSerial() {
    return serial;
  }

  /**
   * @return 主星
   */
  public final String getMainStar() {
    return mainStar;
  }

  /**
   * @return 数据1
   */
  public final String getData1() {
    return data1;
  }

  /**
   * @return 数据2
   */
  public final String getData2() {
    return data2;
  }

  /**
   * @return 数据3
   */
  public final String getData3() {
    return data3;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("序号:" + serial).append("\n");
    sb.append("主星:" + mainStar).append("\n");
    if (!TextUtils.isEmpty(data1)) {
      sb.append("数据1" + data1).append("\n");
    }

    if (!TextUtils.isEmpty(data2)) {
      sb.append("数据2" + data2).append("\n");
    }

    if (!TextUtils.isEmpty(data3)) {
      sb.append("数据3" + data3).append("\n");
    }

    sb.append("\n");
    return sb.toString();
  }
}
