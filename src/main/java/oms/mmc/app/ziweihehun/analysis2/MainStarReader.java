/*
 * Reads the asset opened with openZiweiData(21) and turns every zhuxing entry under the first
 * gongweizhuxing element into one AnalysisItem, in document order. Any failure is logged, the
 * method returns null instead of a partial list, and the stream is closed either way.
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

public final class MainStarReader extends BaseDataLoader {
  public MainStarReader(Context context) {
    super(context);
  }

  public final List<AnalysisItem> loadMainStars() {
    InputStream is = null;
    try {
      List<AnalysisItem> result = new ArrayList<AnalysisItem>();
      is = openZiweiData(21);
      Element rootElement = parseXml(is).getDocumentElement();
      Element gongWeiNode = (Element) rootElement.getElementsByTagName("gongweizhuxing").item(0);
      NodeList zhuXingNodes = gongWeiNode.getElementsByTagName("zhuxing");
      for (int i = 0; i < zhuXingNodes.getLength(); i++) {
        Element zhuXingNode = (Element) zhuXingNodes.item(i);
        // 编号
        String id = zhuXingNode.getAttribute("id");
        String name = zhuXingNode.getAttribute("name");
        String xingCharacter = zhuXingNode.getAttribute("character");

        // Each zhuxing entry must have at least four item children with text, or the read fails
        // and the whole method returns null.
        String score = zhuXingNode.getElementsByTagName("item").item(0).getFirstChild()
            .getNodeValue();
        String peiPairs = zhuXingNode.getElementsByTagName("item").item(1).getFirstChild()
            .getNodeValue();
        String chongPairs = zhuXingNode.getElementsByTagName("item").item(2).getFirstChild()
            .getNodeValue();
        String vorder = zhuXingNode.getElementsByTagName("item").item(3).getFirstChild()
            .getNodeValue();

        // The name and the character are joined with ":". The second and third item texts are
        // joined with "&&", so a caller can split data2 back into its two parts.
        AnalysisItem item = new AnalysisItem(id, name + ":" + xingCharacter, score, peiPairs +
            "&&" + chongPairs, vorder);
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

    // This is reached only after an exception, because the success path returns from inside the
    // try block.
    return null;
  }
}
