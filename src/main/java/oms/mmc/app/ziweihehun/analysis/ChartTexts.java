/*
 * Holds a chart's score and its styled text pieces. Code in the package sets the fields directly,
 * and each getter returns the stored builder itself, so a caller's edits change the shared text.
 */
package oms.mmc.app.ziweihehun.analysis;

import android.text.SpannableStringBuilder;

public final class ChartTexts {

	/**
	 * Any field left unset stays null and the score stays 0, so callers must handle both.
	 */
	SpannableStringBuilder headerText;
	int score;
	SpannableStringBuilder footerText;
	SpannableStringBuilder scoreText;
	SpannableStringBuilder littleLeafText;
	SpannableStringBuilder bigLeafText;
	SpannableStringBuilder wormText;
	SpannableStringBuilder butterflyText;
	SpannableStringBuilder flowerText;

	public final int getScore() {
		return score;
	}

	public final SpannableStringBuilder getScoreText() {
		return scoreText;
	}

	public final SpannableStringBuilder getLittleLeafText() {
		return littleLeafText;
	}

	public final SpannableStringBuilder getBigLeafText() {
		return bigLeafText;
	}

	public final SpannableStringBuilder getWormText() {
		return wormText;
	}

	public final SpannableStringBuilder getButterflyText() {
		return butterflyText;
	}

	public final SpannableStringBuilder getFlowerText() {
		return flowerText;
	}

	public final SpannableStringBuilder getHeader() {
		return headerText;
	}

	public final SpannableStringBuilder getFooter() {
		return footerText;
	}
}
