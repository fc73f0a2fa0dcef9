/*
 * Turns each xingyao element under the first jixiongzhishu element of the XML from
 * openZiweiData(20) into an AnalysisItem of its id, name and the texts of its item descendants, in
 * document order.
 */
package oms.mmc.app.ziweihehun.analysis2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oms.mmc.util.Logger;

/**
 * 读取 jixiongzhishu 节点下的 xingyao。
 * 前 17 项取三个 item, 其余取两个 item。
 */
public final class XingyaoLoader extends BaseDataLoader {

	public XingyaoLoader(Context context) {
		super(context);
	
	}
	
	public final List<AnalysisItem> loadIndicators() {
		
		List<AnalysisItem> infos = new ArrayList<AnalysisItem>();
		InputStream is = null;
		try {
			
			is = openZiweiData(20);
			Document doc = parseXml(is);
			Element e = doc.getDocumentElement();
			NodeList node = e.getElementsByTagName("jixiongzhishu");
			node = ((Element) node.item(0)).getElementsByTagName("xingyao");
			int len = node.getLength();
			for (int i = 0; i < len; ++i) {
				Element item = (Element) node.item(i);
				String id = item.getAttribute("id");
				String name = item.getAttribute("name");
				String content = item.getElementsByTagName("item").item(0).getFirstChild().getNodeValue();
				// The split is by position, not by id. Indices 0 to 16, the first 17 elements,
				// need three item descendants with text and get a five-argument item; later
				// elements need two. With 20 elements, 0 to 16 take three texts and 17 to 19 take
				// two.
				if (i <= 16) {
					String content2 = item.getElementsByTagName("item").item(1).getFirstChild().getNodeValue();
					String content3 = item.getElementsByTagName("item").item(2).getFirstChild().getNodeValue();
					infos.add(new AnalysisItem(id, name, content, content2, content3));
				}
				else {
					String content2 = item.getElementsByTagName("item").item(1).getFirstChild().getNodeValue();
					infos.add(new AnalysisItem(id, name, content, content2));
				}
			}
		}
		catch (Exception e) {
			// Any failure, including a too-short item list, returns null instead of the partial
			// list.
			Logger.error(e.getMessage(), e);
			return null;
		} finally {
			if (is != null) {
				try { is.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return infos;
	}

}
