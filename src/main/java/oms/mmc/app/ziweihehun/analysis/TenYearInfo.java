package oms.mmc.app.ziweihehun.analysis;

import android.text.SpannableStringBuilder;

/**
 * Ten parallel slots. Titles and texts start as empty builders, so callers can append without null
 * checks; firstLevels and secondLevels start at 0.
 */
public final class TenYearInfo {

	SpannableStringBuilder[] titles;
	SpannableStringBuilder[] texts;
	int[] firstLevels;
	int[] secondLevels;

	public TenYearInfo() {
		titles = new SpannableStringBuilder[10];
		texts = new SpannableStringBuilder[10];
		firstLevels = new int[10];
		secondLevels = new int[10];
		for (int i = 0; i < 10; i++) {
			titles[i] = new SpannableStringBuilder();
			texts[i] = new SpannableStringBuilder();
		}
	}

	public final SpannableStringBuilder[] getTitles() {
		return titles;
	}

	public final SpannableStringBuilder[] getTexts() {
		return texts;
	}

	public final int[] getFirstLevels() {
		return firstLevels;
	}

	public final int[] getSecondLevels() {
		return secondLevels;
	}

}
