/*
 * Filters the xingdi elements under the first jixing and the first shaxing elements of the XML
 * from openZiweiData(15). Only those whose id appears in the given array are kept, returned as two
 * arrays in document order.
 */
package oms.mmc.app.ziweihehun.analysis2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

/**
 * 读取 jixing 与 shaxing 节点下的 xingdi, 只保留 id 在传入列表中的项。
 */
public final class XingdiLoader extends BaseDataLoader {

	public XingdiLoader(Context ctx) {
		super(ctx);
	}
	
	public final AnalysisItem[][] loadStarGroups(String[] datas) {
		
		HashSet<String> hs = new HashSet<String>();
		List<AnalysisItem> infos1 = new ArrayList<AnalysisItem>();
		List<AnalysisItem> infos2 = new ArrayList<AnalysisItem>();
		
		// Ids that StringUtils.isEmpty reports as empty are skipped. The rest go into a set, so a
		// repeated id counts once and the order of datas does not affect the output. datas itself
		// must be non-null.
		for(int j=0;j<datas.length;j++){
			if (!StringUtils.isEmpty(datas[j])) {
				hs.add(datas[j]);
			}
		}
		
		InputStream is = null;
		try {
			
			is = openZiweiData(15);
			Document doc = parseXml(is);
			Element e = doc.getDocumentElement();
			
			// jixing 节点下的 xingdi
			NodeList node = e.getElementsByTagName("jixing");
			node = ((Element) node.item(0)).getElementsByTagName("xingdi");
			for (int i = 0; i < node.getLength(); i++) {
				Element item = (Element) node.item(i);
				String id = item.getAttribute("id");
				String name = item.getAttribute("name");
				// content is read before the id check. Every xingdi in both sections therefore
				// needs a content child with a child node, selected or not; otherwise the
				// exception makes the whole call return null.
				Node tmp = item.getElementsByTagName("content").item(0)
						.getFirstChild();
				String content = tmp.getNodeValue();
				if (hs.contains(id)) {
					infos1.add(new AnalysisItem(id, name, content));
				}
			}
			
			// shaxing 节点下的 xingdi, jiejue 可缺省
			node = e.getElementsByTagName("shaxing");
			node = ((Element) node.item(0)).getElementsByTagName("xingdi");
			for (int i = 0; i < node.getLength(); i++) {
				Element item = (Element) node.item(i);
				String id = item.getAttribute("id");
				String name = item.getAttribute("name");
				Node tmp = item.getElementsByTagName("content").item(0)
						.getFirstChild();
				String content = tmp.getNodeValue();
				// jiejue is optional; without it the second text is an empty string, not null.
				String content2 = "";
				Node tmp2 = null;
				NodeList node2 = item.getElementsByTagName("jiejue");
				if (node2.getLength() > 0) {
					tmp2 = node2.item(0).getFirstChild();
					content2 = tmp2.getNodeValue();
				}

				if (hs.contains(id)) {
					infos2.add(new AnalysisItem(id, name, content, content2));
				}
			}
		}
		catch (Exception ex) {
			Logger.error(ex.getMessage(), ex);
			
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
		
		// Index 0 holds the jixing matches and index 1 the shaxing matches. Either may be empty,
		// for example when no id matches.
		return new AnalysisItem[][]{
					infos1.toArray(new AnalysisItem[0]), 
					infos2.toArray(new AnalysisItem[0])};
	}

}
