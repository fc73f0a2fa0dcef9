/*
 * Builds a CompatibilityResult for one male and one female chart from a single XML asset opened
 * with openZiweiData(15). The two palace numbers pick the score and the comment text from table
 * sections, and the score then selects a summary by range. Each person's palace and optional
 * second star pick items from the life, love, outside-chance and advice sections, and their star
 * id sets pick the lucky-star and evil-star items. The working lists are reused from section to
 * section, so each one is copied into the result and cleared before the next section fills it. Any
 * failure after parsing starts is logged and the partly filled result is still returned, while
 * null is returned only for bad arguments or an unparseable palace.
 */
package oms.mmc.app.ziweihehun.analysis2;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

public final class CompatibilityReader extends BaseDataLoader {
  public CompatibilityReader(Context context) {
    super(context);
  }

  /**
   * indexs[0] 为男方、indexs[1] 为女方：第0项为宫位，第1项可为空，其余为星曜编号
   */
  public final CompatibilityResult readCompatibility(String[][] indexs) {
    // Each inner array must also hold at least two entries, because index 1 is read for both
    // people below.
    if (null == indexs || indexs.length < 2) {
      Logger.warn("参数不正确");
      return null;
    }

    // 男生的宫位
    int boyLift;
    // 第几号星
    int boyLiftNum;
    // 生活模式选项
    List<AnalysisItem> boyLifes = new ArrayList<AnalysisItem>();
    // 爱情特征
    List<AnalysisItem> boyLoves = new ArrayList<AnalysisItem>();
    // 吉星相助
    List<AnalysisItem> boyLucks = new ArrayList<AnalysisItem>();
    // 煞星相阻
    List<AnalysisItem> boyThreats = new ArrayList<AnalysisItem>();

    // 女生的宫位
    int girlLift;
    // 第几号星
    int girlLiftNum;
    // 生活模式选项
    List<AnalysisItem> girlLifes = new ArrayList<AnalysisItem>();
    // 爱情特征
    List<AnalysisItem> girlLoves = new ArrayList<AnalysisItem>();
    // 吉星相助
    List<AnalysisItem> girlLucks = new ArrayList<AnalysisItem>();
    // 煞星相阻
    List<AnalysisItem> girlThreats = new ArrayList<AnalysisItem>();

    // A palace that is not numeric, or a missing first entry, ends the call with null before any
    // asset is opened.
    try {
      boyLift = Integer.parseInt(indexs[0][0]);
      girlLift = Integer.parseInt(indexs[1][0]);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    // An empty second entry becomes -1, the marker the helper methods use to skip the second star.
    // A non-empty value must be numeric, because this parse is outside the try blocks.
    boyLiftNum = !TextUtils.isEmpty(indexs[0][1]) ? Integer.parseInt(indexs[0][1]) : -1;
    girlLiftNum = !TextUtils.isEmpty(indexs[1][1]) ? Integer.parseInt(indexs[1][1]) : -1;

    CompatibilityResult bean = new CompatibilityResult();
    InputStream is = null;
    try {
      is = openZiweiData(15);
      Element rootElement = parseXml(is).getDocumentElement();

      /*
       * 男女分数的计算
       */
      bean.score = Integer.parseInt(getXingdiText(rootElement, "nanming", boyLift, girlLift))
          + Integer.parseInt(getXingdiText(rootElement, "numing", girlLift, boyLift));
      // The male table is read at [boy][girl] and the female table at [girl][boy], and their sum
      // is halved with integer division, so 85 + 90 = 175 gives 87.
      bean.score /= 2;

      bean.comment = getXingdiText(rootElement, "pingyu", boyLift, girlLift);
      // Each pingfen item whose fenshu has the form "min-max" is an inclusive range, and the first
      // one that holds the score wins. With a score of 87, "80-89" matches. Items with no fenshu
      // are skipped, and summary stays null if no range matches.
      NodeList pingFenItems = ((Element) rootElement.getElementsByTagName("pingfen").item(0))
          .getElementsByTagName("item");
      for (int i = 0; i < pingFenItems.getLength(); i++) {
        Element item = (Element) pingFenItems.item(i);
        String attribute = item.getAttribute("fenshu");
        if (!StringUtils.isEmpty(attribute)) {
          String[] split = attribute.split("-");
          int min = Integer.parseInt(split[0]);
          int max = Integer.parseInt(split[1]);
          if (bean.score >= min && bean.score <= max) {
            bean.summary = item.getFirstChild().getNodeValue();
            break;
          }
        }
      }

      // Star ids from index 2 onward go into sets, so duplicates collapse. The items found later
      // follow the XML order, not the input order.
      Set<String> boySet = new HashSet<String>();
      Set<String> girlSet = new HashSet<String>();
      for (int i = 2; i < indexs[0].length; i++) {
        String string = indexs[0][i];
        boySet.add(string);
      }
      for (int i = 2; i < indexs[1].length; i++) {
        String string = indexs[1][i];
        girlSet.add(string);
      }

      /*
       * 生活模式选项
       */
      addXingdiItems(boyLifes, girlLifes, rootElement, "shenghuo", boyLift, boyLiftNum, girlLift,
          girlLiftNum);
      // Each array holds at most two items: the palace item first, then the star item if there is
      // one.
      bean.maleLife = boyLifes.toArray(new AnalysisItem[0]);
      bean.femaleLife = girlLifes.toArray(new AnalysisItem[0]);
      // The lists are cleared here because boyLifes and girlLifes are filled again for the
      // outside-chance and advice sections.
      boyLifes.clear();
      girlLifes.clear();

      /*
       * 爱情特征
       */
      addXingdiItems(boyLoves, girlLoves, rootElement, "aiqing", boyLift, boyLiftNum, girlLift,
          girlLiftNum);
      bean.maleLove = boyLoves.toArray(new AnalysisItem[0]);
      bean.femaleLove = girlLoves.toArray(new AnalysisItem[0]);
      boyLoves.clear();
      girlLoves.clear();

      /*
       * 吉星相助
       */
      Element jixing = (Element) rootElement.getElementsByTagName("jixing").item(0);
      // Each lucky-star entry is tested against both sets, so a star both people share yields one
      // item in each list.
      NodeList jixingNodes = jixing.getElementsByTagName("xingdi");
      for (int i = 0; i < jixingNodes.getLength(); i++) {
        Element itemElement = (Element) jixingNodes.item(i);
        String id = itemElement.getAttribute("id");
        String name = itemElement.getAttribute("name");
        String value = itemElement.getElementsByTagName("content").item(0).getFirstChild()
            .getNodeValue();

        if (boySet.contains(id)) {
          boyLucks.add(new AnalysisItem(id, name, value));
        }

        if (girlSet.contains(id)) {
          girlLucks.add(new AnalysisItem(id, name, value));
        }
      }

      bean.maleLuckyStars = boyLucks.toArray(new AnalysisItem[0]);
      bean.femaleLuckyStars = girlLucks.toArray(new AnalysisItem[0]);
      boyLucks.clear();
      girlLucks.clear();

      /*
       * 煞星相阻
       */
      Element shaxing = (Element) rootElement.getElementsByTagName("shaxing").item(0);
      NodeList shaxingNodes = shaxing.getElementsByTagName("xingdi");
      for (int i = 0; i < shaxingNodes.getLength(); i++) {
        Element itemElement = (Element) shaxingNodes.item(i);
        String id = itemElement.getAttribute("id");
        String name = itemElement.getAttribute("name");
        String value = itemElement.getElementsByTagName("content").item(0).getFirstChild()
            .getNodeValue();
        NodeList jiejueNodes = itemElement.getElementsByTagName("jiejue");
        // An evil star with no jiejue node gets an empty string as its data2, never null.
        String data = "";
        if (jiejueNodes.getLength() > 0) {
          data = jiejueNodes.item(0).getFirstChild().getNodeValue();
        }

        if (boySet.contains(id)) {
          boyThreats.add(new AnalysisItem(id, name, value, data));
        }

        // Id "19" is never added to the female list, even when it appears in her set.
        if (girlSet.contains(id) && !id.equals("19")) {
          girlThreats.add(new AnalysisItem(id, name, value, data));
        }
      }

      bean.maleEvilStars = boyThreats.toArray(new AnalysisItem[0]);
      bean.femaleEvilStars = girlThreats.toArray(new AnalysisItem[0]);
      boyThreats.clear();
      girlThreats.clear();

      /*
       * 外遇指数
       */
      Element waiyu = (Element) rootElement.getElementsByTagName("waiyu").item(0);
      NodeList waiyuNodes = waiyu.getElementsByTagName("xingdi");
      // Outside chance is built only from the male palace and the male second star. Each item
      // carries the content, the zhishu value and the jiejue text.
      boyLifes.add(buildItemWithScore(waiyuNodes, boyLift));
      if (boyLiftNum != -1) {
        boyLifes.add(buildItemWithScore(waiyuNodes, boyLiftNum));
      }
      bean.outsideChance = boyLifes.toArray(new AnalysisItem[0]);
      boyLifes.clear();

      /*
       * 老师建议
       */
      Element jianyi = (Element) rootElement.getElementsByTagName("jianyi").item(0);
      NodeList jianyiItems = jianyi.getElementsByTagName("xingdi");
      if (boyLift != -1) {
        boyLifes.add(buildItemWithSolution(jianyiItems, boyLift));
      }
      if (boyLiftNum != -1) {
        boyLifes.add(buildItemWithSolution(jianyiItems, boyLiftNum));
      }
      if (girlLift != -1) {
        girlLifes.add(buildItemWithSolution(jianyiItems, girlLift));
      }
      if (girlLiftNum != -1) {
        girlLifes.add(buildItemWithSolution(jianyiItems, girlLiftNum));
      }

      bean.maleAdvice = boyLifes.toArray(new AnalysisItem[0]);
      bean.femaleAdvice = girlLifes.toArray(new AnalysisItem[0]);
      boyLifes.clear();
      girlLifes.clear();
    } catch (Exception e) {
      Logger.error(e.getMessage(), e);
    } finally {
      // The stream is closed on both the success path and the failure path.
      if (null != is) {
        try {
          is.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    }

    return bean;
  }

  /**
   * 获得某个标签某个宫位的文本信息
   * 
   * @param rootElement 根节点
   * @param tag 标签
   * @param boy 男命宫位
   * @param girl 女命宫位
   * @return 内容文本
   */
  private static String getXingdiText(Element rootElement, String tag, int boy, int girl) {
    // Takes the first element with the given tag, its xingdi child at position boy and that
    // child's item at position girl, all zero-based, and returns the item's first text node. A
    // missing node throws, and the caller's catch block handles it.
    return ((Element) ((Element) rootElement.getElementsByTagName(tag).item(0))
        .getElementsByTagName("xingdi").item(boy)).getElementsByTagName("item").item(girl)
        .getFirstChild().getNodeValue();
  }

  /**
   * Looks up the tag's xingdi list once and adds up to two items per person, palace before star,
   * skipping any value that is -1.
   */
  private static void addXingdiItems(List<AnalysisItem> boyLife, List<AnalysisItem> girlLife,
      Element rootElement, String name, int boyLift, int boyLiftNum, int girlLift, int girlLiftNum) {
    NodeList liftNodes = ((Element) rootElement.getElementsByTagName(name).item(0))
        .getElementsByTagName("xingdi");
    if (boyLift != -1) {
      boyLife.add(buildSimpleItem(liftNodes, boyLift));
    }
    if (boyLiftNum != -1) {
      boyLife.add(buildSimpleItem(liftNodes, boyLiftNum));
    }
    if (girlLift != -1) {
      girlLife.add(buildSimpleItem(liftNodes, girlLift));
    }
    if (girlLiftNum != -1) {
      girlLife.add(buildSimpleItem(liftNodes, girlLiftNum));
    }
  }

  /**
   * The item's serial is the id attribute and its mainStar is the name. data1 is the content text,
   * data2 is the zhishu attribute, and data3 is the jiejue text or "".
   */
  private static AnalysisItem buildItemWithScore(NodeList nodes, int index) {
    Element itemElement = (Element) nodes.item(index);
    String id = itemElement.getAttribute("id");
    String name = itemElement.getAttribute("name");
    String value = itemElement.getAttribute("zhishu");
    String content = itemElement.getElementsByTagName("content").item(0).getFirstChild()
        .getNodeValue();
    NodeList jiejueNodes = itemElement.getElementsByTagName("jiejue");
    String data = "";
    if (jiejueNodes.getLength() > 0) {
      data = jiejueNodes.item(0).getFirstChild().getNodeValue();
    }

    return new AnalysisItem(id, name, content, value, data);
  }

  /**
   * Works like buildItemWithScore but carries no zhishu: data1 is the content text and data2 is
   * the jiejue text or "".
   */
  private static AnalysisItem buildItemWithSolution(NodeList nodes, int index) {
    Element itemElement = (Element) nodes.item(index);
    String id = itemElement.getAttribute("id");
    String name = itemElement.getAttribute("name");
    String content = itemElement.getElementsByTagName("content").item(0).getFirstChild()
        .getNodeValue();
    NodeList jiejueNodes = itemElement.getElementsByTagName("jiejue");
    String data = "";
    if (jiejueNodes.getLength() > 0) {
      data = jiejueNodes.item(0).getFirstChild().getNodeValue();
    }

    return new AnalysisItem(id, name, content, data);
  }

  /**
   * Unlike the other builders, this one uses the list position as the serial rather than an id
   * attribute. It takes the text straight from the xingdi element's first child, not from a
   * content child.
   */
  private static AnalysisItem buildSimpleItem(NodeList nodes, int index) {
    Element itemElement = (Element) nodes.item(index);
    String name = itemElement.getAttribute("name");
    String content = itemElement.getFirstChild().getNodeValue();
    return new AnalysisItem(String.valueOf(index), name, content);
  }
}
