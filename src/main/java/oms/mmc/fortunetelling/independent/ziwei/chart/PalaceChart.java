/*
 * Draws one chart palace to fill its View. draw paints a white rounded base, an optional drawable
 * and an optional centered bitmap, then drawPalace lays out the palace picked by index. drawPalace
 * draws the star columns from the right edge leftward, then the name badge, age range, side-star
 * columns, stem column and primary star, and finally a centered row of counts. The bounds of the
 * central badge and age text (left1/right1) decide whether the optional columns fit. Nothing is
 * drawn until a chart is set.
 */
package oms.mmc.fortunetelling.independent.ziwei.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oms.mmc.util.StringUtils;
import oms.mmc.fortunetelling.fate.ziwei.R;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Chart;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Palace;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Star;

public class PalaceChart extends ChartBase {

	protected Drawable background;
	protected int index;
	/**
	 * -1 means no bitmap is drawn.
	 */
	protected int bitmapResId = -1;

	public PalaceChart(Context context, View view) {
		super(context, view);
	}

	public PalaceChart(Context context, Chart chart, View view, int index, int bitmapResId) {
		super(context, view);
		setChart(chart);
		this.index = index;
		this.bitmapResId = bitmapResId;
	}

	@Override
	public void draw(Canvas canvas) {
		// Without a chart even the white base and background are skipped.
		if (chart == null) {
			return;
		}
		int width = getViewWidth();
		int height = getViewHeight();
		Rect area = new Rect(0, 0, width, height);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(new RectF(0, 0, width, height), 5, 5, paint);

		if (background != null) {
			background.setBounds(area);
			background.draw(canvas);

		}
		// The bitmap is decoded again on every draw call.
		if (bitmapResId != -1) {
			Paint p = new Paint();
			p.setAntiAlias(true);
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), bitmapResId);
			int bmpWidth = bmp.getWidth();
			int bmpHeight = bmp.getHeight();
			// A bitmap at least as large as the view is shrunk to the view size minus 50, then
			// centered; e.g. view width 300 and bitmap width 400 give 250, left = 150 - 125 = 25.
			bmpWidth = bmpWidth >= width ? width - 50 : bmpWidth;
			bmpHeight = bmpHeight >= height ? height - 50 : bmpHeight;

