/*
 * Parses the XML stream from openZiweiData(20) and turns each gongwei element under the first jiyi
 * element into an AnalysisItem of its id, name and character attributes, in document order.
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
 * 读取 jiyi 节点下各 gongwei 的 id、name 与 character 属性。
 */
public final class GongweiLoader extends BaseDataLoader {

	public GongweiLoader(Context context) {
		super(context);
	}
	
	public final List<AnalysisItem> loadGongweiList() {
		
		List<AnalysisItem> gongweis = new ArrayList<AnalysisItem>();
		InputStream is = null;
		try {
			
			is = openZiweiData(20);
			Document doc = parseXml(is);
			Element e = doc.getDocumentElement();
			NodeList node = e.getElementsByTagName("jiyi");
			// Only the first jiyi match is used. getElementsByTagName searches all descendants, so
			// gongwei elements at any depth under it are included.
			node = ((Element) node.item(0)).getElementsByTagName("gongwei");
			int len = node.getLength();
			for (int i = 0; i < len; ++i) {
				Element item = (Element) node.item(i);
				gongweis.add(new AnalysisItem(
						item.getAttribute("id"), 
						item.getAttribute("name"), 
						item.getAttribute("character")));
			}
		}
		catch (Exception e) {
			// Any failure, such as no jiyi element, drops the items read so far and returns null
			// instead of a list.
			Logger.error(e.getMessage(), e);
			return null;
		}
		finally {
			if (is != null) {
				try {
					is.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return gongweis;
	}


}
