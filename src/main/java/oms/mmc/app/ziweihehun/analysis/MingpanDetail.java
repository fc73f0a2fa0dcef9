package oms.mmc.app.ziweihehun.analysis;

import android.text.SpannableStringBuilder;

/**
 * Holder filled by code in this package; texts are null and hasOwnMainStars is false until set. Getters
 * return the stored builders, not copies.
 */
public final class MingpanDetail {

	SpannableStringBuilder chartImage;
	SpannableStringBuilder analysisText;
	SpannableStringBuilder oppositeImage;
	SpannableStringBuilder leftTrineImage;
	SpannableStringBuilder rightTrineImage;
	boolean hasOwnMainStars;

	public final boolean hasOwnMainStars() {
		return hasOwnMainStars;
	}

	public final SpannableStringBuilder getChartImage() {
		return chartImage;
	}

	public final SpannableStringBuilder getAnalysisText() {
		return analysisText;
	}

	public final SpannableStringBuilder getOppositeImage() {
		return oppositeImage;
	}

	public final SpannableStringBuilder getLeftTrineImage() {
		return leftTrineImage;
	}

	public final SpannableStringBuilder getRightTrineImage() {
		return rightTrineImage;
	}
}
