/*
 * Builds a StarAnalysis for one set of star ids from the XML opened by openZiweiData(14).
 * loadStarDetail checks its arguments, then fills four parts from the first youque, other, xingge
 * and duiou elements in turn: a pros/cons item, a map of other influences, a character item and a
 * map of duiou attitudes. buildDetailMap collects every element whose id is in a set. findStarItem
 * returns the first element matching the combined main and auxiliary id.
 */
package oms.mmc.app.ziweihehun.analysis2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import oms.mmc.util.Logger;

/**
 * 读取 youque、other、xingge、duiou 各节点的星曜数据。
 */
public final class StarDetailLoader extends BaseDataLoader {

	public StarDetailLoader(Context ctx) {
		super(ctx);
	}
	
	/**
	 * starIds[0][0] 为主星 id, starIds[0][1] 为副星 id (可为 null), starIds[0][2..] 为其它星 id;
	 * starIds[1][0] 与 starIds[1][1] 为 duiou 节点中的序号 (可为 null)。
	 */
	public final StarAnalysis loadStarDetail(String[][] starIds) {
		
		// 参数正确性校验
		if (starIds == null || starIds.length < 2) {
			// Beyond this check, starIds[0] must have at least two entries, since its indexes 0
			// and 1 are read without a guard.
			Logger.warn("参数不正确!!!");
			return null;
		}
		
		String prosConsId = starIds[0][0];
		String charId 	  = starIds[0][1];
		// -1 means that duiou slot is skipped. It stays -1 when the string is null, is not an
		// integer (for example "x"), or starIds[1] is too short, because each parse has its own
		// catch.
		int duiouMainIdx  = -1;
		int duiouAuxiIdx  = -1;
		
		try {
			if (starIds[1][0] != null) {
				duiouMainIdx = Integer.parseInt( starIds[1][0] );
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (starIds[1][1] != null) {
				duiouAuxiIdx = Integer.parseInt( starIds[1][1] );
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// With both ids null there is nothing to match in youque or xingge, so no result is built.
		if (prosConsId == null && charId == null) {
			Logger.warn("主星都为空");
			return null;
		}
		
		// From here on a StarAnalysis is always returned, even if reading fails partway; parts not
		// reached stay null.
		StarAnalysis regularity = new StarAnalysis();
		
		InputStream is = null;
		try {
				is = openZiweiData(14);
				Document doc = parseXml(is);
				Element e = doc.getDocumentElement();
				NodeList node;
				Element xingdi;
				String id;
				String name;
				
				node = e.getElementsByTagName("youque");
				NodeList xingdiList = ((Element) node.item(0)).getElementsByTagName("xingdi");
				// The youque key is the main and auxiliary ids combined by joinNonEmpty, the same
				// key findStarItem builds for xingge.
				String starKey = joinNonEmpty(prosConsId, charId);
				for (int i = 0; i < xingdiList.getLength(); ++i) {
					xingdi = (Element) xingdiList.item(i);
					id = xingdi.getAttribute("id");
					if (starKey.equals(id)) {
						name = xingdi.getAttribute("name");
						NodeList node2 = xingdi.getElementsByTagName("you");
						String data1 = null;
						// you, que and fuzhou are each optional and stay null when absent. A
						// present tag must have a child node, or getNodeValue throws.
						if (node2.getLength() > 0) {
							Node tmp = node2.item(0).getFirstChild();
							data1 = tmp.getNodeValue();
						}
						
						node2 = xingdi.getElementsByTagName("que");
						String data2 = null;
						if (node2.getLength() > 0) {
							Node tmp = node2.item(0).getFirstChild();
							data2 = tmp.getNodeValue();
						}
						
						node2 = xingdi.getElementsByTagName("fuzhou");
						String data3 = null;
						if (node2.getLength() > 0) {
							Node tmp = node2.item(0).getFirstChild();
							data3 = tmp.getNodeValue();
						}
						
						regularity.prosCons = new AnalysisItem(id, name, data1, data2, data3);
						// Only the first matching xingdi is used; with no match prosCons stays
						// null.
						break;
					}
				}

				
				// Ids from index 2 onward are the other stars. Repeats collapse in the set, so
				// each id matches at most once.
				HashSet<String> subStarIds = new HashSet<String>();
				for (int i = 2; i < starIds[0].length; ++i) {
					subStarIds.add( starIds[0][i] );
				}
				node = e.getElementsByTagName("other");
				node = ((Element) node.item(0)).getElementsByTagName("xingdi");
				regularity.otherInfluences = buildDetailMap(node, subStarIds, "you", "que");
				
				
				node = e.getElementsByTagName("xingge");
				node = ((Element) node.item(0)).getElementsByTagName("xingdi");
				regularity.character = findStarItem(node, prosConsId, charId, "tedian", "kaiyun");
				
				
				node = e.getElementsByTagName("duiou");
				node = ((Element) node.item(0)).getElementsByTagName("xingdi");
				regularity.duiouAttitudes = new HashMap<String, AnalysisItem>();
				// The indices are 0-based positions in the duiou xingdi list, not ids: "3" selects
				// the fourth xingdi. Each selected element needs a taidu child with text.
				if (duiouMainIdx != -1) {
					Element item = (Element) node.item(duiouMainIdx);
					id = item.getAttribute("id");
					name = item.getAttribute("name");
					Node tmp = item.getElementsByTagName("taidu").item(0).getFirstChild();
					String taidu = tmp.getNodeValue();
					AnalysisItem info = new AnalysisItem(id, name, taidu);
					// Entries are keyed by the element's id, so if both indices pick the same
					// element the map holds one entry.
					regularity.duiouAttitudes.put(id, info);
				}	
				
				if (duiouAuxiIdx != -1) {
					Element item = (Element) node.item(duiouAuxiIdx);
					id = item.getAttribute("id");
					name = item.getAttribute("name");
					Node tmp = item.getElementsByTagName("taidu").item(0).getFirstChild();
					String taidu = tmp.getNodeValue();
					AnalysisItem info = new AnalysisItem(id, name, taidu);
					regularity.duiouAttitudes.put(id, info);
				}
		}
		catch (Exception e) {
			// Errors are only logged; the partly filled result is still returned below.
			Logger.error(e.getMessage(), e);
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
		
		return regularity;
	}
	
	
	/**
	 * Scans every element and keeps those whose id is in keys, reading the text of the first tag1
	 * and tag2 descendants. A null tag, or a tag with no child node, leaves that value null. Keys
	 * {x, y} with only x present give a one-entry map. A later element with the same id replaces
	 * an earlier one.
	 */
	private static Map<String, AnalysisItem> buildDetailMap(NodeList allData, HashSet<String> keys, String tag1, String tag2) {
		
		Map<String, AnalysisItem> findings = new HashMap<String, AnalysisItem>();
		String id;
		for (int i = 0; i < allData.getLength(); ++i) {
			Element item = (Element) allData.item(i);
			id = item.getAttribute("id");
			String data1 = null, data2 = null;
			
			if (keys.contains(id)) {
				String name = item.getAttribute("name");
				if (tag1 != null) {
					NodeList node = item.getElementsByTagName(tag1);
					if (node.getLength() > 0) {
						Node tmp = node.item(0).getFirstChild();
						if (tmp != null) {
							data1 = tmp.getNodeValue();
						}
					}
				}
				
				if (tag2 != null) {
					NodeList node = item.getElementsByTagName(tag2);
					if (node.getLength() > 0) {
						Node tmp = node.item(0).getFirstChild();
						if (tmp != null) {
							data2 = tmp.getNodeValue();
						}
					}
				}
				
				findings.put(id, new AnalysisItem(id, name, data1, data2));
			}
		}
		
		return findings;
	}
	
	
	/**
	 * Returns the first element whose id equals the combined main and auxiliary id, with its first
	 * tag1 and tag2 texts, or null when none matches. Unlike buildDetailMap, a present tag with no
	 * child node throws here.
	 */
	private static AnalysisItem findStarItem(NodeList allData, String mainStarId, String subStarId, String tag1, String tag2) {
		
		String id;
		id = joinNonEmpty(mainStarId, subStarId);
		
		for (int i = 0; i < allData.getLength(); ++i) {
			Element item = (Element) allData.item(i);
			if (id.equals(item.getAttribute("id"))) {
				String name = item.getAttribute("name");
				
				String data1 = null, data2 = null;
				if (tag1 != null) {
					NodeList node = item.getElementsByTagName(tag1);
					if (node.getLength() > 0) {
						data1 = node.item(0).getFirstChild().getNodeValue();
					}
				}
				
				if (tag2 != null) {
					NodeList node = item.getElementsByTagName(tag2);
					if (node.getLength() > 0) {
						data2 = node.item(0).getFirstChild().getNodeValue();
					}
				}
				
				return new AnalysisItem(id, name, data1, data2);
			}
		}
		return null;
	}

}
