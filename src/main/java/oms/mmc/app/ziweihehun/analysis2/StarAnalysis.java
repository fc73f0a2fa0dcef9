/*
 * Result that StarDetailLoader.loadStarDetail fills field by field through package access. Getters
 * expose three of the four fields, and toString renders all four as labelled text.
 */
package oms.mmc.app.ziweihehun.analysis2;

import java.util.Collection;
import java.util.Map;

public final class StarAnalysis {
	
	AnalysisItem prosCons;
	
	Map<String, AnalysisItem> otherInfluences;  // 其他影响
	
	AnalysisItem character;
	
	Map<String, AnalysisItem> duiouAttitudes;
	
	StarAnalysis() {}
	
	private static void appendAll(StringBuilder sb, Collection<AnalysisItem> items) {
		for (AnalysisItem item : items) {
			sb.append(item.toString()).append("\n");
		}
	}
	
	public final AnalysisItem getProsCons() {
		return prosCons;
	}
	
	public final AnalysisItem getCharacter() {
		return character;
	}
	
	public final Map<String, AnalysisItem> getDuiouAttitudes() {
		return duiouAttitudes;
	}
	
	@Override
	public final String toString() {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("优缺点:").append(prosCons).append("\n");
		
		// Both maps must be non-null here, since values() is called on them directly. Entry order
		// follows each map's iteration order.
		Collection<AnalysisItem> infos = otherInfluences.values();
		sb.append("其它影响:\n");
		appendAll(sb, infos);
		
		sb.append("性格特征:").append(character).append("\n");
		
		infos = duiouAttitudes.values();
		sb.append("对偶态度:\n");
		appendAll(sb, infos);
		
		return sb.toString();
	}
}
