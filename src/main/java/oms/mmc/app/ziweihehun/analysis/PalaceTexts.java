/*
 * Holds the spouse-palace and life-palace texts. Each palace has a chart image plus opposite,
 * left-trine and right-trine images, and the file also holds character, attitude, pros and cons
 * texts. Package code assigns the fields directly, so each image field is null until set.
 */
package oms.mmc.app.ziweihehun.analysis;

import android.text.SpannableStringBuilder;

public final class PalaceTexts {

	/**
	 * The eight image fields form two matching groups of four, spouse first and life second, with
	 * getters in the same pairing.
	 */
	SpannableStringBuilder spouseChartImage;
	SpannableStringBuilder spouseOppositeImage;
	SpannableStringBuilder spouseLeftTrineImage;
	SpannableStringBuilder spouseRightTrineImage;
	SpannableStringBuilder lifeChartImage;
	SpannableStringBuilder lifeOppositeImage;
	SpannableStringBuilder lifeLeftTrineImage;
	SpannableStringBuilder lifeRightTrineImage;

    /**
     * The character, attitude, pros and cons texts are null until set as well; callers must handle null.
     */
    SpannableStringBuilder characterText;
    SpannableStringBuilder attitudeText;
    SpannableStringBuilder prosText;
    SpannableStringBuilder consText;


    /**
     * Each getter returns the stored builder itself, not a copy. Appending to the result changes
     * the text held here and seen by any other caller.
     */
    public final SpannableStringBuilder getSpouseChartImage() {
		return spouseChartImage;
	}

	public final SpannableStringBuilder getSpouseOppositeImage() {
		return spouseOppositeImage;
	}

	public final SpannableStringBuilder getSpouseLeftTrineImage() {
		return spouseLeftTrineImage;
	}

	public final SpannableStringBuilder getSpouseRightTrineImage() {
		return spouseRightTrineImage;
	}

	public final SpannableStringBuilder getLifeChartImage() {
		return lifeChartImage;
	}

	public final SpannableStringBuilder getLifeOppositeImage() {
		return lifeOppositeImage;
	}

	public final SpannableStringBuilder getLifeLeftTrineImage() {
		return lifeLeftTrineImage;
	}

	public final SpannableStringBuilder getLifeRightTrineImage() {
		return lifeRightTrineImage;
	}

    public final SpannableStringBuilder getCharacterText(){
        return characterText;
    }

    public final SpannableStringBuilder getAttitudeText(){
        return attitudeText;
    }

    public final SpannableStringBuilder getProsText(){
        return prosText;
    }

    public final SpannableStringBuilder getConsText(){
        return consText;
    }
}
