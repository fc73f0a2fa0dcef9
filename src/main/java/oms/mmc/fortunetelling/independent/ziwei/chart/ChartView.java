/*
 * Draws a palace chart as a 4x4 grid on a canvas, with twelve palace cells around the border and a
 * merged 2x2 center region. Each draw pass recomputes the cell size from the view size and paints
 * the borders, the selection mask and each palace's stars. It then fills the center with the
 * person's birth data and pillar table, or, when a palace is selected, with lines to related
 * palaces and that palace's detail. onTouchEvent turns a touch into a palace index, stores it in
 * selectedIndex for the next draw and reports it to the listener. indexToPoint is the shared map
 * from palace index to grid column and row, used for touch, selection and layout.
 */
package oms.mmc.fortunetelling.independent.ziwei.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import oms.mmc.fortunetelling.fate.ziwei.R;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Chart;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Palace;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChart;
import oms.mmc.fortunetelling.independent.ziwei.provider.PersonInfo;
import oms.mmc.numerology.DateFormatter;
import oms.mmc.numerology.FourPillars;

/**
 * 紫微斗数命盘绘制类
 */
public final class ChartView extends PalaceChart {

    // 宫位宽高
    protected int cellWidth;
    /**
     * Both are set by draw to a quarter of the padded view size, so they stay zero until the first
     * draw. onTouchEvent ignores touches while either is zero.
     */
    protected int cellHeight;

    // 选中宫位的索引
    protected int selectedIndex = -1;

    // 盘面上的左、右、顶、底四个不绘制信息的边的大小（像素）
    protected int paddingLeft = 0;
    /**
     * The paddings are subtracted from the view size before it is divided by four in draw. Cell
     * pixel positions still start at zero, so padding shrinks the cells rather than shifting them.
     */
    protected int paddingRight = 0;
    protected int paddingTop = 0;
    protected int paddingBottom = 0;

    // 垂直偏移量
    protected int offset = 0;

    // 信息内容与盘面边框的距离（像素）
    protected int bottomMargin = 0;
    /**
     * The margins are loaded from dimension resources in the constructor. They inset the center
     * text block from the 2x2 center region and are also passed to drawPalace, with offset added
     * to the bottom margin.
     */
    protected int topMargin = 0;
    protected int leftMargin = 0;
    protected int rightMargin = 0;

    // 是否绘制标识
    protected boolean useEmblem = false;
    // 标识图片
    Drawable emblem;

    /**
     * A value of -1 means not yet recorded. draw stores the first text y it reaches before the
     * pillar table, and the emblem branch jumps back to that value.
     */
    int contentTop = -1;
    // 提供基本信息，如命主姓名等
    protected PersonInfo provider;

    // 已方便手势识别获得点击的宫位行列数据
    private int touchColumn;
    /**
     * Holds the last touched grid column and row, each clamped to 0..3.
     */
    private int touchRow;

    /**
     * 中心图案
     */
    Drawable centerImage;

    /**
     * setChart runs before the margins and the mask paint are set up, so it must only derive the
     * pillars and age from the chart.
     */
    public ChartView(Context context, View parent, ZiweiChart chart, PersonInfo provider) {
        super(context, parent);
        this.provider = provider;
        setChart(chart);
        
        // getDimension returns pixels as a float, and the cast truncates them to whole pixels.
        leftMargin = (int) resources.getDimension(R.dimen.e);
        topMargin = (int) resources.getDimension(R.dimen.g);
        rightMargin = (int) resources.getDimension(R.dimen.f);
        bottomMargin = (int) resources.getDimension(R.dimen.d);
        
        paint.setAntiAlias(true);
        // This shared paint is used only for the selection mask drawn in draw.
        paint.setColor(colorOverlay);
    }

