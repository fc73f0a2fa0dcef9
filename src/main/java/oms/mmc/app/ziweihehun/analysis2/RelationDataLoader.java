/*
 * Parses one bundled XML data set, opened and parsed through the inherited openZiweiData and
 * parseXml, into six lists of AnalysisItem returned in a map. Each section is found by tag name
 * under the root element, and its entries are read in document order. A missing element or an
 * empty text node throws inside the single try block. The error is logged and the call returns
 * null rather than a partly filled map, and the input stream is closed in every case.
 */
package oms.mmc.app.ziweihehun.analysis2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oms.mmc.util.Logger;

/**
 * <p>
 * <br>读取各类型的解析数据，按类型名分组返回
 * </p>
 */
public final class RelationDataLoader extends BaseDataLoader {

	public RelationDataLoader(Context context) {
		super(context);
	}

	/**
	 * Each section reads a different mix of attributes and child texts into a different
	 * AnalysisItem constructor overload, so the same field position means different things from
	 * list to list and callers must read each list by its key.
	 */
	public HashMap<String, ArrayList<AnalysisItem>> loadCharacterData() {
		InputStream is = null;
		ArrayList<AnalysisItem> worm = new ArrayList<AnalysisItem>();
		ArrayList<AnalysisItem> butterfly = new ArrayList<AnalysisItem>();
		ArrayList<AnalysisItem> flower = new ArrayList<AnalysisItem>();
		ArrayList<AnalysisItem> bigleaf = new ArrayList<AnalysisItem>();
		
		try {
			is = openZiweiData(23);
			Document document = parseXml(is);
			Element documentElement = document.getDocumentElement();
			
			//蚯蚓
			Element wormElement = (Element) documentElement.getElementsByTagName("worm").item(0);
			// getElementsByTagName searches all descendants, not only direct children. A worm
			// entry needs at least three item children, and its name and character attributes are
			// joined with a colon, so name "A" and character "B" become "A:B".
			NodeList wormItems = wormElement.getElementsByTagName("xingdi");
			for (int i = 0; i < wormItems.getLength(); ++i) {
				Element item = (Element) wormItems.item(i);
				String id = item.getAttribute("id");
				String name = item.getAttribute("name");
				String character = item.getAttribute("character");
				// getFirstChild().getNodeValue() yields the item's leading text; an empty item has
				// no child, so this throws and the whole load returns null.
				String analysis = item.getElementsByTagName("item").item(0).getFirstChild().getNodeValue();
				String tip = item.getElementsByTagName("item").item(1).getFirstChild().getNodeValue();
				String result = item.getElementsByTagName("item").item(2).getFirstChild().getNodeValue();
				worm.add(new AnalysisItem(id,name+":"+character, analysis, tip, result));
			}
			
			//蝴蝶
			Element butterflyElement = (Element) documentElement.getElementsByTagName("butterfly").item(0);
			// Unlike worm, butterfly keeps name and character as separate values and reads only
			// two item texts, in the order id, name, character, analysis, tip.
			NodeList butterflyItems = butterflyElement.getElementsByTagName("xingdi");
			for (int i = 0; i < butterflyItems.getLength(); ++i) {
				Element item = (Element) butterflyItems.item(i);
				String id = item.getAttribute("id");
				String name = item.getAttribute("name");
				String character = item.getAttribute("character");
				String analysis = item.getElementsByTagName("item").item(0).getFirstChild().getNodeValue();
				String tip = item.getElementsByTagName("item").item(1).getFirstChild().getNodeValue();
				butterfly.add(new AnalysisItem(id, name, character, analysis, tip));
			}
			
			//花朵
			Element flowerElement = (Element) documentElement.getElementsByTagName("flower").item(0);
			// Flower entries carry no character attribute; three item texts follow id and name.
			NodeList flowerItems = flowerElement.getElementsByTagName("xingdi");
			for (int i = 0; i < flowerItems.getLength(); ++i) {
				Element item = (Element) flowerItems.item(i);
				String id = item.getAttribute("id");
				String name = item.getAttribute("name");
				String analysis = item.getElementsByTagName("item").item(0).getFirstChild().getNodeValue();
				String tip = item.getElementsByTagName("item").item(1).getFirstChild().getNodeValue();
				String result = item.getElementsByTagName("item").item(2).getFirstChild().getNodeValue();
				flower.add(new AnalysisItem(id, name, analysis, tip, result));
			}
			
			//大叶型
			Element bigleafElement = (Element) documentElement.getElementsByTagName("bigleaf").item(0);
			// Big-leaf entries take their single text from a content child instead of item.
			NodeList bigleafItems = bigleafElement.getElementsByTagName("xingdi");
			for (int i = 0; i < bigleafItems.getLength(); ++i) {
				Element item = (Element) bigleafItems.item(i);
				String id = item.getAttribute("id");
				String name = item.getAttribute("name");
				String analysis = item.getElementsByTagName("content").item(0).getFirstChild().getNodeValue();
				bigleaf.add(new AnalysisItem(id,name, analysis));
			}
			
			//xingke
			ArrayList<AnalysisItem> xingke = new ArrayList<AnalysisItem>();
			// The xingke list comes from the second flower element in the document (index 1),
			// while the flower list above uses the first. If only one flower element exists,
			// item(1) is null and the load fails. Each entry stores its hanyi, yingxiang, huanjie
			// and wuxing texts after the id.
			Element xingkeElement = (Element) documentElement.getElementsByTagName("flower").item(1);
			NodeList xingkeItems = xingkeElement.getElementsByTagName("xingke");
			for (int i = 0; i < xingkeItems.getLength(); ++i) {
				Element item = (Element) xingkeItems.item(i);
				String id = item.getAttribute("id");
				String name = item.getAttribute("name");
				String hanyi = item.getElementsByTagName("hanyi").item(0).getFirstChild().getNodeValue();
				String yingxiang = item.getElementsByTagName("yingxiang").item(0).getFirstChild().getNodeValue();
				String huanjie = item.getElementsByTagName("huanjie").item(0).getFirstChild().getNodeValue();
				String wuxing = item.getElementsByTagName("wuxing").item(0).getFirstChild().getNodeValue();
				xingke.add(new AnalysisItem(id, hanyi, yingxiang,huanjie, wuxing));
			}
			
			//小叶型
			ArrayList<AnalysisItem> littleleaf = new ArrayList<AnalysisItem>();
			Element littleleafElement = (Element) documentElement.getElementsByTagName("littleleaf").item(0);
			// Little-leaf entries are jixing elements, each with one content text.
			NodeList littleleafItems = littleleafElement.getElementsByTagName("jixing");
			for (int i = 0; i < littleleafItems.getLength(); ++i) {
				Element item = (Element) littleleafItems.item(i);
				String id = item.getAttribute("id");
				String name = item.getAttribute("name");
				String content = item.getElementsByTagName("content").item(0).getFirstChild().getNodeValue();
				littleleaf.add(new AnalysisItem(id,name, content));
			}
			
			//所有数据
			HashMap<String,  ArrayList<AnalysisItem> > allData = new HashMap<String, ArrayList<AnalysisItem>>();
			// These keys are how callers look up each list, and all six are put even when a list
			// is empty.
			allData.put("worm",worm);
			allData.put("butterfly",butterfly);
			allData.put("flower",flower);
			allData.put("bigleaf",bigleaf);
			allData.put("xingke",xingke);
			allData.put("littleleaf",littleleaf);
			
			return allData;
			
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
