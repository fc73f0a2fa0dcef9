package oms.mmc.app.ziweihehun.analysis;

import android.text.SpannableStringBuilder;

/**
 * Holder filled by code in this package. Every field is null until set, and each getter returns
 * the stored builder itself, so appending through it changes this object.
 */
public final class PalaceTexts {

	SpannableStringBuilder nameText;
	SpannableStringBuilder stemText;
	SpannableStringBuilder branchText;
	SpannableStringBuilder starText;
	SpannableStringBuilder hourText;
	SpannableStringBuilder fortuneText;
	SpannableStringBuilder palaceNoteText;
	SpannableStringBuilder flagText;

    /**
     * The age, year, month and day texts are null until set as well; callers must handle null.
     */
    SpannableStringBuilder ageText;
    SpannableStringBuilder yearText;
    SpannableStringBuilder monthText;
    SpannableStringBuilder dayText;


    public final SpannableStringBuilder getNameText() {
		return nameText;
	}

	public final SpannableStringBuilder getStemText() {
		return stemText;
	}

	public final SpannableStringBuilder getBranchText() {
		return branchText;
	}

	public final SpannableStringBuilder getStarText() {
		return starText;
	}

	public final SpannableStringBuilder getHourText() {
		return hourText;
	}

	public final SpannableStringBuilder getFortuneText() {
		return fortuneText;
	}

	public final SpannableStringBuilder getPalaceNoteText() {
		return palaceNoteText;
	}

	public final SpannableStringBuilder getFlagText() {
		return flagText;
	}

    public final SpannableStringBuilder getAgeText(){
        return ageText;
    }

    public final SpannableStringBuilder getYearText(){
        return yearText;
    }

    public final SpannableStringBuilder getMonthText(){
        return monthText;
    }

    public final SpannableStringBuilder getDayText(){
        return dayText;
    }
}
