package oms.mmc.app.ziweihehun.analysis2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oms.mmc.util.Logger;

/**
 * 读取 hualu、huake、huaji 节点的四化星数据; 文档在构造时解析, 用完须调用 close()。
 */
public final class SihuaLoader extends BaseDataLoader {

	/**
	 * The stream stays open for the object's life until close(), and doc is kept so loadSihua can
	 * be called repeatedly without reparsing.
	 */
	InputStream is = null;
	Document doc   = null;
	
	
	public SihuaLoader(Context context) {
		super(context);
		
		try {
			is = openZiweiData(16);
			// A failure here is only logged, leaving doc null.
			doc = parseXml(is);
		}
		catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}
	
	
	public final void close() {
		if (is != null) {
			try {
				is.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 
	 * 在 part 节点下查找 id 与 alt 相同的 xingdi; id 带 "#后缀" 时, 后缀还须与 suffix 相同。
	 * @param xdDoc XML 根元素
	 * @param part 节点名, 如 'hualu', 'huake', 'huaji'
	 * @param alt 要查找的星曜 id
	 * @param suffix id 的后缀, 可为 null
	 * @return 找不到时返回 null
	 */
	private static AnalysisItem findHuaItem(Element xdDoc, String part, String alt, String suffix) {
		NodeList items = ((Element) xdDoc.getElementsByTagName(part).item(0)).getElementsByTagName("xingdi");
		for (int i = 0; i < items.getLength(); ++i) {
			Element item = (Element) items.item(i);
			String id = item.getAttribute("id");
			
			String tmpSuff = null;
			// An id "x#y" splits into base x and suffix y. Only parts[1] is used, so "a#b#c" has
			// suffix b.
			if (id.contains("#")) {
				String[] parts = id.split("#");
				id = parts[0];
				tmpSuff = parts[1];
			}
			
			boolean found = false;
			// An entry without a suffix matches on id alone, whatever suffix is passed. A suffixed
			// entry never matches when suffix is null.
			if (tmpSuff == null) {
				if (id.equals(alt)) {
					found = true;
				}
			}
			else if (suffix != null) {
				if (tmpSuff.equals(suffix) && id.equals(alt)) {
					found = true;
				}
			}
			
			if (found) {
				String name = item.getAttribute("name");
				// The text is the xingdi element's own first child, not a content sub-element.
				String content = item.getFirstChild().getNodeValue();
				return new AnalysisItem(id, name, content);
			}
		}
		
		return null;
	}
	
	/**
	 * datas 须有 5 项; 用到第 0、2、3 项的星曜 id 与第 4 项的 huake 后缀。
	 * 
	 * @param datas 四化星参数
	 * @return 参数个数不对时返回 null
	 */
	public final SihuaResult loadSihua(String[] datas) {
		
		// Requires exactly 5 entries. datas[1] is never read, so slot 1 of the result is left
		// unset here.
		if (datas.length != 5) {
			Logger.warn("参数四化星缺少！");
			return null;
		}
		
		SihuaResult fourHua = null;
		do {
			fourHua = new SihuaResult();
			Element root = doc.getDocumentElement();
			
			fourHua.items[0]  = findHuaItem( root, "hualu", datas[0], null );
			fourHua.items[2]  = findHuaItem( root, "huake", datas[2], datas[4] );
			fourHua.items[3]  = findHuaItem( root, "huaji", datas[3], null );
			
		} while(false);
		
		return fourHua;
	}

}
