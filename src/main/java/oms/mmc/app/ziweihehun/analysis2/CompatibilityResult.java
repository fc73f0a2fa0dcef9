/*
 * Holds the outcome of CompatibilityReader.readCompatibility. That method writes the
 * package-private fields directly, and callers read them through the getters. toString prints
 * every section in a fixed order for inspection.
 */
package oms.mmc.app.ziweihehun.analysis2;

public final class CompatibilityResult {
  // 总分
  int score;

  // 评语
  String comment;
  /**
   * Text of the pingfen range that contains score, or null when no range matched.
   */
  String summary;

  // 生活模式，爱情特征
  AnalysisItem[] maleLife;
  AnalysisItem[] maleLove;
  AnalysisItem[] femaleLife;
  AnalysisItem[] femaleLove;

  // 吉星相助,煞星相阻
  AnalysisItem[] maleLuckyStars;
  AnalysisItem[] maleEvilStars;
  AnalysisItem[] femaleLuckyStars;
  AnalysisItem[] femaleEvilStars;

  // 外遇指数,老师建议
  AnalysisItem[] outsideChance;
  AnalysisItem[] maleAdvice;
  AnalysisItem[] femaleAdvice;

  /**
   * The constructor is package-private, so instances are created only inside this package, by the
   * reader.
   */
  CompatibilityResult() {

  }

  /**
   * A null or empty array appends nothing. Each item's own text already ends in a blank line, and
   * one more line break is added after it.
   */
  private static void appendItems(StringBuilder sb, AnalysisItem[] lifes) {
    if (null != lifes && lifes.length > 0) {
      for (AnalysisItem item : lifes) {
        sb.append(item.toString()).append("\n");
      }
    }
  }

  public final int getScore() {
    return score;
  }

  public final String getComment() {
    return comment;
  }

  public final AnalysisItem[] getMaleLife() {
    return maleLife;
  }

  public final AnalysisItem[] getFemaleLife() {
    return femaleLife;
  }

  public final AnalysisItem[] getMaleLove() {
    return maleLove;
  }

  public final AnalysisItem[] getOutsideChance() {
    return outsideChance;
  }

  public final AnalysisItem[] getMaleAdvice() {
    return maleAdvice;
  }

  public final AnalysisItem[] getFemaleAdvice() {
    return femaleAdvice;
  }

  public final AnalysisItem[] getMaleLuckyStars() {
    return maleLuckyStars;
  }

  public final AnalysisItem[] getMaleEvilStars() {
    return maleEvilStars;
  }

  public final AnalysisItem[] getFemaleEvilStars() {
    return femaleEvilStars;
  }

  @Override
  public final String toString() {
    // Every section header is written even when its array is null or empty, so the layout stays
    // the same.
    StringBuilder sb = new StringBuilder();
    sb.append("合婚分数:" + score).append("\n");
    sb.append("评语:" + comment).append("\n");
    sb.append("总评:" + summary).append("\n");
    sb.append("男生活模式:").append("\n");
    appendItems(sb, maleLife);
    sb.append("女生活模式:").append("\n");
    appendItems(sb, femaleLife);
    sb.append("男爱情特征:").append("\n");
    appendItems(sb, maleLove);
    sb.append("女爱情特征:").append("\n");
    appendItems(sb, femaleLove);
    sb.append("男吉星相助:").append("\n");
    appendItems(sb, maleLuckyStars);
    sb.append("女吉星相助:").append("\n");
    appendItems(sb, femaleLuckyStars);
    sb.append("男煞星相阻:").append("\n");
    appendItems(sb, maleEvilStars);
    sb.append("女煞星相阻:").append("\n");
    appendItems(sb, femaleEvilStars);
    sb.append("外遇指数:").append("\n");
    appendItems(sb, outsideChance);
    sb.append("男老师建议:").append("\n");
    appendItems(sb, maleAdvice);
    sb.append("女老师建议:").append("\n");
    appendItems(sb, femaleAdvice);
    return sb.toString();
  }
}