			int left = width / 2 - bmpWidth / 2;
			int top = height / 2 - bmpHeight / 2;
			canvas.drawBitmap(bmp, null, new Rect(left, top, left + bmpWidth, top + bmpHeight), p);

		}

		// The whole view is treated as a single cell at (0,0), with a horizontal inset of 2 and
		// vertical offset and margins taken from dimension resources.
		drawPalace(canvas, 0, 0, width, height, 2, (int) resources.getDimension(R.dimen.palace_offset_y), (int) resources.getDimension(R.dimen.palace_margin_left), (int) resources.getDimension(R.dimen.palace_margin_top), index);

	}

	/**
	 * Stars are drawn before the cell so the badge and side columns paint over any overlap.
	 */
	protected final void drawPalace(Canvas canvas, int cellX, int cellY, int rx, int ry, int offx, int offy, int left, int top, int palaceIndex) {
		int padding = cellPadding;

		Palace palace = chart.getPalace(palaceIndex);

		drawStars(canvas, cellX, cellY, rx, offx, offy, left, palace.getStars());
		// The badge area is pushed up by cellPadding on top of the margin, leaving room for the
		// counts row below it.
		drawPalaceCell(canvas, cellX, cellY, offx, left, padding + top, rx, ry, palaceIndex, palace);

		StringBuilder sb = new StringBuilder();
		int[] counts = palace.getCounts();
		// Counts of 100 or more are skipped. A trailing space can remain when later values are
		// skipped, and trim removes it: {3, 7, 120} gives "3 7".
		for (int i = 0; i < counts.length; i++) {
			if (counts[i] < 100) {
				sb.append(counts[i]);
				if (i < (counts.length - 1)) {
					sb.append(" ");
				}
			}
		}
		String palaceCounts = sb.toString().trim();
		Paint paint = createPaint(smallTextSize, colorText);
		float width2 = paint.measureText(palaceCounts);
		// Centered horizontally, e.g. rx 300 and text width 40 give x 130, and placed just above
		// the bottom margin within the padding band.
		drawString(canvas, paint, (int) (rx / 2 + cellX - width2 / 2), cellY + ry - top - smallTextSize - (padding - smallTextSize) / 2, palaceCounts);

	}

	/**
	 * right and bottom are the inner edges after the margins; x is the left column position after
	 * offx.
	 */
	protected final void drawPalaceCell(Canvas canvas, int cellX, int cellY, int offx, int left, int top, int rx, int ry, int palaceIndex, Palace palace) {
		int right = cellX + rx - left;
		int bottom = cellY + ry - top;
		int x = cellX + offx;

		String s;
		Paint paint = createPaint(cellPadding, colorLight);
		paint.setStyle(android.graphics.Paint.Style.FILL);

		android.graphics.Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// The palace at bodyIndex, the 身宫, shows the first character of life_palace (身宫) followed by the
		// first of the palace name; other names are cut to two characters.
		if (chart.getBodyIndex() == palaceIndex) {
			s = context.getString(R.string.life_palace);
			s = String.valueOf(String.valueOf(s.charAt(0))) + String.valueOf(palace.getName().charAt(0));
		} else {
			s = palace.getName();
			if (s.length() > 2) {
				s = s.substring(0, 2);
			}
		}
		// The badge text size is cellPadding, so rcSize (2 × text size) equals rcWidth and the
		// name fits centered in a 2-character-wide box.
		int rcWidth = cellPadding * 2;
		// rounded background behind the palace name
		int rcLeft = cellX + rx / 2 - rcWidth / 2;
		// Puts the badge one text line above the bottom edge so its lower side sits on bottom.
		int rcTop = (int) (bottom - (-fontMetrics.ascent + fontMetrics.descent));
		float rcSize = paint.getTextSize() * 2.0F;
		int textLeft = (int) ((rcSize - paint.measureText(s)) / 2.0F + rcLeft);
		fontMetrics = paint.getFontMetrics();
		float rcHeight = -fontMetrics.ascent + fontMetrics.descent;
		Paint fillPaint = new Paint();
		fillPaint.setColor(colorPalaceFill);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(android.graphics.Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(rcLeft, rcTop, rcLeft + rcSize, rcTop + rcHeight), 5, 5, fillPaint);
		drawString(canvas, paint, textLeft, rcTop, s);

		int left1 = cellX + rx / 2 - rcWidth / 2;
		int right1 = cellX + rx / 2 + rcWidth / 2;
		Paint paint1 = createPaint(smallTextSize, colorText);
		fontMetrics = paint1.getFontMetrics();

		// The age range is drawn one small-text line above the badge as "start-end", centered in
		// the cell.
		int scores[] = palace.getAgeRange();
		String s1 = (new StringBuilder(String.valueOf(scores[0]))).append("-").append(scores[1]).toString();
		int w1 = (int) paint1.measureText(s1);
		drawString(canvas, paint1, cellX + rx / 2 - w1 / 2, (int) (rcTop - (-fontMetrics.ascent + fontMetrics.descent) - 0), s1);

		// left1/right1 widen to cover whichever is wider, the badge or the age text; the side and
		// primary columns must stay outside this span.
		left1 = Math.min(left1, cellX + rx / 2 - w1 / 2);
		right1 = Math.max(right1, cellX + rx / 2 + w1 / 2);

		Paint paint2 = createPaint(textSize, colorGreen);
		fontMetrics = paint2.getFontMetrics();
		// The side columns start two text lines above bottom.
		int bottom2 = (int) (bottom - 2.0F * (-fontMetrics.ascent + fontMetrics.descent));

		// The secondary star column is always drawn at x; the next two are added only while the
		// column after them still ends left of left1.
		Star secondaryStar = palace.getSecondaryStar();
		String secondaryName = secondaryStar.getName();
		int nameLen = secondaryName.length();
		if (nameLen > 2)
			secondaryName = secondaryName.substring(0, 2);
		drawVerticalText(canvas, secondaryName, x, bottom2, paint2);
		// e.g. x 2, textSize 20, gap 0: xx is 22, and the tertiary column is drawn only if 42 <
		// left1.
		int xx = x + textSize + gap;
		if (xx + gap + textSize < left1) {
			Star tertiaryStar = palace.getTertiaryStar();
			s = tertiaryStar.getName();
			int nameLen1 = s.length();
			if (nameLen1 > 2) {
				s = s.substring(0, 2);
			}
			drawVerticalText(canvas, s, xx, bottom2, paint2);
			// x advances only when the tertiary column was drawn, so the quaternary check tests
			// the column after it.
			x += textSize + gap;
		}
		xx = x + textSize + gap;
		if (xx + gap + textSize < left1) {
			Star quaternaryStar = palace.getQuaternaryStar();
			s = quaternaryStar.getName();
			int nameLen2 = s.length();
			if (nameLen2 > 2) {
				s = s.substring(0, 2);
			}
			drawVerticalText(canvas, s, xx, bottom2, paint2);
		}

		Paint paint3 = createPaint(textSize, colorPurple);
		// The stem and index characters form a vertical column flush with the right inner edge.
		xx = right - textSize;
		// getStem and getIndex must be valid indexes into these resource arrays.
		s = resources.getStringArray(R.array.palace_sectors)[palace.getStem()];
		String s1_2 = resources.getStringArray(R.array.palace_indexes)[palace.getIndex()];
		drawVerticalText(canvas, (new StringBuilder(String.valueOf(s))).append(s1_2).toString(), xx, bottom2, paint3);
		s1 = palace.getPrimaryStar().getName();
		// The primary star is drawn across, left of the stem column, and only when it clears
		// right1.
		xx = (xx - s1.length() * textSize) - gap;

		if (xx > right1) {
			// paint2 is recolored only here, after its use for the side columns.
			paint2.setColor(colorBlueAccent);
			drawString(canvas, paint2, xx, bottom2, s1);
		}
	}

	/**
	 * Sorts a copy so the palace's own star list keeps its order, then places one column per star
	 * from the right edge leftward, stopping once the next column would reach cellX + offx.
	 */
	protected final void drawStars(Canvas canvas, int cellX, int cellY, int width, int offx, int offy, int left, List<Star> stars) {
		List<Star> starcopy = new ArrayList<Star>();
		starcopy.addAll(stars);
		Collections.sort(starcopy);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setStyle(android.graphics.Paint.Style.STROKE);
		int x = cellX + width - textSize - left;
		int y = cellY + offy;
		int i = 0;
		for (int len = starcopy.size(); i < len; i++) {
			if (x <= cellX + offx) {
				break;
			}
			Star star = (Star) starcopy.get(i);
			// Tiers other than 0, 1, 3 and 5 keep the color of the previous star; the first such
			// star uses Paint's default black.
			switch (star.getTier()) {
			case 0: // '\0'
			case 1: // '\001'
				paint.setColor(colorOrange);
				break;

			case 3: // '\003'
				paint.setColor(colorGold);
				break;

			case 5: // '\005'
				paint.setColor(colorGray);
				break;
			}
			String name = star.getName();
			name = name.substring(0, name.length() <= 2 ? name.length() : 2);
			drawVerticalText(canvas, name, x, y, paint);
			// Text below the name starts after one textSize per drawn character.
			int textY = y + name.length() * textSize;
			// A brightness name is shown only for stars whose brightness is not -1.
			String alias = star.getBrightness() != -1 ? star.getBrightnessName() : null;
			if (!StringUtils.isEmpty(alias)) {
				drawString(canvas, createPaint(textSize, colorBlack), x, textY, alias);
				textY += textSize;
			}
			String s2 = null;
			// The last character of the parent star's name is drawn highlighted under the star.
			Star parent = star.getParent();
			if (parent != null) {
				String s3 = parent.getName();
				if (!StringUtils.isEmpty(s3)) {
					s2 = String.valueOf(s3.charAt(s3.length() - 1));
				}
			}
			if (!StringUtils.isEmpty(s2)) {
				drawHighlightText(canvas, s2, colorBrown, x, textY);
				textY += textSize;
			}
			// Each star takes one textSize-wide column, whatever was drawn under it.
			x -= textSize;
		}

	}

	public final void setBackground(Drawable drawable) {
		background = drawable;
	}

	@Override
	public int getCellWidth() {
		// Width of 12 text sizes, e.g. 240 for textSize 20.
		return textSize * 12;
	}

	@Override
	public int getCellHeight() {
		// Height of 10 text sizes, e.g. 200 for textSize 20.
		return textSize * 10;
	}

}
