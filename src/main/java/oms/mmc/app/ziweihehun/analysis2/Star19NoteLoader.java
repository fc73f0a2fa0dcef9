/*
 * Loader that reads ziwei data file 15 and returns the first xingdi under the first shaxing
 * element whose id attribute is exactly "19". The analysis is the text of that element's first
 * content element.
 */
package oms.mmc.app.ziweihehun.analysis2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oms.mmc.util.Logger;

/**
 * <p>
 * <br>读取 shaxing 中 id 为 19 的 xingdi 数据
 * </p>
 */
public final class Star19NoteLoader extends BaseDataLoader {

	public Star19NoteLoader(Context context) {
		super(context);
	}

	public AnalysisItem loadStar19Note() {
		InputStream is = null;
		try {
			is = openZiweiData(15);
			Document document = parseXml(is);
			Element documentElement = document.getDocumentElement();
			Element people = (Element) documentElement.getElementsByTagName("shaxing").item(0);
			NodeList items = people.getElementsByTagName("xingdi");
			for (int i = 0; i < items.getLength(); ++i) {
				Element item = (Element) items.item(i);
				String id = item.getAttribute("id");
				if ("19".equals(id)) {
					String name = item.getAttribute("name");
					// Only the first child of content is read, so text split into several nodes is
					// cut short, and content with no child throws into the catch.
					String analysis = item.getElementsByTagName("content").item(0).getFirstChild().getNodeValue();
					return new AnalysisItem(id, name, analysis);
				}
			}
		} catch (Exception e) {
			// Errors are logged and fall through to the final return, so the result is null, the
			// same as when no id 19 exists.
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
