/*
 * Loader that reads ziwei data file 20 through the base loader, takes the first mingcheng element
 * and turns its xing children into AnalysisItems that have no analysis text.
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

/**
 * 读取 mingcheng 节点下各 xing 的 id 与 name 属性（星名对应的编号）。
 */
public final class NameIdLoader extends BaseDataLoader {

	public NameIdLoader(Context context) {
		super(context);
	}

	/**
	 * Returns one item per xing (serial = id, mainStar = name) in file order, or null if any read fails.
	 */
	public final List<AnalysisItem> load() {
		List<AnalysisItem> list = new ArrayList<AnalysisItem>();
		InputStream is = null;
		try {
			is = openZiweiData(20);
			Element section = (Element) parseXml(is).getDocumentElement().getElementsByTagName("mingcheng").item(0);
			// getElementsByTagName searches all descendants, so xing elements nested at any depth
			// under mingcheng are included.
			NodeList items = section.getElementsByTagName("xing");
			for (int i = 0; i < items.getLength(); ++i) {
				Element item = (Element) items.item(i);
				// A missing attribute comes back from getAttribute as an empty string, not null.
				list.add(new AnalysisItem(item.getAttribute("id"), item.getAttribute("name"), null));
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			// Any failure gives null rather than a partial list, including a file with no
			// mingcheng section, where the call on item(0) throws.
			return null;
		} finally {
			// The close sits in finally, so the stream is released on both the success path and
			// the failure path.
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
