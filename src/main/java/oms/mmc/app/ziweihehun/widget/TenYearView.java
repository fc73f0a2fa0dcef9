/*
 * Custom view that draws two polylines over a grid of four horizontal lines, with an optional
 * highlighted column. The width is split into 10 columns and the height into 4 rows, and each
 * point sits at the centre of its cell. mode decides which line is drawn last, in red, over the
 * grey one. On release, a tap's x is mapped to a column and reported as a year counted from the
 * current year.
 */
package oms.mmc.app.ziweihehun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * 十年运势折线图: 两条折线, 每条十个点 {x 0-9, y 0-3}, y 为 0 时在最上方.
 * 点击某一年时把该年年份和序号交给 YearSelectListener.
 */
public class TenYearView extends View {

	private static final int COLUMNS = 10;
	private static final int ROWS = 4;

	private int[][] firstPoints;
	private int[][] secondPoints;
	private int mode;
	private int selectedIndex = -1;
	private YearSelectListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TenYearView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPoints(int[][] first, int[][] second) {
		this.firstPoints = first;
		this.secondPoints = second;
		invalidate();
	}

	/** 0 突出第二条线, 1 突出第一条线 */
	public void setMode(int mode) {
		this.mode = mode;
		invalidate();
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		invalidate();
	}

	public void setYearSelectListener(YearSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Centre of column x: with a width of 500 the step is 50, so column 0 is at 25 and column 9 at
	 * 475.
	 */
	private float columnX(int x) {
		float step = (float) getWidth() / COLUMNS;
		return step * x + step / 2;
	}

	/**
	 * Centre of row y: with a height of 200 the step is 50, so row 0 is at 25 at the top and row 3
	 * at 175.
	 */
	private float rowY(int y) {
		float step = (float) getHeight() / ROWS;
		return step * y + step / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(1);
		for (int y = 0; y < ROWS; y++) {
			canvas.drawLine(0, rowY(y), getWidth(), rowY(y), paint);
		}
		// Out-of-range indexes, including the default -1, draw no highlight.
		if (selectedIndex >= 0 && selectedIndex < COLUMNS) {
			paint.setColor(Color.rgb(255, 230, 160));
			float half = (float) getWidth() / COLUMNS / 2;
			canvas.drawRect(columnX(selectedIndex) - half, 0, columnX(selectedIndex) + half, getHeight(), paint);
		}
		// With mode 1 the first line is drawn second, in red and on top. Any other value, not just
		// 0, puts the second line on top.
		drawLine(canvas, mode == 1 ? secondPoints : firstPoints, Color.GRAY);
		drawLine(canvas, mode == 1 ? firstPoints : secondPoints, Color.RED);
	}

	private void drawLine(Canvas canvas, int[][] points, int color) {
		// A line that has not been set yet is skipped, so the grid can draw before setPoints is
		// called.
		if (points == null) {
			return;
		}
		paint.setColor(color);
		paint.setStrokeWidth(4);
		for (int i = 0; i < points.length; i++) {
			// Points are joined in array order, each to the one before it, at the point's own x
			// rather than its array index.
			float x = columnX(points[i][0]);
			float y = rowY(points[i][1]);
			canvas.drawCircle(x, y, 6, paint);
			if (i > 0) {
				canvas.drawLine(columnX(points[i - 1][0]), rowY(points[i - 1][1]), x, y, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && firstPoints != null && getWidth() > 0) {
			// Example: with a width of 500, a release at x 260 gives 260 * 10 / 500 = 5. Indexes
			// outside firstPoints are dropped by the check below.
			int index = (int) (event.getX() * COLUMNS / getWidth());
			if (index >= 0 && index < firstPoints.length && listener != null) {
				// The year is the current calendar year plus the column, so index 0 is this year.
				int year = Calendar.getInstance().get(Calendar.YEAR) + index;
				listener.onYearSelected(year, index);
			}
		}
		// Returning true for every event, ACTION_DOWN included, keeps the gesture's later events
		// coming so ACTION_UP arrives.
		return true;
	}
}
