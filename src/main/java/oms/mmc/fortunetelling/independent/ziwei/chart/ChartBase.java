/*
 * Base for canvas-drawn chart pieces bound to a View. The constructor caches resources, screen
 * size and dimension-based padding and text sizes. The static helpers build stroke paints and draw
 * text from a top-left point, either in a row or stacked one character at a time. Subclasses
 * supply the cell size and override draw, reading the Chart given through setChart.
 */
package oms.mmc.fortunetelling.independent.ziwei.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import oms.mmc.fortunetelling.fate.ziwei.R;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Chart;

public abstract class ChartBase {
	/**
	 * Spacing between text columns; nothing here assigns it, so it is 0 unless a subclass sets it.
	 */
	protected int gap;

	protected View view;
	protected Context context;
	protected Resources resources;
	protected int colorBorder = 0xFF7100D0;
	protected int colorGoldDark = 0xFFF48400;
	protected int colorBlue = 0xFF00A2FF;
	protected int colorNavy = 0xFF005BD6;
	protected int colorTeal = 0xFF00AEB0;
	protected int colorCyan = 0xFF7F00BF;
	protected int colorShadow = 0x907100D0;
	protected int colorOverlay = 0x809C8CD1;
	protected int colorOrange = 0xFFF30000;
	protected int colorGold = 0xFF7100D0;
	protected int colorGray = 0xFF666666;
	protected int colorBlack = 0xFF000000;
	protected int colorWhite = 0xFFFFFFFF;
	protected int colorBrown = 0xFF7100D0;
	protected int colorLight = 0xFFFFFFFF;
	protected int colorPalaceFill = 0xFF7100D0;
	protected int colorGreen = 0xFF008000;
	protected int colorLightGreen = 0xFF008000;
	protected int colorMidGreen = 0xFF008000;
	protected int colorBlueAccent = 0xFF0080FF;
	protected int colorPurple = 0xFF2100CB;
	protected int colorMagenta = 0xFF2100CB;
	protected int colorText = 0xFF000000;

	protected int cellPadding;
	protected Chart chart;
	protected int screenWidth;
	protected int screenHeight;
	protected int textSize;
	protected int smallTextSize;

	/**
	 * Context must be non-null; screen and dimension values are read once here and not refreshed
	 * later.
	 */
	public ChartBase(Context context, View view) {
		this.context = context;
		this.view = view;
		resources = context.getResources();
		DisplayMetrics displaymetrics = resources.getDisplayMetrics();
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		cellPadding = (int) resources.getDimension(R.dimen.cell_padding);
		textSize = (int) resources.getDimension(R.dimen.text_size);
		smallTextSize = (int) resources.getDimension(R.dimen.small_text_size);
	}

	/**
	 * STROKE style means text drawn with this paint is outlined rather than filled.
	 */
	protected static Paint createPaint(int textsize, int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textsize);
		paint.setColor(color);
		paint.setStyle(android.graphics.Paint.Style.STROKE);
		return paint;
	}

	/**
	 * Treats top as the top of the text: ascent is negative, so subtracting it moves the baseline
	 * down, e.g. top 10 with ascent -12 draws at baseline 22.
	 */
	static void drawString(Canvas canvas, Paint paint, int left, int top, String content) {
		canvas.drawText(content, left, (int) (top - paint.getFontMetrics().ascent), paint);

	}

	/**
	 * Stacks characters downward, advancing y by each character's measured width rather than by
	 * the font's line height.
	 */
	protected static void drawVerticalText(Canvas canvas, String str, int left, int top, Paint paint) {
		int y = top;
		int len = str.length();
		for (int i = 0; i < len; i++) {
			String s = String.valueOf(str.charAt(i));
			float height2 = paint.measureText(str, i, i + 1);
			drawString(canvas, paint, left, y, s);
			y += height2;
		}
	}

	// a color of -1 keeps the paint's own color
	protected static void drawTextWithColor(Canvas canvas, String s, int color, Paint paint, int left, int top) {
		Paint p = paint;
		if (color != -1) {
			// Works on a copy so the caller's paint keeps its color.
			p = new Paint(paint);
			p.setColor(color);
		}
		drawString(canvas, p, left, top, s);
	}

	public abstract int getCellWidth();

	public abstract int getCellHeight();

	/**
	 * A chart built without a view ignores invalidation.
	 */
	public final void invalidateView() {
		if (view != null) {
			view.invalidate();
		}
	}

	/**
	 * Default draws nothing; subclasses override it.
	 */
	public void draw(Canvas canvas) {

	}

	/**
	 * The background rectangle uses the text width for both sides, so it is square, and white text
	 * is drawn over it.
	 */
	protected final void drawHighlightText(Canvas canvas, String text, int color, int left, int top) {
		Paint textpaint = createPaint(textSize, colorWhite);
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(color);
		float width = paint.measureText(text);
		canvas.drawRect(left, top, width + left, width + top, paint);
		drawString(canvas, textpaint, left, top, text);
	}

	public void onTouchEvent(MotionEvent motionevent) {
	}

	public void setChart(Chart chart2) {
		chart = chart2;
	}

	/**
	 * 获取宽度
	 */
	public final int getViewWidth() {
		// Returns 0 when there is no view; a view that has not been laid out also reports 0.
		return (view != null) ? view.getWidth() : 0;
	}

	/**
	 * 获取高度
	 */
	public final int getViewHeight() {
		return (view != null) ? view.getHeight() : 0;
	}
}
