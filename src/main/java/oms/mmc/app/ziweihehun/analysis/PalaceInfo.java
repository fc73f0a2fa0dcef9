package oms.mmc.app.ziweihehun.analysis;

import android.text.SpannableStringBuilder;

/**
 * Holder set by code in this package; hasOwnMainStars defaults to false and each text to null. Getters hand
 * back the stored builders.
 */
public final class PalaceInfo {

	boolean hasOwnMainStars;
	SpannableStringBuilder chartImage;
	SpannableStringBuilder oppositeImage;
	SpannableStringBuilder rightTrineImage;
	SpannableStringBuilder leftTrineImage;
	SpannableStringBuilder analysisText;

	public final boolean hasOwnMainStars() {
		return hasOwnMainStars;
	}

	public final SpannableStringBuilder getChartImage() {
		return chartImage;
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

	public final SpannableStringBuilder getAnalysisText() {
		return analysisText;
	}
}
