/*
 * Reads star descriptions from the asset opened with openZiweiData(22). loadMainStarInfluences
 * reads the xingyao entries under the first zhuxing element, and loadSecondaryStarInfluences reads
 * those under the first fuxing element. Each method opens and parses the asset on its own, so
 * neither depends on the other or on call order. Both build one AnalysisItem per entry in document
 * order, log any failure and return null instead of a partial list, and close the stream in
 * finally.
 */
package oms.mmc.app.ziweihehun.analysis2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oms.mmc.util.Logger;

public final class StarInfluenceReader extends BaseDataLoader {
  public StarInfluenceReader(Context context) {
    super(context);
  }

  public final List<AnalysisItem> loadMainStarInfluences() {
    InputStream is = null;
    try {
      List<AnalysisItem> result = new ArrayList<AnalysisItem>();
      is = openZiweiData(22);
      Element rootElement = parseXml(is).getDocumentElement();
      // Only the first zhuxing element is searched. getElementsByTagName also finds xingyao
      // entries nested at any depth below it.
      Element zhunXingNode = (Element) rootElement.getElementsByTagName("zhuxing").item(0);
      NodeList xingYaoNodes = zhunXingNode.getElementsByTagName("xingyao");
      for (int i = 0; i < xingYaoNodes.getLength(); i++) {
        Element xingYaoNode = (Element) xingYaoNodes.item(i);
        // 编号
        String id = xingYaoNode.getAttribute("id");
        String name = xingYaoNode.getAttribute("name");
        String xingCharacter = xingYaoNode.getAttribute("character");
        String xingIndex = xingYaoNode.getAttribute("index");

        String liangXing = xingYaoNode.getElementsByTagName("item").item(0).getFirstChild()
            .getNodeValue();
        String xingQuEr = xingYaoNode.getElementsByTagName("item").item(1).getFirstChild()
            .getNodeValue();
        String others = xingYaoNode.getElementsByTagName("item").item(2).getFirstChild()
            .getNodeValue();

        // The name, character and index attributes are joined with ":" into mainStar. The first
        // three item texts fill data1, data2 and data3 in that order.
        AnalysisItem item = new AnalysisItem(id, name + ":" + xingCharacter + ":" + xingIndex,
            liangXing, xingQuEr, others);
        result.add(item);
      }

      return result;
    } catch (Exception e) {
      Logger.error(e.getMessage(), e);
    } finally {
      if (null != is) {
        try {
          is.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    }

    // This is reached only when an exception was caught, because the success path returns inside
    // the try block.
    return null;
  }

  public final List<AnalysisItem> loadSecondaryStarInfluences() {
    InputStream is = null;
    try {
      List<AnalysisItem> result = new ArrayList<AnalysisItem>();
      is = openZiweiData(22);
      Element rootElement = parseXml(is).getDocumentElement();
      // This reads the fuxing section of the same asset that loadMainStarInfluences reads.
      Element zhunXingNode = (Element) rootElement.getElementsByTagName("fuxing").item(0);
      NodeList xingYaoNodes = zhunXingNode.getElementsByTagName("xingyao");
      for (int i = 0; i < xingYaoNodes.getLength(); i++) {
        Element xingYaoNode = (Element) xingYaoNodes.item(i);
        // 编号
        String id = xingYaoNode.getAttribute("id");
        String name = xingYaoNode.getAttribute("name");

        // Secondary stars carry only one content text, so their items leave data2 and data3 null.
        String ypyao = xingYaoNode.getElementsByTagName("content").item(0).getFirstChild()
            .getNodeValue();

        AnalysisItem item = new AnalysisItem(id, name, ypyao);
        result.add(item);
      }

      return result;
    } catch (Exception e) {
      Logger.error(e.getMessage(), e);
    } finally {
      if (null != is) {
        try {
          is.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    }

    // As in loadMainStarInfluences, null here means the read or the parse failed partway.
    return null;
  }

}