    /**
     * 设置选中宫位的矩形区域
     */
    private void setCellRect(int column, int row, RectF rect) {
        // 中心区域
        final boolean centerRegion = column <= 2 && column > 0 && row > 0 && row <= 2; // 中间
        // 中间区域需要特殊处理
        if (centerRegion) {
            // Any of the four center cells selects one rectangle spanning the whole 2x2 center,
            // from (cellWidth, cellHeight) to (3*cellWidth, 3*cellHeight). The 3 px inset keeps
            // the mask inside the drawn borders.
            rect.set(cellWidth + 3, cellHeight + 3, cellWidth * 3 - 3, cellHeight * 3 - 3);
        } else {
            // Example: column 3, row 0 with 100x80 cells gives the rectangle (303, 3, 397, 77).
            rect.set(cellWidth * column + 3, cellHeight * row + 3, cellWidth * column + cellWidth - 3, cellHeight
                    * row + cellHeight - 3);
        }
    }

    /**
     * This one rectangle is shared: onTouchEvent and draw both overwrite it through setCellRect
     * before it is painted.
     */
    private final RectF selectRect = new RectF();
    // 选中宫位遮罩的Paint
    private Paint paint = new Paint();

    /**
     * 将宫位的行列坐标转换为该宫靠近中心区域一侧边缘的像素坐标
     */
    private void adjustPoint(int index, Point point) {
        // point must already hold the column and row that indexToPoint gives for the same index,
        // and it is overwritten in place with pixels on the edge of the center region. Side cells
        // map to the midpoint of their edge facing the center, and corner cells map to the
        // matching corner of the center square.
        switch (index) {
            case 0:
            case 1:
                // Middle cells of the bottom row map to the midpoint of their top edge. For
                // example, index 0 at (2,3) with 100x80 cells gives (250, 240).
                point.x = point.x * cellWidth + cellWidth / 2;
                point.y *= cellHeight;

                break;
            case 2:
                // The bottom-left corner cell maps to the center's lower-left corner (cellWidth,
                // 3*cellHeight), since y is 3 from indexToPoint.
                point.x = cellWidth;
                point.y *= cellHeight;
                break;
            case 3:
            case 4:
                // Left-column cells map to the midpoint of their right edge. For example, index 3
                // at (0,2) with 100x80 cells gives (100, 200).
                point.x = (point.x + 1) * cellWidth;
                point.y = point.y * cellHeight + cellHeight / 2;
                break;
            case 5:
                // The top-left corner cell maps to the center's top-left corner.
                point.x = cellWidth;
                point.y = cellHeight;
                break;
            case 6:
            case 7:
                // Top-row cells map to the midpoint of their bottom edge.
                point.x = point.x * cellWidth + cellWidth / 2;
                point.y = (point.y + 1) * cellHeight;
                break;
            case 8:
                // x is already 3 here, so the point becomes 3*cellWidth, the center's top-right
                // corner.
                point.x *= cellWidth;
                point.y = cellHeight;
                break;
            case 9:
            case 10:
                // Right-column cells map to the midpoint of their left edge.
                point.x *= cellWidth;
                point.y = point.y * cellHeight + cellHeight / 2;
                break;
            case 11:
                // The bottom-right corner cell maps to (3*cellWidth, 3*cellHeight), the center's
                // lower-right corner.
                point.x *= cellWidth;
                point.y *= cellHeight;
                break;
            // Any other index, including -1, leaves point untouched.
            default:
                break;
        }
    }

