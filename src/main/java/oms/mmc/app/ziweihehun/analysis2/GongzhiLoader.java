/*
 * Reads each gongzhi element under the first lucky element of the XML from openZiweiData(20). Each
 * becomes an AnalysisItem of its id, its name and the texts of its first seven item descendants,
 * joined into one '#'-separated string. Results keep document order.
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
 * 读取 lucky 节点下的 gongzhi, 七个 item 以 # 连接成一个字符串。
 */
public final class GongzhiLoader extends BaseDataLoader {

	public GongzhiLoader(Context ctx) {
		super(ctx);
	}
	
	public final List<AnalysisItem> loadGongzhiList() {
		
		InputStream is = null;
		List<AnalysisItem> gongzhis = new ArrayList<AnalysisItem>();
		
		try {
			
			is = openZiweiData(20);
			Document doc = parseXml(is);
			Element e = doc.getDocumentElement();
			NodeList node = e.getElementsByTagName("lucky");
			node = ((Element) node.item(0)).getElementsByTagName("gongzhi");
			int len = node.getLength();
			for (int i = 0; i < len; ++i) {
				Element item = (Element) node.item(i);
				String id = item.getAttribute("id");
				String name = item.getAttribute("name");
				StringBuilder content = new StringBuilder();
				// Each gongzhi needs at least seven item descendants whose first child holds text;
				// any beyond seven are ignored. For texts a to g the content becomes
				// "a#b#c#d#e#f#g". With fewer than seven, item(k) returns null and the resulting
				// exception ends the whole load.
				content.append(item.getElementsByTagName("item").item(0).getFirstChild().getNodeValue())
						.append("#").append(item.getElementsByTagName("item").item(1).getFirstChild().getNodeValue())
						.append("#").append(item.getElementsByTagName("item").item(2).getFirstChild().getNodeValue())
						.append("#").append(item.getElementsByTagName("item").item(3).getFirstChild().getNodeValue())
						.append("#").append(item.getElementsByTagName("item").item(4).getFirstChild().getNodeValue())
						.append("#").append(item.getElementsByTagName("item").item(5).getFirstChild().getNodeValue())
						.append("#").append(item.getElementsByTagName("item").item(6).getFirstChild().getNodeValue());
				
				gongzhis.add(new AnalysisItem(id, name, content.toString()));
			}
		}
		catch (Exception e) {
			// A failure returns null, not the entries built before it.
			Logger.error(e.getMessage(), e);
			return null;
		}
		finally {
			if (is != null) {
				try { is.close(); } 
				catch (IOException e) { e.printStackTrace(); }
			}
		}
		return gongzhis;
	}

}
