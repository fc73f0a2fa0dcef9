package oms.mmc.app.ziweihehun.analysis;

import android.text.SpannableStringBuilder;

/**
 * Holder set by code in this package; bright defaults to false and each text to null. Getters hand
 * back the stored builders.
 */
public final class PalaceInfo {

	boolean bright;
	SpannableStringBuilder nameText;
	SpannableStringBuilder briefText;
	SpannableStringBuilder shortText;
	SpannableStringBuilder detailText;
	SpannableStringBuilder fullText;

	public final boolean isBright() {
		return bright;
	}

	public final SpannableStringBuilder getNameText() {
		return nameText;
	}

	public final SpannableStringBuilder getBriefText() {
		return briefText;
	}

	public final SpannableStringBuilder getDetailText() {
		return detailText;
	}

	public final SpannableStringBuilder getShortText() {
		return shortText;
	}

	public final SpannableStringBuilder getFullText() {
		return fullText;
	}
}
