package oms.mmc.app.ziweihehun.analysis;

import android.text.SpannableStringBuilder;

/**
 * Holder filled by code in this package; texts are null and flagged is false until set. Getters
 * return the stored builders, not copies.
 */
public final class MingpanDetail {

	SpannableStringBuilder titleText;
	SpannableStringBuilder noteText;
	SpannableStringBuilder valueText;
	SpannableStringBuilder extraText;
	SpannableStringBuilder subText;
	boolean flagged;

	public final boolean isFlagged() {
		return flagged;
	}

	public final SpannableStringBuilder getTitleText() {
		return titleText;
	}

	public final SpannableStringBuilder getExtraText() {
		return noteText;
	}

	public final SpannableStringBuilder getValueText() {
		return valueText;
	}

	public final SpannableStringBuilder getNoteText() {
		return extraText;
	}

	public final SpannableStringBuilder getSubText() {
		return subText;
	}
}