    /**
     * 绘制宫位边框
     * 
     * @param canvas
     * @param x
     * @param y
     * @param width
     * @param height
     */
    private void drawCellBorder(Canvas canvas, int x, int y, int width, int height) {
        // A new rectangle and paint are allocated on each call, and only the outline is stroked,
        // with corners of radius 5.
        RectF rectf = new RectF();
        rectf.set(x, y, x + width, y + height);
        Paint paint = new Paint();
        paint.setColor(colorCyan);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectf, 5, 5, paint);
    }

    /**
     * 将宫位索引转为点坐标索引
     */
    private final static Point indexToPoint(final int index) {
        // Palaces run clockwise on screen: 0..2 along the bottom row from column 2 to column 0,
        // 3..4 up the left side, 5..8 across the top, and 9..11 down the right side, ending at the
        // bottom-right corner. -1 yields (1,1), the top-left cell of the center. Any other value
        // returns null, so callers must pass -1..11.
        Point point = new Point();
        switch (index) {
            case 0:
                point.x = 2;
                point.y = 3;
                break;
            case 1:
                point.x = 1;
                point.y = 3;
                break;
            case 2:
                point.x = 0;
                point.y = 3;
                break;
            case 3:
                point.x = 0;
                point.y = 2;
                break;
            case 4:
                point.x = 0;
                point.y = 1;
                break;
            case 5:
                point.x = 0;
                point.y = 0;
                break;
            case 6:
                point.x = 1;
                point.y = 0;
                break;
            case 7:
                point.x = 2;
                point.y = 0;
                break;
            case 8:
                point.x = 3;
                point.y = 0;
                break;
            case 9:
                point.x = 3;
                point.y = 1;
                break;
            case 10:
                point.x = 3;
                point.y = 2;
                break;
            case 11:
                point.x = 3;
                point.y = 3;
                break;
            case -1:
                point.x = 1;
                point.y = 1;
                break;
            default:
                point = null;
                break;
        }
        return point;
    }

    /**
     * 对位置索引值做越界处理
     */
    private static int wrapIndex(int index) {
        // For a negative index, |index|*12 + index equals 11*|index| and is never negative, so the
        // remainder lands in 0..11. For example, -4 gives 44 % 12 = 8, and 16 gives 204 % 12 = 0.
        // Magnitudes near the int limit overflow the multiplication.
        return (Math.abs(index) * 12 + index) % 12;
    }

    /**
     * 设置垂直偏移量
     * 
     * @param offset
     */
    public final void setOffset(int offset) {
        // offset is only added to the bottom margin passed to drawPalace for the selected-palace
        // view; the info text ignores it.
        this.offset = offset;
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        // Cell sizes come from draw, so before the first draw there is no grid to hit-test.
        if (cellWidth == 0 || cellHeight == 0) {
            return;
        }

        // Touch pixels divided by the cell size give the column and row, which are clamped so
        // touches past the last cell still land in column or row 3. For example, x = 250 with 100
        // px cells gives column 2.
        int x = (int) (event.getX() / cellWidth);
        int y = (int) (event.getY() / cellHeight);

        Point point = new Point();
        point.x = Math.min(Math.max(x, 0), 3);
        point.y = Math.min(Math.max(y, 0), 3);

        touchColumn = point.x;
        touchRow = point.y;

        // This chain is the inverse of indexToPoint for the twelve border cells. The four center
        // cells fall through to -1, which clears the selection and brings the info text back.
        if (touchColumn == 0 && touchRow == 0) selectedIndex = 5;
        else if (touchColumn == 1 && touchRow == 0) selectedIndex = 6;
        else if (touchColumn == 2 && touchRow == 0) selectedIndex = 7;
        else if (touchColumn == 3 && touchRow == 0) selectedIndex = 8;
        else if (touchColumn == 0 && touchRow == 1) selectedIndex = 4;
        else if (touchColumn == 3 && touchRow == 1) selectedIndex = 9;
        else if (touchColumn == 0 && touchRow == 2) selectedIndex = 3;
        else if (touchColumn == 3 && touchRow == 2) selectedIndex = 10;
        else if (touchColumn == 0 && touchRow == 3) selectedIndex = 2;
        else if (touchColumn == 1 && touchRow == 3) selectedIndex = 1;
        else if (touchColumn == 2 && touchRow == 3) selectedIndex = 0;
        else if (touchColumn == 3 && touchRow == 3) selectedIndex = 11;
        else selectedIndex = -1;

        // draw recomputes selectRect from selectedIndex as well, so this call only keeps it
        // current between draws.
        setCellRect(touchColumn, touchRow, selectRect);
        // The listener is told about every touch, including -1 for touches in the center.
        if (listener != null) listener.onPalaceSelected(selectedIndex);

        // Asks for a redraw so that draw shows the new mask and center content.
        invalidateView();
    }

    private PalaceSelectListener listener;

    public final void setListener(PalaceSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setChart(Chart chart) {
        // The superclass call comes first so the chart used by draw is in place. A null chart
        // leaves numerologyObject and age from the previous chart.
        super.setChart(chart);
        if (chart != null) {

            Calendar cal = Calendar.getInstance();

            DateFormatter numerology = chart.getNumerology();
            numerologyObject = new FourPillars(numerology);

            int year = numerology.getYear();
            // The birth year counts as age 1: a birth year equal to the current year gives 1, and
            // one year earlier gives 2. The age is computed only here, so it changes only when
            // setChart runs again.
            age = cal.get(Calendar.YEAR) - year + 1;

        }
    }

    /**
     * 八字对象
     */
    protected FourPillars numerologyObject;
    /**
     * 年龄
     */
    protected int age;

    /**
     * 设置中心图案
     * 
     * @param image
     */
    public final void setCenterImage(Drawable image) {
        this.centerImage = image;
    }

    /**
     * Both size getters return -1 whatever the layout; the sizes draw actually uses live only in
     * cellWidth and cellHeight.
     */
    @Override
    public final int getCellWidth() {
        return -1;
    }

    @Override
    public final int getCellHeight() {
        return -1;
    }

    @Override
    public final void draw(Canvas canvas) {

        int w = getViewWidth();
        int h = getViewHeight();

        // 计算当前宫位宽高
        cellHeight = (h - paddingTop - paddingBottom) / 4;
        // Integer division leaves up to 3 px unused on the right and bottom. For example, a width
        // of 403 with no padding gives 100 px cells.
        cellWidth = (w - paddingLeft - paddingRight) / 4;

        // The center image is drawn at its intrinsic size, centered in the whole view, before the
        // borders so they sit on top of it.
        if (centerImage != null) {
            int width = centerImage.getIntrinsicWidth();
            int height = centerImage.getIntrinsicHeight();
            int x0 = (w - width) / 2;
            int y0 = (h - height) / 2;
            centerImage.setBounds(x0, y0, width + x0, height + y0);

            centerImage.draw(canvas);
        }

        // 绘制中心区域的边框
        drawCellBorder(canvas, cellWidth, cellHeight, cellWidth * 2, cellHeight * 2);

        // 绘制除中心区域各个边框
        for (int i = 0; i < 16; i++) {
            // The loop skips grid cells 5, 6, 9 and 10, which are the rows 1-2 by columns 1-2
            // cells already outlined as the center. Row and column come from i / 4 and i % 4.
            if (i != 5 && i != 6 && i != 9 && i != 10) {
                int row = i / 4;
                int col = i % 4;
                int x = col * cellWidth;
                int y = row * cellHeight;

                drawCellBorder(canvas, x, y, cellWidth, cellHeight);
            }
        }

        // selectedIndex is only ever a border palace or -1, so indexToPoint does not return null
        // here.
        if (selectedIndex != -1) {
            // 绘制选中宫位遮罩
            Point point = indexToPoint(selectedIndex);
            setCellRect(point.x, point.y, selectRect);
            canvas.drawRoundRect(selectRect, 5, 5, paint);
        }

        if (background != null) {
            // 取中心宫位的左上角坐标
            Point point = indexToPoint(-1);
            // The background fills the center region inset 1 px on each side, so it does not cover
            // the center border.
            int x = point.x * cellWidth;
            int y = point.y * cellHeight;
            // bound的范围为中心宫位，避开边框
            Rect bound = new Rect(x + 1, y + 1, x + cellWidth * 2 - 1, y + cellHeight * 2 - 1);
            background.setBounds(bound);
            background.draw(canvas);
        }

        // Stars and text need both the person info and the chart. Without either, only the grid,
        // mask and images appear.
        if (provider != null && chart != null) {

            // 绘制星耀
            for (int i = 0; i < 12; i++) {
                Point point = indexToPoint(i);
                int x = 0;
                int y = 0;
                if (point == null) {
                    x = cellWidth;
                    y = cellHeight;
                } else {
                    x = point.x * cellWidth;
                    y = point.y * cellHeight;
                }

                int starSize = (int) resources.getDimension(R.dimen.i);

                Palace palace = chart.getPalace(i);

                int width = cellWidth;
                int height = cellHeight;
                // Stars are drawn at the cell's top-left pixel with the full cell width, and
                // drawPalaceCell then adds the palace's own content using its index i.
                drawStars(canvas, x, y, width, 0, 0, 0, palace.getStars());

                drawPalaceCell(canvas, x, y, 2, 0, starSize, cellWidth, cellHeight, i, palace);
            }

            // With no selection the center shows the person's data; otherwise it shows the
            // selected palace.
            if (selectedIndex == -1) {

                // 绘制中心文字数据

                int left = leftMargin;
                int top = topMargin;
                int right = rightMargin;
                int bottom = bottomMargin;

                final Resources coredata = context.getResources();

                final int gold = colorGold;
                final int orange = colorOrange;
                final int green = colorGreen;
                final int blue = colorBlue;
                final int puple = colorPurple;
                final int grey = colorGray;

                // The text block runs from (x, y), the center's top-left corner plus margins with
                // y raised 10 px, to (px, py), the center's bottom-right corner minus margins.
                // Wrapping checks against px and the trailing lines check against py.
                Point point = indexToPoint(-1);
                int x = cellWidth * point.x + left;
                int y = cellHeight * point.y + top - 10;
                int px = cellWidth * point.x + cellWidth * 2 - right;
                int py = cellHeight * point.y + cellHeight * 2 - bottom;
                // 每行文字间距
                int spacing = (int) resources.getDimension(R.dimen.c);
                // 文字大小
                int size = (int) coredata.getDimension(R.dimen.h);
                y += size;

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTextSize(size);

                Calendar calendar = provider.getCalendar();
                DateFormatter date = provider.getNumerologyDate();

                final int year = calendar.get(Calendar.YEAR);
                final int month = calendar.get(Calendar.MONTH) + 1;
                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                final String timeString = DateFormatter.getTimeString(context, provider.getTime());

                // The left pillar column comes from the chart's FourPillars and the right column
                // from the provider's numerology date. Both use the same hour pillar, derived from
                // the provider's date and time.
                final String chineseYear = DateFormatter.toGanZhiString(context, numerologyObject.getYearPillar());

                final String chineseMonth2 = DateFormatter.toGanZhiString(context, numerologyObject.getMonthPillar());
                final String chineseDay = DateFormatter.toGanZhiString(context, numerologyObject.getDayPillar());
                final String chineseHour = DateFormatter.toGanZhiString(context,
                        DateFormatter.getHourGanZhi(date, provider.getTime()));

                final String chineseYear2 = DateFormatter.toGanZhiString(context, date.getYearGanZhi());
                final String chineseMonth3 = DateFormatter.toGanZhiString(context, date.getMonthGanZhi());
                final String chineseDay2 = DateFormatter.toGanZhiString(context, date.getDayGanZhi());
                final String chineseHour2 = DateFormatter.toGanZhiString(context,
                        DateFormatter.getHourGanZhi(date, provider.getTime()));

                // A gender value of 1 picks the male string; any other value picks the female
                // string.
                final String genderText = coredata.getString(provider.getGender() == 1 ? R.string.chart_male : R.string.chart_female);

                // The chart's year yin-yang value is placed in front of the gender text.
                String gender = new StringBuilder(String.valueOf(chart.getYearYinYang())).append(genderText).toString();

                String name = coredata.getString(R.string.n);
                String nickname = provider.getName();
                String agestr = coredata.getString(R.string.chart_age);
                String fakeage2 = coredata.getString(R.string.d,
                        DateFormatter.getLunarDayString(context, date.getLunarDay()));
                String birthday = coredata.getString(R.string.h, year, month, day, timeString);
                String nongli = coredata.getString(R.string.j,
                        DateFormatter.format(context, provider.getNumerologyDate()),
                        timeString);
                String tmp2 = coredata.getString(R.string.g);
                String tmp3 = coredata.getString(R.string.i);
                String tmp4 = coredata.getString(R.string.chart_pillar_heads);
                // This row takes the first character of each pillar string in year, month, day,
                // hour order, and the next row takes the second character. Each pillar string
                // needs at least two characters, or charAt throws.
                String tiangan_val = coredata.getString(R.string.chart_pillar_row, String.valueOf(chineseYear.charAt(0)), String
                        .valueOf(chineseMonth2
                                .charAt(0)), String.valueOf(chineseDay.charAt(0)), String.valueOf(chineseHour.charAt(0)));
                String tiangan_val2 = coredata.getString(R.string.chart_pillar_row, String.valueOf(chineseYear.charAt(1)), String
                        .valueOf(chineseMonth2
                                .charAt(1)), String.valueOf(chineseDay.charAt(1)), String.valueOf(chineseHour.charAt(1)));

                // This builds the same two rows from the provider's date pillars for the
                // right-hand column.
                String dizhi_val = coredata.getString(R.string.chart_pillar_row, String.valueOf(chineseYear2.charAt(0)), String
                        .valueOf(chineseMonth3.charAt(0)), String.valueOf(chineseDay2.charAt(0)), String.valueOf(chineseHour2.charAt(0)));
                String dizhi_val2 = coredata.getString(R.string.chart_pillar_row, String.valueOf(chineseYear2.charAt(1)), String
                        .valueOf(chineseMonth3.charAt(1)), String.valueOf(chineseDay2.charAt(1)), String.valueOf(chineseHour2.charAt(1)));

                String wuxing = coredata.getString(R.string.p);
                String wuxingValue = coredata.getString(R.string.o);

                String ming = coredata.getString(R.string.l);
                String mingValue = chart.getFiveElementBureau();
                String[] arrayStars = coredata.getStringArray(R.array.a);
                String mingzhu = coredata.getString(R.string.m);
                String mingzhuValue = chart.getLifeMaster();

                String tianzhu = coredata.getString(R.string.r);
                String tianzhuValue = chart.getBodyMaster();

                String ditai = coredata.getString(R.string.s);
                // getDouJunIndex must fall within the length of the resource array, or the lookup
                // throws.
                String ditaiValue = arrayStars[chart.getDouJunIndex()];

                // Without the emblem, the name, age, solar birthday and lunar date lines are
                // drawn. With it, the emblem image takes their place.
                if (!useEmblem) {

                    drawTextWithColor(canvas, name, Color.WHITE, paint, x, y);
                    // Each value starts right after its label, at the label's measured width.
                    drawTextWithColor(canvas, nickname, gold, paint, (int) (x + paint.measureText(name)), y);
                    y += size + spacing;

                    drawTextWithColor(canvas, agestr, Color.WHITE, paint, x, y);
                    int insert = (int) (x + paint.measureText(agestr));
                    // The age is drawn in red right after its label.
                    drawTextWithColor(canvas, String.valueOf(age), Color.RED, paint, insert, y);
                    drawTextWithColor(canvas, gender, blue, paint, insert + (int)paint.measureText(agestr) + spacing, y);
                    y += size + spacing;

                    float textSize = paint.measureText(birthday);
                    float szage = paint.measureText(agestr);

                    // n estimates how many trailing characters to move to a new line, treating
                    // each character as one text size wide and adding one extra. For example, x =
                    // 100, text width 300, px = 380 and size 20 give (100+300-380+20)/20 = 2. The
                    // continuation is indented by the width of the age label.
                    if (x + textSize > px) {
                        // 显示不下，断行
                        int n = (int) ((x + textSize - px + size) / size);

                        String b = birthday.substring(0, birthday.length() - n);
                        String c = birthday.substring(birthday.length() - n,
                                birthday.length());

                        drawTextWithColor(canvas, b, Color.WHITE, paint, x, y);
                        // The split uses an extra line, so y moves down once more.
                        y += size;
                        drawTextWithColor(canvas, c, Color.WHITE, paint, (int) (x + szage),
                                y);
                    } else {
                        drawTextWithColor(canvas, birthday, Color.WHITE, paint, x, y);
                    }

                    y += size + spacing;
                    // The lunar date line wraps the same way, reusing the age-label indent.
                    textSize = paint.measureText(nongli);
                    if (x + textSize > px) {
                        // 显示不下，断行
                        int n = (int) ((x + textSize - px + size) / size);

                        String b = nongli.substring(0, nongli.length() - n);
                        String c = nongli.substring(nongli.length() - n,
                                nongli.length());

                        drawTextWithColor(canvas, b, Color.WHITE, paint, x, y);
                        y += size;
                        drawTextWithColor(canvas, c, Color.WHITE, paint,
                                (int) (x + szage), y);

                    } else {
                        drawTextWithColor(canvas, nongli, Color.WHITE, paint, x, y);
                    }

                } else {
                    if (emblem != null) {

                        // y jumps to contentTop, the y recorded on an earlier pass, so the table
                        // below keeps the position it had with the text lines. It is -1 if no pass
                        // has recorded it yet.
                        y = contentTop;
                        Drawable d = emblem;
                        int w1 = d.getIntrinsicWidth();
                        int h1 = d.getIntrinsicHeight();
                        // The emblem is centered horizontally between x and px.
                        int x1 = (px - x - w1) / 2 + x;
                        // 以文字区域顶部为基准放置标识
                        int y1 = cellHeight * point.y + top - 10 + 20;
                        d.setBounds(x1, y1, x1 + w1, y1 + h1);
                        d.draw(canvas);
                    }
                }
                
                // contentTop is recorded only once; later passes, including emblem passes, reuse
                // it.
                if (contentTop == -1) contentTop = y;

                y += size + spacing;

                // The table is split into two halves of the text width: left for the chart pillars
                // and right for the provider's date pillars.
                int centerWidth = (px - x) / 2;

                int textWidth = (int) paint.measureText(tmp4);
                int textHeight = (int) paint.measureText(tmp2);

                Paint border = new Paint(paint);
                border.setColor(Color.WHITE);
                border.setStyle(Paint.Style.FILL);

                Paint underline = new Paint(paint);
                underline.setColor(grey);
                underline.setStyle(Paint.Style.STROKE);

                int left0 = (centerWidth - textWidth) / 2 + x;

                // The box is padded 5 px on every side. It is filled white first and then outlined
                // in grey so the outline stays visible.
                Rect rectf = new Rect(left0 - 5, y - 5, left0 + textWidth + 5, textHeight + y + 5);

                canvas.drawRect(rectf, border);
                canvas.drawRect(rectf, underline);

                // 绘制右侧类别信息
                rectf.left += centerWidth;
                rectf.right = rectf.left + textWidth + 10;

                canvas.drawRect(rectf, border);
                canvas.drawRect(rectf, underline);

                // The headings are centered in their halves by their measured width.
                int left1 = (centerWidth - (int) paint.measureText(tmp2)) / 2 + x;

                drawTextWithColor(canvas, tmp2, orange, paint, left1, y);
                drawTextWithColor(canvas, tmp3, gold, paint, left1 + centerWidth, y);
                y += size;

                left1 = (centerWidth - (int) paint.measureText(tmp4)) / 2 + x;
                drawTextWithColor(canvas, tmp4, Color.WHITE, paint, left1, y);
                // The same header row is drawn above both columns.
                drawTextWithColor(canvas, tmp4, Color.WHITE, paint, left1 + centerWidth, y);
                y += size;

                left1 = (centerWidth - (int) paint.measureText(tmp4)) / 2 + x;
                drawTextWithColor(canvas, tiangan_val, puple, paint, left1, y);
                drawTextWithColor(canvas, dizhi_val, puple, paint, left1 + centerWidth, y);
                y += size;

                left1 = (centerWidth - (int) paint.measureText(tmp4)) / 2 + x;
                drawTextWithColor(canvas, tiangan_val2, puple, paint, left1, y);
                drawTextWithColor(canvas, dizhi_val2, puple, paint, left1 + centerWidth, y);
                y += size + spacing;

                drawTextWithColor(canvas, wuxing, Color.WHITE, paint, x, y);
                drawTextWithColor(canvas, wuxingValue, green, paint, (int) (x + paint.measureText(wuxing)), y);

                // Each remaining line is drawn only if it fits above py. The first line that does
                // not fit returns from draw, and since these lines are the last work in draw,
                // nothing else is skipped.
                if (y + size + spacing <= py) {
                    y += size + spacing;
                    drawTextWithColor(canvas, ming, Color.WHITE, paint, x, y);
                    drawTextWithColor(canvas, mingValue, orange, paint, (int) (x + paint.measureText(ming)), y);
                } else {
                    return;
                }

                if (y + size + spacing <= py) {
                    y += size + spacing;
                    drawTextWithColor(canvas, mingzhu, Color.WHITE, paint, x, y);
                    drawTextWithColor(canvas, mingzhuValue, gold, paint, (int) (x + paint.measureText(mingzhu)), y);
                } else {
                    return;
                }

                if (y + size + spacing <= py) {
                    y += size + spacing;
                    drawTextWithColor(canvas, tianzhu, Color.WHITE, paint, x, y);
                    drawTextWithColor(canvas, tianzhuValue, gold, paint, (int) (x + paint.measureText(tianzhu)), y);
                } else {
                    return;
                }

                if (y + size + spacing <= py) {
                    y += size + spacing;
                    drawTextWithColor(canvas, ditai, Color.WHITE, paint, x, y);
                    drawTextWithColor(canvas, ditaiValue, gold, paint, (int) (x + paint.measureText(ditai)), y);
                } else {
                    return;
                }

            } else {

                // The center's top-left pixel anchors drawPalace and the connecting lines.
                Point point = indexToPoint(-1);
                int x = cellWidth * point.x;
                int y = cellHeight * point.y;

                // 取选中宫位、相隔四宫的两宫及对宫的坐标
                int d = selectedIndex;

                // The related palaces are four back, four forward and six away (the same as six
                // forward). For example, d = 2 gives s = wrapIndex(-2) = 10, w1 = 6 and j =
                // wrapIndex(-4) = 8.
                int s = wrapIndex(d - 4);
                int w1 = wrapIndex(d + 4);
                int j = wrapIndex(d - 6);

                Point[] kk = new Point[] { indexToPoint(d),
                        indexToPoint(s), indexToPoint(w1), indexToPoint(j) };
                // Each grid position becomes a pixel on the center's edge, so the lines stay
                // within the center region.
                adjustPoint(d, kk[0]);
                adjustPoint(s, kk[1]);
                adjustPoint(w1, kk[2]);
                adjustPoint(j, kk[3]);

                Paint p = new Paint();
                p.setColor(colorShadow);
                p.setAntiAlias(true);
                p.setStrokeWidth(3);
                // setAlpha must come after setColor, because setColor replaces the alpha with the
                // color's own.
                p.setAlpha(48);
                // Three lines run from the selected palace to each related one, plus one joining
                // the two palaces four apart, forming a triangle with a spoke to the palace
                // opposite.
                canvas.drawLine(kk[0].x, kk[0].y, kk[1].x, kk[1].y, p);
                canvas.drawLine(kk[0].x, kk[0].y, kk[2].x, kk[2].y, p);
                canvas.drawLine(kk[0].x, kk[0].y, kk[3].x, kk[3].y, p);
                canvas.drawLine(kk[1].x, kk[1].y, kk[2].x, kk[2].y, p);

                // The selected palace's detail fills the 2x2 center, with offset added to the
                // bottom margin.
                drawPalace(canvas, x, y, cellWidth * 2, cellHeight * 2, leftMargin, topMargin, rightMargin,
                        bottomMargin + offset, selectedIndex);

            }
        }
    }

}
