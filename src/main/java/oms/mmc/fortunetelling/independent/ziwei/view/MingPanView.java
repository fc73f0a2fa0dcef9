/*
 * View that hands its drawing to the chart it holds. setController stores one ChartView as both
 * the drawn chart and the touch handler, while setPalaceChart changes only the drawn chart.
 * Without a controller, touches fall back to the normal View handling.
 */
package oms.mmc.fortunetelling.independent.ziwei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import oms.mmc.fortunetelling.independent.ziwei.chart.ChartView;
import oms.mmc.fortunetelling.independent.ziwei.chart.PalaceChart;

/**
 * 命盘视图：绘制所设置的盘（单宫 PalaceChart 或整盘 ChartView），并把触摸交给整盘控制器。
 */
public class MingPanView extends View {

	private PalaceChart palaceChart;
	private ChartView controller;

	public MingPanView(Context context) {
		super(context);
	}

	public MingPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPalaceChart(PalaceChart chart) {
		palaceChart = chart;
		invalidate();
	}

	public void setController(ChartView chartView) {
		controller = chartView;
		// The controller is also the chart that is drawn, so this replaces any palace chart set
		// before.
		palaceChart = chartView;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (palaceChart != null) {
			palaceChart.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (controller == null) {
			return super.onTouchEvent(event);
		}
		// 只把抬起交给控制器：一次点击只选一次，点中心区也只切换一次标题栏
		if (event.getAction() == MotionEvent.ACTION_UP) {
			controller.onTouchEvent(event);
		}
		// While a controller exists, every event is consumed so the gesture keeps arriving and its
		// ACTION_UP reaches the controller.
		return true;
	}
}
