package oms.mmc.app.ziweihehun.widget;

/**
 * Receives a new width and height in pixels.
 */
public interface DimensionListener {

	void onDimensionsChanged(int width, int height);
	
}
