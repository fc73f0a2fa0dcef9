/*
 * Receives clicks from the four animated buttons, one method per slot.
 */
package oms.mmc.app.ziweihehun.widget;

public interface DialActionListener {

	void onFirstAction();

	void onSecondAction();

	void onThirdAction();

	void onFourthAction();
	
}
