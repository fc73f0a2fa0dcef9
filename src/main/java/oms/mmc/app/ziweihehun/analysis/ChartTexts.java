package oms.mmc.app.ziweihehun.analysis;

import android.text.SpannableStringBuilder;

/**
 * Plain holder whose package-private fields are set by code in this package. Getters return the
 * stored builders themselves, so edits by callers show here; unset fields are null.
 */
public final class ChartTexts {

	SpannableStringBuilder headerText;
	int count;
	SpannableStringBuilder footerText;
	SpannableStringBuilder topText;
	SpannableStringBuilder bottomText;
	SpannableStringBuilder leftText;
	SpannableStringBuilder rightText;
	SpannableStringBuilder centerText;
	SpannableStringBuilder noteText;

	public final int getCount() {
		return count;
	}

	public final SpannableStringBuilder getTop() {
		return topText;
	}

	public final SpannableStringBuilder getBottom() {
		return bottomText;
	}

	public final SpannableStringBuilder getLeft() {
		return leftText;
	}

	public final SpannableStringBuilder getRight() {
		return rightText;
	}

	public final SpannableStringBuilder getCenter() {
		return centerText;
	}

	public final SpannableStringBuilder getNote() {
		return noteText;
	}

	public final SpannableStringBuilder getHeader() {
		return headerText;
	}

	public final SpannableStringBuilder getFooter() {
		return footerText;
	}
}
