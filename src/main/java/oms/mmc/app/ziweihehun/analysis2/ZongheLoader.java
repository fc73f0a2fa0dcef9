/*
 * Reads the zhishu entries under the first zonghe element of the XML set opened with
 * openZiweiData(20) into a flat list of AnalysisItem, in document order. Any parse or lookup error
 * is logged and returns null, never a partial list, and the stream is closed either way.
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

public final class ZongheLoader extends BaseDataLoader {

	public ZongheLoader(Context context) {
		super(context);
	}

	public List<AnalysisItem> loadZonghe() {
		InputStream is = null;
		List<AnalysisItem> list = new ArrayList<AnalysisItem>();
		try {
			is = openZiweiData(20);
			Document document = parseXml(is);
			Element documentElement = document.getDocumentElement();
			Element people = (Element) documentElement.getElementsByTagName("zonghe").item(0);
			NodeList items = people.getElementsByTagName("zhishu");
			for (int i = 0; i < items.getLength(); ++i) {
				Element item = (Element) items.item(i);
				String id = item.getAttribute("id");
				String name = item.getAttribute("name");
				// Position decides the shape. The first ten entries (indices 0 to 9) need two item
				// texts, analysis and result, and later ones need one, so entry 9 with a single
				// item would throw and end the load.
				if (i < 10) {
					String analysis = item.getElementsByTagName("item").item(0).getFirstChild().getNodeValue();
					String result = item.getElementsByTagName("item").item(1).getFirstChild().getNodeValue();
					list.add(new AnalysisItem(id,name, analysis, result));
				} else {
					String analysis = item.getElementsByTagName("item").item(0).getFirstChild().getNodeValue();
					list.add(new AnalysisItem(id,name, analysis));
				}
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
}
