/*
 * Builds a map of Star objects, keyed by id text, from every "xingdi" element in the data XML that
 * the inherited asset loader opens for chart id 1. A missing stream or a parse or I/O error yields
 * null rather than a partial map. The opened stream is closed on every path.
 */
package oms.mmc.fortunetelling.independent.ziwei.loader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import oms.mmc.fortunetelling.independent.ziwei.chart2.Star;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class StarDataLoader extends ZiweiAssetLoader {

	public StarDataLoader(Context context) {
		super(context);
	}

	public final Map<String, Star> loadStars() {
		Map<String, Star> resultStars = new HashMap<String, Star>();

		InputStream dataStream = null;

		try {
			// Chart id 1 selects the entry "ziwei_data_s1.xml" inside the locale's data archive;
			// null means the archive, key or entry could not be opened.
			dataStream = this.openZiweiData(1);
			if (dataStream == null) {
				return null;
			}
			Document doc = parseXml(dataStream);
			Element root = doc.getDocumentElement();
			NodeList starElements = root.getElementsByTagName("xingdi");

			for (int i = 0; i < starElements.getLength(); i++) {
				Element se = (Element) starElements.item(i);
				String name = se.getAttribute("name");
				String starLevel = se.getAttribute("level");
				String starId = se.getAttribute("id");
				String starPos = se.getAttribute("character");
				// Keyed by the raw id text, so a later element with the same id replaces an
				// earlier one. Integer.parseInt throws NumberFormatException on a non-numeric id,
				// and that exception is not caught here.
				String key = starId;
				Star value = new Star(Integer.parseInt(starId), name, starLevel, starPos);
				resultStars.put(key, value);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (SAXException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closes the stream handed back by openZiweiData even after an early return, since the
			// caller owns it.
			if (dataStream != null) {
				try {
					dataStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resultStars;
	}
}
