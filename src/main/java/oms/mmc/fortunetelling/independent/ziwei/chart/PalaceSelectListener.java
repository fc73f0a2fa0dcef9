/*
 * Single-method callback that a chart uses to report a palace selection by index.
 */
package oms.mmc.fortunetelling.independent.ziwei.chart;

/**
 * 宫位选中回调；index 为所选宫位，-1 表示未选中任何宫位。
 */
public interface PalaceSelectListener {

	void onPalaceSelected(int index);
}
