/*
 * The picture-named default methods only forward to their numbered select methods. An implementer
 * supplies the six select methods and may override a single named method to change just that
 * button.
 */
package oms.mmc.app.ziweihehun.widget;

/**
 * Receives the six wheel buttons. The wheel layouts report each button by its
 * picture; the listener handles them as the first to the sixth selection, in
 * the wheel's button order.
 */
public interface DialEventListener {

	void selectFirst();

	void selectSecond();

	void selectThird();

	void selectFourth();

	void selectFifth();

	void selectSixth();

	/**
	 * Enter time maps to the first selection; share, save, details, help and astro follow as
	 * second to sixth.
	 */
	default void onEnterTimeClicked() {
		selectFirst();
	}

	default void onShareClicked() {
		selectSecond();
	}

	default void onSaveClicked() {
		selectThird();
	}

	default void onDetailsClicked() {
		selectFourth();
	}

	default void onHelpClicked() {
		selectFifth();
	}

	default void onAstroClicked() {
		selectSixth();
	}
}
