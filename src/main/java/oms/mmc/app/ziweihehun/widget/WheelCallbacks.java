/*
 * Lets callers set a wheel layout's progress, count text and click listener.
 */
package oms.mmc.app.ziweihehun.widget;

public interface WheelCallbacks {

	void setProgress(final int count);
	void setListener(final DialEventListener listener);
	void setCountText(final int count);
	
}
