/*
 * Four-slot holder that SihuaLoader.loadSihua fills at slots 0, 2 and 3. getItems returns the
 * array itself, and toString prints those three slots one per line.
 */
package oms.mmc.app.ziweihehun.analysis2;

public final class SihuaResult {

	AnalysisItem[] items = new AnalysisItem[4];
	
	public final AnalysisItem[] getItems() {
		return items;
	}
	
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(items[0]).append("\n");
		sb.append(items[2]).append("\n");
		sb.append(items[3]).append("\n");
		return sb.toString();
	}
}
