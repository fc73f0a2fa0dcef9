/*
 * Places named stars into the twelve palaces of a chart using lookup tables and modular
 * arithmetic, then builds follow-on charts that add labelled stars. getInstance caches one builder
 * behind a WeakReference. Its constructor reads all name arrays from string resources and loads
 * the star map, and findStar hands out copies that callers position and rename. buildChart derives
 * the life and body palaces, five-element value, palace names, stems and age ranges, places each
 * star group and sets brightness last. buildYearChart picks the palace whose age range holds the
 * age and extends buildDecadeChart, while buildMonthChart and buildDayChart wrap the charts of the
 * level above.
 */
package oms.mmc.fortunetelling.independent.ziwei.chart2;

import android.content.Context;
import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import oms.mmc.fortunetelling.fate.ziwei.R;
import oms.mmc.fortunetelling.independent.ziwei.loader.StarDataLoader;
import oms.mmc.util.Logger;
import oms.mmc.numerology.DateFormatter;
import oms.mmc.numerology.Numerology;

/**
 * Final with a private constructor, so getInstance is the only way to get a builder. The tables
 * below are never written after construction, and most are indexed by a palace or branch number
 * 0–11 or a stem number 0–9.
 */
public final class ZiweiChartBuilder {

    /**
     * 由年干分组与命宫位置查五行值（减 2 后为 branchNames 的下标）。
     */
    private final int[][] fiveElementTable = new int[][] { { 2, 6, 3, 5, 4, 6 }, { 6, 5, 4, 3, 2, 5 },
        { 5, 3, 2, 4, 6, 3 }, { 3, 4, 6, 2, 5, 4 }, { 4, 2, 5, 6, 3, 2 } };

    /**
     * 由 mingStarId 所在宫位求 bodyStarId 所在宫位。
     */
    private final int[] mingPalaceIndex = new int[] { 4, 3, 2, 1, 0, 11, 10, 9, 8, 7, 6, 5 };

    /**
     * Rows are picked by a stem number 0–9 and columns by position in yearStarNames, so that array
     * may have at most nine entries. Each value is a palace 0–11. getYearStarPositions copies one
     * row, and the follow-on charts use only its first five columns.
     */
    private final int[][] yearStemPalaces = new int[][] { { 2, 3, 1, 1, 7, 7, 9, 5, 8 }, { 3, 4, 2, 0, 8, 4, 8, 6, 6 },
        { 5, 6, 4, 11, 9, 5, 0, 0, 4 }, { 6, 7, 5, 11, 9, 2, 11, 5, 2 }, { 5, 6, 4, 1, 7, 3, 3, 6, 0 },
        { 6, 7, 5, 0, 8, 9, 2, 8, 9 }, { 8, 9, 7, 1, 7, 11, 6, 2, 7 }, { 9, 10, 8, 6, 2, 9, 5, 6, 5 },
        { 11, 0, 10, 3, 5, 10, 6, 9, 3 }, { 0, 1, 11, 3, 5, 6, 5, 11, 1 } };

    /**
     * 按年支（最后一行按月支）查星曜所在宫位。
     */
    private final int[][] monthStarIndex = new int[][] { { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0 },
        { 6, 5, 4, 3, 2, 1, 0, 11, 10, 9, 8, 7 }, { 6, 7, 8, 9, 10, 11, 0, 1, 2, 3, 4, 5 },
        { 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3 }, { 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 11 },
        { 3, 2, 1, 0, 11, 10, 9, 8, 7, 6, 5, 4 }, { 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 11, 10 },
        { 2, 2, 5, 5, 5, 8, 8, 8, 11, 11, 11, 2 }, { 10, 10, 1, 1, 1, 4, 4, 4, 7, 7, 7, 10 },
        { 2, 11, 8, 5, 2, 11, 8, 5, 2, 11, 8, 5 } };

    /**
     * 按农历月份查星曜所在宫位。
     */
    private final int[][] lunarMonthStars = new int[][] { { 4, 10, 9, 1, 8, 5, 10, 2 }, { 5, 9, 10, 2, 8, 8, 5, 0 },
        { 6, 8, 11, 3, 10, 2, 4, 10 }, { 7, 7, 0, 4, 10, 11, 2, 8 }, { 8, 6, 1, 5, 0, 5, 7, 6 },
        { 9, 5, 2, 6, 0, 8, 3, 4 }, { 10, 4, 3, 7, 2, 2, 11, 2 }, { 11, 3, 4, 8, 2, 11, 7, 0 },
        { 0, 2, 5, 9, 4, 5, 2, 10 }, { 1, 1, 6, 10, 4, 8, 6, 8 }, { 2, 0, 7, 11, 6, 2, 10, 6 },
        { 3, 11, 8, 0, 6, 11, 2, 4 } };

    /**
     * 按年支查星曜所在宫位，前两行不使用。
     */
    private final int[][] fiveElementStars = new int[][] { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 },
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 5, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3, 4 },
        { 5, 1, 9, 5, 1, 9, 5, 1, 9, 5, 1, 9 }, { 8, 9, 10, 5, 6, 7, 2, 3, 4, 11, 0, 1 } };

    /**
     * 按天干查四化所附星曜的 id。
     */
    private final int[][] shiHuaStars = new int[][] { { 5, 13, 3, 2 }, { 1, 11, 0, 7 }, { 4, 1, 17, 5 },
        { 7, 4, 1, 9 }, { 8, 7, 19, 1 }, { 3, 8, 11, 16 }, { 2, 3, 7, 4 }, { 9, 2, 16, 17 }, { 11, 0, 18, 3 },
        { 13, 9, 7, 8 } };

    /**
     * 按年支分组与时辰查星曜所在宫位。
     */
    private final int[][] hourIndexA = new int[][] { { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1 },
        { 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2 }, { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0 },
        { 9, 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8 } };

    /**
     * Read like hourIndexA, at row yearBranchIndex % 4 and the hour-index column. Each row of both
     * tables is the hour index plus a fixed shift mod 12. Row 0 of hourIndexA shifts by 2, so hour
     * 3 gives 5; row 0 here shifts by 10, so hour 3 gives 1.
     */
    private final int[][] hourIndexB = new int[][] { { 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },
        { 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, { 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2 },
        { 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 } };

    /**
     * getStemSequence reads row 0 at column valueFive * 2, plus 1 for the backward direction. The
     * five-element index must therefore stay within 0–4 to fit the ten columns. Index 1 backward
     * reads column 3, value 11.
     */
    private final int[][] shiHuaTable = new int[][] { { 8, 8, 11, 11, 5, 5, 8, 8, 2, 2 },
        { 9, 7, 0, 10, 6, 4, 9, 7, 3, 1 }, { 10, 6, 1, 9, 7, 3, 10, 6, 4, 0 }, { 11, 5, 2, 8, 8, 2, 11, 5, 5, 11 },
        { 0, 4, 3, 7, 9, 1, 0, 4, 6, 10 }, { 1, 3, 4, 6, 10, 0, 1, 3, 7, 9 }, { 2, 2, 5, 5, 11, 11, 2, 2, 8, 8 },
        { 3, 1, 6, 4, 0, 10, 3, 1, 9, 7 }, { 4, 0, 7, 3, 1, 9, 4, 0, 10, 6 }, { 5, 11, 8, 2, 2, 8, 5, 11, 11, 5 },
        { 6, 10, 9, 1, 3, 7, 6, 10, 0, 4 }, { 7, 9, 10, 0, 4, 6, 7, 9, 1, 3 } };

    /**
     * 星曜亮度
     */
    private final int[][] starBrightnessTable = new int[][] { { 4, 0, 0, 1, 8, 1, 0, 0, 1, 1, 8, 1 },
        { 0, 6, 8, 1, 4, 4, 0, 6, 8, 1, 4, 4 }, { 6, 6, 1, 0, 1, 1, 0, 8, 8, 4, 6, 6 },
        { 1, 0, 8, 4, 0, 4, 1, 0, 8, 4, 0, 4 }, { 1, 6, 4, 0, 4, 0, 6, 6, 1, 4, 4, 0 },
        { 4, 4, 0, 4, 4, 6, 4, 4, 0, 4, 3, 6 }, { 0, 0, 0, 8, 0, 8, 1, 0, 8, 1, 0, 8 },
        { 0, 0, 1, 6, 6, 6, 6, 4, 4, 1, 1, 0 }, { 1, 0, 4, 8, 0, 6, 1, 0, 4, 4, 0, 6 },
        { 1, 6, 0, 0, 4, 4, 1, 6, 0, 0, 6, 1 }, { 0, 0, 0, 6, 8, 8, 0, 8, 0, 6, 8, 8 },
        { 0, 1, 0, 0, 0, 6, 0, 1, 6, 8, 0, 6 }, { 1, 0, 0, 1, 0, 4, 1, 0, 0, 1, 0, 4 },
        { 0, 1, 8, 6, 1, 4, 0, 1, 8, 6, 1, 4 } };

    /**
     * 星曜对应的id
     */
    private final int[][] mutagenStarIds = new int[][] { { 8, 9, 14, 16, 5, 3, 13, 3, 5, 16, 14, 9 },
        { 24, 10, 11, 4, 17, 1, 24, 10, 11, 4, 17, 1 } };

    /**
     * Row r holds each branch shifted back by 2r, so entry c is (c - 2r) mod 12 and row 1 starts
     * 10, 11, 0. getBranchPair matches a row on its year-stem column. Every shift is even, so only
     * a stem and branch of equal parity can match, and at most one row does. Stem 2 with branch 0
     * finds row 1 and returns 8 and 9.
     */
    private final int[][] branchPairTable = new int[][] {

    { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 },

    { 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },

    { 8, 9, 10, 11, 0, 1, 2, 3, 4, 5, 6, 7 },

    { 6, 7, 8, 9, 10, 11, 0, 1, 2, 3, 4, 5 },

    { 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3 },

    { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1 }

    };
    private final int[][] lifeStageTable = new int[][] {

    { 4, 0, 4, 6, 0, 8, 4, 0, 0, 4, 0, 0 },

    { 7, 0, 1, 1, 4, 4, 0, 1, 1, 4, 0, 1 },

    { 1, 1, 1, 0, 0, 7, 0, 1, 0, 4, 1, 1 },

    { 1, 0, 6, 1, 7, 6, 6, 1, 6, 6, 6, 6 }

    };
    /**
     * Rows 0–13 serve ids 14–27 and row 14 serves id 49. A -1 entry leaves the star's brightness name
     * untouched.
     */
    private final int[][] auxBrightnessTable = new int[][] {

    { 1, -1, 0, 1, -1, 0, 1, -1, 0, 1, -1, 0 },

    { -1, -1, 1, -1, -1, 4, -1, -1, 1, -1, -1, 4 },

    { 8, 0, 4, 1, 8, 0, 6, 1, 8, 0, 6, 1 },

    { 8, 0, 6, 4, 8, 0, 6, 4, 8, 0, 6, 4 },

    { 1, 0, 0, 6, 0, 4, 1, 0, 4, 6, 0, 8 },

    { 0, 0, 1, 6, 0, 4, 6, 0, 8, 6, 0, 4 },

    { 1, 1, -1, 0, -1, -1, 0, -1, -1, -1, -1, 1 },

    { -1, -1, 1, -1, -1, 1, -1, 1, 0, 0, -1, -1 },

    { 6, 0, -1, 6, 0, -1, 6, 0, -1, 6, 0, -1 },

    { -1, 0, 6, -1, 0, 6, -1, 0, 6, -1, 0, 6 },

    { 6, 8, 0, 4, 6, 8, 0, 4, 6, 8, 0, 4 },

    { 6, 8, 0, 4, 6, 8, 0, 4, 6, 8, 0, 4 },

    { 4, 6, 6, 4, 6, 0, 0, 4, 0, 0, 6, 6 },

    { 6, 6, 4, 4, 6, 8, 0, 4, 0, 4, 4, 1 },

    { 4, 6, 0, 0, 4, 4, 4, 6, 4, 0, 0, 4 }

    };

    /**
     * 按天干查两颗星所在宫位：第一行对应 hourPalaceNames[0]，第二行对应 hourPalaceNames[1]。
     */
    private final int[][] stemBranchTable = new int[][] { { 5, 6, 8, 9, 8, 9, 11, 0, 2, 3 }, { 9, 8, 6, 5, 6, 5, 3, 2, 0, 11 } };

    /**
     * Star-map key placed at lunHuan, the palace derived from the lunar day and the five-element
     * value.
     */
    private final String mingStarId;

    /**
     * Star-map key placed at changStar, which mirrors lunHuan through mingPalaceIndex.
     */
    private final String bodyStarId;

    private final String yearStarId;

    private final String monthStarId;

    /**
     * Star-map key placed at the first palace getBranchPair returns, which is 0 when no row
     * matches.
     */
    private final String dayStarId;

    /**
     * Filled once from string-array resources in the constructor, and loop counts follow their
     * lengths. Each star-name array must fit the width of the table that places it. The follow-on
     * charts rename findStarAt results without a null check, so the names they pass must be keys
     * of starMap.
     */
    private final String[] heavenlyStems, zodiacNames, earthlyBranches, branchNames, yinYangNames, minorStarNames, majorStarNames, yearStarNames, monthStarNames, lunarMonthNames, hourStarNames, palaceStarNames, hourPalaceNames, shiHuaNames,
            mingGongNames, brothersNames, spouseNames, childrenNames, brightnessNames, decadeLabels, yearLabels, monthLabels, dayLabels, yearFortuneLabels, hourLabels, flowMonthLabels, flowDayLabels;

    /**
     * Filled once by StarDataLoader in the constructor. Nothing in this class writes to it
     * afterwards, and every lookup goes through the synchronized findStar.
     */
    private Map<String, Star> starMap;

    /**
     * A weak reference lets the builder be collected when no caller holds it. The next getInstance
     * then builds a new one, reading the resources and the star map again.
     */
    private static WeakReference<ZiweiChartBuilder> instance;

    private ZiweiChartBuilder(Context context) {
        // All resource arrays are read once here and kept for the builder's lifetime. Resources
        // that change later are not seen until getInstance builds a new builder.
        Resources res = context.getResources();
        mingStarId = "0";
        bodyStarId = "6";
        yearStarId = "86";
        monthStarId = "87";
        dayStarId = "91";
        heavenlyStems = res.getStringArray(R.array.heavenly_stems);
        zodiacNames = res.getStringArray(R.array.zodiac_names);
        earthlyBranches = res.getStringArray(R.array.earthly_branches);
        branchNames = res.getStringArray(R.array.branch_names);
        yinYangNames = res.getStringArray(R.array.yin_yang_names);
        minorStarNames = res.getStringArray(R.array.minor_star_names);
        majorStarNames = res.getStringArray(R.array.major_star_names);
        yearStarNames = res.getStringArray(R.array.year_star_names);
        monthStarNames = res.getStringArray(R.array.month_star_names);
        lunarMonthNames = res.getStringArray(R.array.lunar_month_names);
        hourStarNames = res.getStringArray(R.array.hour_star_names);
        palaceStarNames = res.getStringArray(R.array.palace_star_names);
        hourPalaceNames = res.getStringArray(R.array.hour_palace_names);
        shiHuaNames = res.getStringArray(R.array.shi_hua_names);
        mingGongNames = res.getStringArray(R.array.ming_gong_names);
        brothersNames = res.getStringArray(R.array.brothers_names);
        spouseNames = res.getStringArray(R.array.spouse_names);
        childrenNames = res.getStringArray(R.array.children_names);
        brightnessNames = res.getStringArray(R.array.brightness_names);
        // year_labels holds the 大限 labels (大…) and decade_labels the 流年 labels (年…).
        decadeLabels = res.getStringArray(R.array.year_labels);
        yearLabels = res.getStringArray(R.array.decade_labels);
        monthLabels = res.getStringArray(R.array.month_labels);
        dayLabels = res.getStringArray(R.array.day_labels);
        yearFortuneLabels = res.getStringArray(R.array.year_fortune_labels);
        hourLabels = res.getStringArray(R.array.hour_labels);
        flowMonthLabels = res.getStringArray(R.array.flow_month_labels);
        flowDayLabels = res.getStringArray(R.array.flow_day_labels);
        // The loader gets the same context, and its result becomes starMap, the source of every
        // star findStar returns.
        StarDataLoader loader = new StarDataLoader(context);
        starMap = loader.loadStars();
    }

    private int wrapBranch(int branchIndex) {
        // Folds any int into 0..n-1 for n = earthlyBranches.length. The sum |x|·n + x is never
        // negative, so % n cannot go below zero. With twelve branches, -5 gives 55 % 12 = 7 and 14
        // gives 182 % 12 = 2.
        return (Math.abs(branchIndex) * earthlyBranches.length + branchIndex) % earthlyBranches.length;
    }

    public static ZiweiChartBuilder getInstance(Context context) {
        // The context is used only when the reference is empty or cleared; a cached builder is
        // returned whatever context is passed later.
        if (instance != null) {
            ZiweiChartBuilder temp = instance.get();
            if (temp != null) {
                return temp;
            }
        }
        ZiweiChartBuilder temp = new ZiweiChartBuilder(context);
        instance = new WeakReference<ZiweiChartBuilder>(temp);
        return temp;
    }

    /**
     * 按名称取星曜的副本，找不到时返回 null。
     */
    private synchronized Star findStar(String name) {
        // Every caller sets palace index, name or parent on the returned star, which is why this hands
        // out copy() rather than the map entry.
        Star star = starMap.get(name);
        // A name missing from the map gives null, and findStarAt passes that null on unchanged.
        return (star == null ? null : star.copy());
    }

    /**
     * The palace index is set, and the brightness lookups later use it as a 0–11 column.
     * Returns null for an unknown name.
     */
    private Star findStarAt(String starName, int palaceIndex) {
        Star star = findStar(starName);
        if (star != null) {
            star.setPalaceIndex(palaceIndex);
        }
        return star;
    }

    /**
     * 十四星亮度
     * 
     * @param ziwei
     */
    private void applyBrightness(ZiweiChart ziwei) {
        // Ids 0 to 13 match the fourteen rows of starBrightnessTable, and a star's palaceIndex
        // picks the column, so it must be 0–11 when this runs. An id the chart does not hold is
        // logged and skipped.
        for (int i = 0; i < 14; i++) {
            Star star = ziwei.getStarById(String.valueOf(i));
            if (star == null) {
                Logger.debug("getShiSiZhengYao star == null, id=" + i);
                continue;
            }
            // Star 0 in palace 4, for example, gets starBrightnessTable[0][4] = 8, which then
            // indexes brightnessNames.
            star.brightness = starBrightnessTable[i][star.palaceIndex];
            if (star.brightness >= 0) {
                star.brightnessName = brightnessNames[star.brightness];
            }
        }
    }

    /**
     * 求四化星，结果按顺序写入 shiHuaResult。
     * 
     * @param ziwei
     * @param stemIndex 年干
     * @param shiHuaResult
     */
    private void applyShiHuaStars(ZiweiChart ziwei, int stemIndex, Star[] shiHuaResult) {
        // With no year stem the result array is left as the caller made it, so all four slots stay
        // null.
        if (stemIndex == -1) {
            Logger.error("参数错误,没有找到该年干:" + stemIndex);
            return;
        }
        // Column i of the stem's row in shiHuaStars pairs with shiHuaNames[i]. The table has four
        // columns and the caller's array four slots, so shiHuaNames may have at most four entries.
        // With stem 0, the four transforms attach to stars 5, 13, 3 and 2.
        for (int i = 0; i < shiHuaNames.length; i++) {

            int starIndex = shiHuaStars[stemIndex][i];

            // The host star is read from the chart by id, so this must run after the host stars
            // are placed. buildChart calls it once the lunar-date, year, month and hour groups are
            // in.
            Star star = ziwei.getStarById(String.valueOf(starIndex));
            // A missing host leaves its slot null, and the remaining transforms still proceed.
            if (star == null) {
                Logger.debug("getShiHuaXing star = null,id=" + starIndex);
                continue;
            }

            // The transform star is a fresh copy from findStar. It takes its host's palace and
            // becomes the host's parent. Unlike in the follow-on charts, the host here is the star
            // the chart returned, with no copy taken first.
            Star pairStar = findStar(shiHuaNames[i]);
            pairStar.palaceIndex = star.palaceIndex;
            star.parent = pairStar;
            shiHuaResult[i] = star;
        }
    }

    /**
     * 在 branchPairTable 中找到年干列等于年支的一行，取该行第 10、11 列。
     * 
     * @param yearStemIndex
     * @param yearBranchIndex
     * @return int[2]，找不到时两项均为 0
     */

    private int[] getBranchPair(int yearStemIndex, int yearBranchIndex) {

        int[] results = new int[2];

        for (int i = 0; i < branchPairTable.length; i++) {
            // Stops at the first match. Rows differ by even shifts, so no second row could match
            // anyway.
            if (branchPairTable[i][yearStemIndex] == yearBranchIndex) {
                results[0] = branchPairTable[i][10];
                results[1] = branchPairTable[i][11];
                break;
            }
        }
        return results;

    }

    /**
     * 求 hourStarNames 各星的位置。
     * 
     * @param stemIndex
     * @param lifeIndex
     * @param bodyIndex
     * @return 参数不对时返回 null
     */

    private int[] getHourStarPositions(int stemIndex, int lifeIndex, int bodyIndex) {
        // buildChart passes yearBranchIndex as stemIndex. The -1 check therefore catches an
        // unfound year branch, and the value serves as a 0–11 column of fiveElementStars.
        if (stemIndex == -1) {
            Logger.error("参数错误，没有找到该年干:" + stemIndex);
            return null;
        }

        int[] hourStarPositions = new int[hourStarNames.length];

        // Entries 0 and 1 shift the life and body palaces by the index; life 3 with index 10 gives
        // 1. From entry 2 on, rows 2–4 of fiveElementStars are read, so hourStarNames may have at
        // most five entries.
        hourStarPositions[0] = wrapBranch(lifeIndex + stemIndex);
        hourStarPositions[1] = wrapBranch(bodyIndex + stemIndex);
        for (int i = 2; i < hourStarPositions.length; i++) {
            // stemIndex 1, for example, gives fiveElementStars[2][1] = 6 for entry 2 and
            // fiveElementStars[3][1] = 1 for entry 3.
            hourStarPositions[i] = fiveElementStars[i][stemIndex];
        }

        return hourStarPositions;
    }

    /**
     * 顺逆排列：12官位的顺序。
     * 
     * @param yinYangName
     * @param gender 性别，0 或 1
     * @param position
     * @return int[] 如果参数不对返回null
     */
    private int[] getPalaceSequence(String yinYangName, int gender, int position) {

        int[] result = null;
        if (!yinYangNames[0].equals(yinYangName) && !yinYangNames[1].equals(yinYangName)) {
            Logger.error("参数错误,阴阳:" + yinYangName);
            return result;
        }
        if (gender != 0 && gender != 1) {
            Logger.error("参数错误,没有该性别:" + gender);
            return result;
        }
        if (position == -1) {
            Logger.error("参数错误，找不到该地支:" + position);
            return result;
        }
        // Forward (1) for yinYangNames[0] with gender 0 or yinYangNames[1] with gender 1; every
        // other valid pairing is backward (-1).
        int shunNi = -1;
        if (yinYangNames[0].equals(yinYangName) && gender == 0 || yinYangNames[1].equals(yinYangName) && gender == 1) {
            shunNi = 1;
        }
        result = new int[12];

        // Forward gives (i - position) mod 12 and backward gives (position - i) mod 12, so either
        // way result[position] is 0. With position 3, forward starts 9, 10, 11, 0 and backward
        // starts 3, 2, 1, 0.
        for (int i = 0; i < result.length; i++) {
            if (shunNi == 1)
                result[i] = wrapBranch((12 - position) + (i * 1));
            else
                result[i] = wrapBranch(position + (i * -1));
        }

        return result;

    }

    /**
     * 顺逆排列：由五行值起算的12宫顺序。
     * 
     * @param yinYangName
     * @param gender 性别，0 或 1
     * @param wuxing 五行名
     * @return int[] 如果参数不对返回null
     */
    private int[] getStemSequence(String yinYangName, int gender, String wuxing) {

        int[] result = null;
        int shunNi = -1;
        // index is 1 for backward and 0 for forward, then moves to the column pair for the
        // five-element value. Value 2 backward therefore reads column 5.
        int index = 1;
        // valueFive is the position of the five-element name in branchNames. buildChart derives
        // that name as branchNames[k - 2] with k 2–6, so it is normally 0–4.
        int valueFive = indexOfBranch(wuxing);
        if (valueFive == -1) {
            Logger.error("参数错误，没有找到该五行值:" + wuxing);
            return result;
        }
        if (!yinYangNames[0].equals(yinYangName) && !yinYangNames[1].equals(yinYangName)) {
            Logger.error("参数错误,阴阳:" + yinYangName);
            return result;
        }
        if (gender != 0 && gender != 1) {
            Logger.error("参数错误,没有该性别:" + gender);
            return result;
        }
        if (yinYangNames[0].equals(yinYangName) && gender == 0 || yinYangNames[1].equals(yinYangName) && gender == 1) {
            shunNi = 1;
            index = 0;
        }

        index += valueFive * 2;

        result = new int[12];

        int start = shiHuaTable[0][index];

        // The expression gives (i - start) mod 12 forward and (start - i) mod 12 backward, so
        // result[start] is 0. Start 8 gives result[0] = 4 forward and 8 backward.
        for (int i = 0; i < result.length; i++) {
            if (shunNi == 1)
                result[i] = wrapBranch((start * -shunNi) + (i * shunNi));
            else
                result[i] = wrapBranch((start * -shunNi) + (i * shunNi));

        }
        return result;

    }

    private int wrapStem(int stemIndex) {
        // Same folding as wrapBranch but modulo heavenlyStems.length. It also picks entries of the
        // follow-on charts' label arrays, which therefore need at least heavenlyStems.length
        // entries.
        return (Math.abs(stemIndex) * heavenlyStems.length + stemIndex) % heavenlyStems.length;
    }

    /**
     * @param value
     * @return value 在 branchNames 中的下标，找不到时为 -1
     */
    private int indexOfBranch(String value) {

        // Linear scan that returns the first match. A null value never equals an entry, so it
        // yields -1, which getStemSequence and the lunar-day step in buildChart check for.
        for (int i = 0; i < branchNames.length; i++) {
            if (branchNames[i].equals(value)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 八星亮度（id 14 至 27，以及 id 49）
     * 
     * @param ziwei
     */
    private void applySecondaryBrightness(ZiweiChart ziwei) {

        for (int i = 0; i < 14; i++) {
            Star star = ziwei.getStarById(String.valueOf(i + 14));
            if (star == null) {
                Logger.debug("getBaXing star == null, id=" + (i + 14));
                continue;
            }
            // A -1 entry is still stored in brightness; only brightnessName keeps the value the
            // copy already had.
            star.brightness = auxBrightnessTable[i][star.palaceIndex];

            if (star.brightness >= 0) {
                star.brightnessName = brightnessNames[star.brightness];
            }
        }

        Star star = ziwei.getStarById("49");
        if (star == null) {
            Logger.debug("getBaXing star == null, id=49");
        } else {
            star.brightness = auxBrightnessTable[14][star.palaceIndex];
            if (star.brightness >= 0) {
                star.brightnessName = brightnessNames[star.brightness];
            }
        }
    }

    /**
     * 各宫的年份序列：每宫 10 个数，相邻两数相差 12。
     * 
     * @param branchIndex 地支序号
     * @param gender 性别，0 或 1
     * @return 参数不对时返回 null
     */

    private static int[][] buildHourTable(int branchIndex, int gender) {

        if (gender != 0 && gender != 1) {
            Logger.error("性别参数有误:" + gender);
            return null;
        }

        if (branchIndex == -1) {
            Logger.error("参数有误,没有找到该地支:" + branchIndex);
            return null;
        }

        // startNum comes from branchIndex % 4: 10, 7 or 4 for remainders 0 to 2, and the initial 1
        // for remainder 3.
        int startNum = 1;

        switch (branchIndex % 4) {
        case 0:
            startNum = 10;
            break;
        case 1:
            startNum = 7;
            break;
        case 2:
            startNum = 4;
            break;
        case 3:
            break;
        default:
            startNum = 0;
            break;
        }

        int[][] result = new int[12][10];

        for (int i = 0; i < result.length; i++) {

            for (int j = 0; j < result[i].length; j++) {

                // Column 0 is 1 + startNum - i for gender 0 and 13 - startNum + i for gender 1,
                // folded into 1–12. Each later column adds 12, so a row holds ten values twelve
                // apart. For branch 0 and gender 0, row 0 runs 11 to 119, and row 11 starts at 0,
                // folded to 12.
                if (j == 0) {

                    int gap = 1;

                    if (gender == 0) {
                        gap += startNum;
                        result[i][j] = gap - i;

                    } else {
                        gap += 12 - startNum;
                        result[i][j] = gap + i;
                    }
                    // A single ±12 step is enough, because column 0 before folding ranges from -9
                    // to 23 over all valid inputs.
                    if (result[i][j] > 12) {
                        result[i][j] -= 12;
                    } else if (result[i][j] <= 0) {
                        result[i][j] += 12;
                    }
                } else {
                    result[i][j] = result[i][j - 1] + 12;
                }
            }
        }

        return result;
    }

    /**
     * 按天干求 yearStarNames 各星的位置。
     * 
     * @param yearStemIndex
     */
    private int[] getYearStarPositions(int yearStemIndex) {
        // The follow-on charts index the result without a null check, so the stem they pass must
        // be found.
        if (yearStemIndex == -1) {
            Logger.error("参数错误，没有找到该年干:" + yearStemIndex);
            return null;
        }

        int[] yearStarPositions = new int[yearStarNames.length];

        for (int i = 0; i < yearStarPositions.length; i++) {
            // Copies row yearStemIndex, which must be 0–9 for the ten rows.
            yearStarPositions[i] = yearStemPalaces[yearStemIndex][i];
        }
        return yearStarPositions;
    }

    /**
     * 按农历月份求 lunarMonthNames 各星的位置。
     * 
     * @param logMon 农历月份，1 至 12
     * @return 参数不对时返回 null
     */
    private int[] getMonthStarPositions(int logMon) {

        // Only 1–12 is accepted. buildChart folds values above 12 before calling, so only a month
        // below 1 reaches the null return from there.
        if (logMon > 12 || logMon <= 0) {
            Logger.error("月分参数错误");
            return null;
        }

        int[] monthStarPositions = new int[lunarMonthNames.length];

        for (int i = 0; i < monthStarPositions.length; i++) {
            // Month 1 reads row 0, for example, and puts the first lunarMonthNames star in palace
            // 4.
            monthStarPositions[i] = lunarMonthStars[logMon - 1][i];
        }

        return monthStarPositions;
    }

    /**
     * 已知地支求得十二地支的一圈排列。
     * 
     * @param branchIndex
     * @return int[] 参数不对时返回 null
     */
    private int[] getEarthlyRing(int branchIndex) {
        if (branchIndex == -1) {
            Logger.error("参数错误,没有找到该地支:" + branchIndex);
            return null;
        }

        int[] result = new int[12];

        for (int i = 0; i < result.length; i++) {
            // Entry i is (i - branchIndex) mod 12, so result[branchIndex] is 0. Branch 4 gives 8
            // at entry 0.
            result[i] = wrapBranch((12 - branchIndex) + i);
        }
        return result;
    }

    /**
     * 按地支除以 4 的余数决定起点，求十二地支的一圈排列。
     * 
     * @param branchIndex
     * @return 参数不对时返回 null
     */
    private int[] getRingByGroup(int branchIndex) {
        int offset = 0;

        if (branchIndex == -1) {
            Logger.error("参数错误,没有找到该地支:" + branchIndex);
            return null;
        }

        int[] result = new int[12];

        // Remainders 0, 1, 2 and 3 choose offsets 0, 9, 6 and 3.
        switch (branchIndex % 4) {
        case 0:
            offset = 0;
            break;

        case 1:
            offset = 9;
            break;

        case 2:
            offset = 6;
            break;

        case 3:
            offset = 3;
            break;

        default:
            offset = 0;
            break;
        }

        for (int i = 0; i < result.length; i++) {

            // Entry i is (i - offset) mod 12, so result[offset] is 0. Branch 5 gives offset 9 and
            // a value of 3 at entry 0.
            result[i] = wrapBranch((12 - offset) + i);
        }

        return result;
    }

    /**
     * 排出本命盘。
     * 
     * @param paiPanCanShu 排盘参数
     * @param gender 性别，0 或 1
     * @return 命盘
     */
    public final ZiweiChart buildChart(DateFormatter paiPanCanShu, int gender) {
        // The chart's palaces are filled in place through palaceList, which is the chart's own
        // list.
        ZiweiChart chart = new ZiweiChart(paiPanCanShu, gender);
        List<Palace> palaceList = chart.palaces;
        // Supplies the year and month values that DateFormatter turns into stem and branch
        // indexes.
        Numerology friar = new Numerology(paiPanCanShu);

        int lifeIndex, bodyIndex, yearStemIndex, yearBranchIndex;

        // The chart's hour index. It is checked against 0–11 only when the hour-palace stars are
        // placed.
        int startIndex = chart.hourIndex;

        int logTim = paiPanCanShu.getLunarMonth();

        // Values above 12 drop by 11, so 13 becomes 2, the same mapping buildMonthChart uses.
        if (logTim > 12) {
            logTim = logTim - 1 - 10;
        }

        // douJunIndex is (13 - month + startIndex) mod 12. lifeIndex below is (month + 1 -
        // startIndex) mod 12 and bodyIndex is (startIndex + month + 1) mod 12. Month 5 with
        // startIndex 3 gives 11, 3 and 9. The loops fold either direction into 0–11.
        chart.douJunIndex = wrapBranch(12 + 1 - logTim + startIndex);

        lifeIndex = 2 - startIndex + logTim - 1;
        if (lifeIndex < 0) {
            do {
                lifeIndex += earthlyBranches.length;
            } while (lifeIndex < 0);
        } else if (lifeIndex >= earthlyBranches.length) {
            do {
                lifeIndex -= earthlyBranches.length;
            } while (lifeIndex >= earthlyBranches.length);
        }

        bodyIndex = (startIndex + 2) + logTim - 1;
        if (bodyIndex < 0) {
            do {
                bodyIndex += earthlyBranches.length;
            } while (bodyIndex < 0);
        } else if (bodyIndex >= earthlyBranches.length) {
            do {
                bodyIndex -= earthlyBranches.length;
            } while (bodyIndex >= earthlyBranches.length);
        }

        int[] hourBranch = new int[] { lifeIndex, bodyIndex };

        chart.lifeIndex = hourBranch[0];
        chart.bodyIndex = hourBranch[1];

        // Each index comes back as -1 when the value is not recognised, and several later steps
        // test for that before using it as a table row or column.
        yearStemIndex = DateFormatter.getStemIndex(friar.getYearGanZhi());
        yearBranchIndex = DateFormatter.getBranchIndex(friar.getYearGanZhi());

        // 宫名：从命宫起逆排
        String[] palaceValues = new String[heavenlyStems.length];

        // The heavenlyStems length sets how many palaces get a name, stem and age range. The
        // loop that fills them indexes the 12-entry sihua and list arrays, so it may not exceed
        // 12.
        for (int i = 0; i < heavenlyStems.length; i++) {

            // With life 3, palace 3 takes entry 0, palace 2 takes entry 1, and palace 4 takes the
            // last entry.
            int index = wrapStem(hourBranch[0] - i);
            palaceValues[i] = heavenlyStems[index];
        }

        int[] sihua = null;

        // sihua holds each palace's stem number, later stored as palace.stem. It is built only
        // when the year stem was found.
        if (yearStemIndex != -1) {
            int stemGroup = yearStemIndex % (zodiacNames.length / 2);
            int r = -2 - (2 * stemGroup);
            sihua = new int[12];
            for (int i = 0; i < sihua.length; i++) {
                // Palace (i + 2) mod 12 gets (i + 2 + 2·stemGroup) mod zodiacNames.length, and j
                // is never negative here. With ten names and stemGroup 1, palaces 2, 7, 8 and 1
                // get 4, 9, 0 and 5.
                int j = i - r;
                int k = (j + (Math.abs(j) * zodiacNames.length)) % zodiacNames.length;
                sihua[wrapBranch(i + 2)] = k;
            }

        } else {
            Logger.error("传入参数有误,没有找到该干位");
        }

        // 年干阴阳
        chart.yearYinYang = (yearStemIndex == -1 ? null : yinYangNames[(yearStemIndex + 1) % 2]);

        // 五行
        String monthMaster = null;

        if (hourBranch[0] != -1 && yearStemIndex != -1) {
            int j;
            // Both branches come to j = lifeIndex / 2 with integer division, so palaces 0–1, 2–3 …
            // 10–11 share columns 0 to 5. Life 3 gives column 1 and life 4 gives column 2.
            if ((hourBranch[0] + 1) % 2 == 0) {
                j = (hourBranch[0] + 1) / 2;
            } else {
                j = (hourBranch[0] + 2) / 2;
            }

            j = j - 1;
            // Same row choice as for sihua. fiveElementTable has five rows, so stemGroup must stay
            // below 5.
            int stemGroup = yearStemIndex % (zodiacNames.length / 2);
            int k = fiveElementTable[stemGroup][j];
            // k runs 2–6, so one of the first five branchNames entries is chosen. stemGroup 0 with
            // life 3 reads column 1, value 6, and picks branchNames[4].
            monthMaster = branchNames[k - 2];
        } else {
            Logger.error("参数错误,没有找到相应天干与地支的位置");
        }
        chart.fiveElementBureau = monthMaster;

        // 各宫起止年龄
        String initialTianGan = chart.fiveElementBureau;
        String xinTianGan = chart.yearYinYang;
        int startDiZhi = chart.lifeIndex;
        // l is the five-element index 0–4. It sets every start age to l + 2 plus the decade of
        // that step.
        int l = indexOfBranch(initialTianGan);
        // list is indexed by palace. Step i writes palace (life + i) mod 12, and the twelve steps
        // touch each palace exactly once.
        int[][] list = new int[12][2];
        for (int i = 0; i < list.length; i++) {
            int cc = 0;

            // Ages run backward round the ring for (yinYangNames[0], gender 1) or
            // (yinYangNames[1], gender 0). This is the opposite of the forward case in
            // getPalaceSequence and getStemSequence. With fiveElementBureau index 1 and life 3, forward
            // gives palace 3 ages 3–12 and palace 4 ages 13–22. Backward gives palace 3 ages 3–12,
            // palace 2 ages 13–22 and palace 4 ages 113–122.
            if (yinYangNames[0].equals(xinTianGan) && gender == 1 || yinYangNames[1].equals(xinTianGan) && gender == 0) {
                cc = (i == 0 ? 0 : (list.length - i) * 10);
            } else {
                cc = ((i) * 10);
            }
            int xuhao = wrapBranch((i + (startDiZhi)));
            list[xuhao][0] = cc + (l + 2);
            list[xuhao][1] = (list[xuhao][0] + 9);
        }

        // palaceValues has heavenlyStems.length entries. Palace i takes its name from it, its stem
        // from sihua and its age range from list.
        for (int i = 0; i < palaceValues.length; i++) {
            Palace palace = palaceList.get(i);
            palace.name = palaceValues[i];
            palace.stem = sihua[i];
            palace.ageRange = list[i];
        }

        // 由农历日与五行值求 mingStarId 所在宫位
        int chartYangGongPai = paiPanCanShu.getLunarDay();
        int tempStartIndex = indexOfBranch((chart.fiveElementBureau));
        int lunHuan;

        if (tempStartIndex != -1) {
            // The five-element index 0–4 turns into a divisor of 2 to 6.
            int divisor = tempStartIndex + 2;
            int m;
            // The empty loop finds the smallest m ≥ 0 that makes day + m a multiple of divisor, so
            // it runs at most divisor - 1 times.
            for (m = 0; (chartYangGongPai + m) % divisor != 0; m++) {
            }
            int quotient = (chartYangGongPai + m) / divisor;
            int cg;
            // An even m adds to the quotient and an odd m subtracts from it. With divisor 3, day 5
            // gives m 1, quotient 2 and palace 2, while day 4 gives m 2, quotient 2 and palace 5.
            if (m % 2 == 0) {
                cg = m + quotient;
            } else {
                cg = quotient - m;
            }
            cg++;
            lunHuan = wrapBranch(cg);

        } else {
            Logger.error("参数有误,没有找到该五行的值");
            lunHuan = -1;
        }

        chart.addStar(lunHuan, findStarAt(mingStarId, lunHuan));

        // The year and month stars sit five palaces after and five before the life palace; life 3
        // gives 8 and 10.
        int[] yearMonthPositions = new int[] { wrapBranch(chart.lifeIndex + 5), wrapBranch(chart.lifeIndex - 5) };
        Star yearStar = findStarAt(yearStarId, yearMonthPositions[0]);
        Star monthStar = findStarAt(monthStarId, yearMonthPositions[1]);
        chart.addStar(yearMonthPositions[0], yearStar);
        chart.addStar(yearMonthPositions[1], monthStar);

        int[] minorPositions;
        if (lunHuan == -1) {
            Logger.error("参数有误,没有找到该地支的值");
            minorPositions = null;
        } else {
            minorPositions = new int[5];
            // Positions step back from lunHuan by 1, 3, 4, 5 and 8, so lunHuan 2 gives 1, 11, 10,
            // 9 and 6.
            int position = lunHuan - 1;
            minorPositions[0] = wrapBranch(position);
            position -= 2;
            minorPositions[1] = wrapBranch(position);
            position -= 1;
            minorPositions[2] = wrapBranch(position);
            position -= 1;
            minorPositions[3] = wrapBranch(position);
            minorPositions[4] = wrapBranch(position - 3);
        }

        // minorStarNames needs at least five entries, one per computed position.
        for (int i = 0; i < minorPositions.length; i++) {
            Star star = findStarAt(minorStarNames[i], minorPositions[i]);
            chart.addStar(minorPositions[i], star);
        }

        int changStar;
        if (lunHuan == -1) {
            Logger.error("参数有误,没有找到该地支的值");
            changStar = -1;
        } else {
            // mingPalaceIndex maps lunHuan to (4 - lunHuan) mod 12, so lunHuan 2 gives 2 and
            // lunHuan 6 gives 10.
            changStar = mingPalaceIndex[lunHuan];
        }
        chart.addStar(changStar, findStarAt(bodyStarId, changStar));

        int[] ban = null;
        if (changStar != -1) {
            ban = new int[7];
            // The first six positions follow changStar by 1 to 6 and the seventh by 10. changStar
            // 2 gives 3 to 8 and then 0.
            for (int i = 0; i < ban.length - 1; i++) {
                ban[i] = wrapBranch((changStar + i) + 1);
            }

            changStar += 10;
            ban[6] = wrapBranch(changStar);
        } else {
            Logger.error("参数有误,没有找到该地支的值");
        }

        // majorStarNames needs at least seven entries, one per position in ban.
        for (int i = 0; i < ban.length; i++) {
            Star star = findStarAt(majorStarNames[i], ban[i]);
            chart.addStar(ban[i], star);
        }

        // yearStarPositions[0] is reused below as the start palace for the brothersNames sequence.
        int[] yearStarPositions = getYearStarPositions(yearStemIndex);

        for (int i = 0; i < yearStarPositions.length; i++) {
            Star star = findStarAt(yearStarNames[i], yearStarPositions[i]);
            chart.addStar(yearStarPositions[i], star);
        }

        int monthBranchIndex = DateFormatter.getBranchIndex(friar.getMonthGanZhi());
        int[] monthStarIndex2 = null;

        if (yearBranchIndex == -1) {
            Logger.error("参数错误，没有找到该年支:" + yearBranchIndex);

        } else {
            if (monthBranchIndex == -1) {
                Logger.error("参数错误，没有找到该月支:" + monthBranchIndex);

            } else {

                monthStarIndex2 = new int[monthStarNames.length];

                // Rows before the last are read at the year branch and the last at the month
                // branch. monthStarNames may not exceed the table's ten rows.
                for (int i = 0; i < monthStarIndex2.length - 1; i++) {
                    monthStarIndex2[i] = monthStarIndex[i][yearBranchIndex];
                }

                monthStarIndex2[monthStarIndex2.length - 1] = monthStarIndex[monthStarIndex2.length - 1][monthBranchIndex];

            }
        }

        for (int i = 0; i < monthStarIndex2.length; i++) {
            Star star = findStarAt(monthStarNames[i], monthStarIndex2[i]);
            chart.addStar(monthStarIndex2[i], star);
        }

        int[] logMonthStarPositions = getMonthStarPositions(logTim);

        for (int i = 0; i < logMonthStarPositions.length; i++) {
            Star star = findStarAt(lunarMonthNames[i], logMonthStarPositions[i]);
            chart.addStar(logMonthStarPositions[i], star);
        }

        // hourStarNames positions come from getHourStarPositions, which receives yearBranchIndex
        // in its stem parameter.
        int[] hourStarPositions = getHourStarPositions(yearBranchIndex, chart.lifeIndex, chart.bodyIndex);
        for (int i = 0; i < hourStarPositions.length; i++) {
            Star star = findStarAt(hourStarNames[i], hourStarPositions[i]);
            chart.addStar(hourStarPositions[i], star);
        }

        int[] logTimStarPositions = null;

        if (yearBranchIndex == -1) {
            Logger.error("参数错误,没有找到该年支");
        } else if (startIndex < 12 && startIndex >= 0) {
            // With hour 3 the fixed-offset entries are 7, 7, 2, 8, 9 and 5. Entries 2 and 3 come
            // from hourIndexA and hourIndexB at row yearBranchIndex % 4.
            logTimStarPositions = new int[] { wrapBranch((10) - startIndex), wrapBranch((startIndex) + (4)), hourIndexA[(yearBranchIndex) % 4][startIndex],
                    hourIndexB[yearBranchIndex % 4][startIndex], wrapBranch(startIndex + 11), wrapBranch((11) - startIndex), wrapBranch(startIndex + 6), wrapBranch(startIndex + 2) };
        } else {
            Logger.error("时辰参数错误");
        }

        // hourPalaceNames needs at least eight entries. Its first two also name the stars the
        // follow-on charts place from stemBranchTable.
        for (int i = 0; i < logTimStarPositions.length; i++) {
            Star star = findStarAt(hourPalaceNames[i], logTimStarPositions[i]);
            chart.addStar(logTimStarPositions[i], star);
        }

        int log = paiPanCanShu.getLunarDay();

        // The day stars start from the first two month-table positions and the first two hour
        // positions computed above.
        int monthTianDi = logMonthStarPositions[0];

        int monthRenDi = logMonthStarPositions[1];

        int hourTianDi = logTimStarPositions[0];

        int hourRenDi = logTimStarPositions[1];

        // The array has palaceStarNames.length slots, and four of them are computed here.
        int[] dayStarPositions = new int[palaceStarNames.length];

        // Only the second position moves backward with the day. On day 1 the first two sit on
        // their month positions and the last two sit one palace before their hour positions.
        dayStarPositions[0] = wrapBranch(monthTianDi + log - 1);
        dayStarPositions[1] = wrapBranch(monthRenDi + log * (-1) + 1);
        dayStarPositions[2] = wrapBranch(hourTianDi + log - 2);
        dayStarPositions[3] = wrapBranch(hourRenDi + log - 2);

        for (int i = 0; i < dayStarPositions.length; i++) {
            Star star = findStarAt(palaceStarNames[i], dayStarPositions[i]);
            chart.addStar(dayStarPositions[i], star);
        }

        // 四化星
        Star[] shiHua = new Star[4];
        // Runs after the lunar-date, year, month and hour groups, because it finds the host stars
        // in the chart by id.
        applyShiHuaStars(chart, yearStemIndex, shiHua);
        chart.sihuaStars = shiHua;

        // The four sequences give each palace an index into mingGongNames, brothersNames,
        // spouseNames and childrenNames. Their values run 0–11, so those arrays need twelve
        // entries.
        int[] mingDiff = getStemSequence(chart.yearYinYang, gender, chart.fiveElementBureau);

        int[] brother = getPalaceSequence(chart.yearYinYang, gender, yearStarPositions[0]);

        int[] spouse = getEarthlyRing(yearBranchIndex);

        int[] children = getRingByGroup(yearBranchIndex);

        int[] pairStarBranch = getBranchPair(yearStemIndex, yearBranchIndex);

        // dayStarId goes to the first palace from getBranchPair, which is 0 if no row matched.
        Star pairStar = findStarAt(dayStarId, pairStarBranch[0]);
        chart.addStar(pairStarBranch[0], pairStar);

        // declaredData has twelve rows, so the loop below covers every palace.
        int[][] declaredData = buildHourTable(yearBranchIndex, gender);

        for (int i = 0; i < declaredData.length; i++) {
            Palace palace = palaceList.get(i);

            palace.counts = declaredData[i];
            // Each palace gets four copies looked up by name and positioned at the palace itself.
            // The palace keeps them in its four fields, and addStar receives them with -1 in place
            // of a palace number.
            palace.primaryStar = findStarAt(mingGongNames[mingDiff[i]], i);
            palace.secondaryStar = findStarAt(brothersNames[brother[i]], i);
            palace.tertiaryStar = findStarAt(spouseNames[spouse[i]], i);
            palace.quaternaryStar = findStarAt(childrenNames[children[i]], i);

            chart.addStar(-1, palace.primaryStar);
            chart.addStar(-1, palace.secondaryStar);
            chart.addStar(-1, palace.tertiaryStar);
            chart.addStar(-1, palace.quaternaryStar);
        }

        // Row 0 is indexed by life palace and row 1 by year branch. Only the names of the found
        // stars are kept.
        Star star = findStar(String.valueOf(mutagenStarIds[0][chart.lifeIndex]));
        // Both rows are read directly with lifeIndex and yearBranchIndex, so the year branch must
        // have been found.
        Star pair = findStar(String.valueOf(mutagenStarIds[1][yearBranchIndex]));

        chart.lifeMaster = star.name;
        chart.bodyMaster = pair.name;

        // Brightness comes last because it reads each star's palace index, which is set when the star is
        // placed.
        applyBrightness(chart);
        applySecondaryBrightness(chart);

        return chart;
    }

    /**
     * 以命盘中 palaceIndex 所指的宫位建立运盘。
     * 
     * @param chart 命盘
     * @param palaceIndex 宫位序号
     * @return 运盘
     */
    public final ExtendedChart buildDecadeChart(Chart chart, int palaceIndex) {

        // The wrapper is built around the chart passed in, and everything below adds stars to it
        // or renames its palaces.
        ChartWrapper extChart = new ChartWrapper(chart);

        extChart.decadeLifeIndex = palaceIndex;

        // The palace's stem is used as an index: a column of stemBranchTable and a row of
        // shiHuaStars and yearStemPalaces. It must therefore be 0–9.
        int palacePosition = chart.getPalace(palaceIndex).stem;

        String[] tianGan = new String[yearFortuneLabels.length];

        // Palace palaceIndex gets entry 0 and the names run backward from it, as in buildChart.
        // For palace 5, entry 0 goes to palace 5 and entry 1 to palace 4.
        for (int i = 0; i < yearFortuneLabels.length; i++) {
            int index = wrapStem(palaceIndex - i);
            tianGan[i] = yearFortuneLabels[index];
        }

        for (int i = 0; i < tianGan.length; i++) {
            Palace palace = extChart.getPalaceAt(i);
            palace.name = tianGan[i];
        }

        // The two hour-palace star positions come from the palace's stem column, so stem 0 gives 5
        // and 9.
        int lifeBranch = stemBranchTable[0][palacePosition];

        int bodyBranch = stemBranchTable[1][palacePosition];

        int[] shiName = getYearStarPositions(palacePosition);

        // decadeLabels needs eleven entries. Entries 0–1 label the two hour-palace stars, 2–6 the
        // first five year stars and 7–10 the transforms. The month, day and year label arrays
        // follow the same layout.
        for (int i = 0; i < 5; i++) {
            // Only the first five year-star names get a decade copy, each renamed to one of
            // decadeLabels[2] to [6].
            Star stem = findStarAt(yearStarNames[i], shiName[i]);
            stem.name = decadeLabels[i + 2];
            extChart.addStar(shiName[i], stem);
        }

        if (palacePosition == -1) {
            Logger.error("参数错误,没有找到该年干:" + palacePosition);
        } else {
            for (int i = 0; i < shiHuaNames.length; i++) {

                int starId = shiHuaStars[palacePosition][i];

                Star starData = extChart.getStarById(String.valueOf(starId));

                if (starData == null) {
                    Logger.debug("getShiHuaXing star = null,id=" + starId);
                    continue;
                }

                // parent is set on the result of copy() rather than on the star getStarById
                // returned. The transform star itself is renamed to one of decadeLabels[7] to
                // [10].
                Star star = starData.copy();

                Star pair = findStar(shiHuaNames[i]);
                pair.name = decadeLabels[i + 7];
                pair.palaceIndex = star.palaceIndex;
                star.parent = pair;
                // Stored under "sihua" plus the host's order. Unlike the month, day and year
                // charts, no array of decade transforms is kept.
                extChart.putStarByName("sihua" + star.order, star);

            }
        }

        // These two stars take the stemBranchTable positions and are renamed decadeLabels[0] and
        // [1].
        Star stem = findStarAt(hourPalaceNames[0], lifeBranch);
        stem.name = decadeLabels[0];
        extChart.addStar(lifeBranch, stem);

        stem = findStarAt(hourPalaceNames[1], bodyBranch);
        stem.name = decadeLabels[1];
        extChart.addStar(bodyBranch, stem);

        return extChart;
    }

    /**
     * 建立流月命盘
     * 
     * @param decade 上一级运盘
     * @param of 日期
     * @return 流月命盘
     */
    public final ExtendedDetailedChart buildMonthChart(DetailedChart decade, DateFormatter of) {

        ExtendedDetailedChartWrapper decadeChart = new ExtendedDetailedChartWrapper(decade);

        int palaceIndex;

        int ith = of.getLunarMonth();
        // 闰月
        if (ith > 12) {
            // 13 becomes 2, matching the fold in buildChart.
            ith -= 12;
            ith++;
        }

        // Year 斗君 10 with month 4 gives (10 + 3) % 12 = 1.
        palaceIndex = (decade.getYearDouJunIndex() + (ith - 1)) % 12;

        // One ganzhi number gives both parts, mod 10 for the stem and mod 12 for the branch, so 25
        // gives stem 5 and branch 1.
        int stemIndex = of.getMonthGanZhi() % 10;
        int bodyIndex = of.getMonthGanZhi() % 12;

        // The month chart records its life palace, its stem as offset, the month number as rank
        // and its branch as weight.
        decadeChart.monthLifeIndex = palaceIndex;
        decadeChart.offset = stemIndex;
        decadeChart.rank = ith;
        decadeChart.weight = bodyIndex;

        String[] tianGan = new String[flowMonthLabels.length];

        // Names run backward from the month life palace, as in the decade chart.
        for (int i = 0; i < flowMonthLabels.length; i++) {
            int index = wrapStem(palaceIndex - i);
            tianGan[i] = flowMonthLabels[index];
        }

        for (int i = 0; i < tianGan.length; i++) {
            Palace palace = decadeChart.getPalaceAt(i);
            palace.name = tianGan[i];
        }

        // Year-star positions are looked up with the month stem, and the first five are renamed
        // monthLabels[2] to [6].
        int[] shiName = getYearStarPositions(stemIndex);

        for (int i = 0; i < 5; i++) {
            Star star = findStarAt(yearStarNames[i], shiName[i]);
            star.name = monthLabels[i + 2];
            decadeChart.addStar(shiName[i], star);
        }

        Star[] logMonSiHua = new Star[4];
        if (stemIndex == -1) {
            Logger.error("参数错误,没有找到该月干:" + stemIndex);
        } else {
            for (int i = 0; i < shiHuaNames.length; i++) {

                int index = shiHuaStars[stemIndex][i];

                Star starData = decadeChart.getStarById(String.valueOf(index));
                if (starData == null) {
                    Logger.debug("getShiHuaXing star = null,id=" + index);
                    continue;
                }
                // As in the decade chart, parent is set on a copy. The transform is renamed to one
                // of monthLabels[7] to [10], and the copy goes both into the array and into the
                // chart by name.
                Star copy = starData.copy();
                Star pair = findStar(shiHuaNames[i]);
                pair.name = monthLabels[i + 7];
                pair.palaceIndex = copy.palaceIndex;
                copy.parent = pair;
                logMonSiHua[i] = copy;
                decadeChart.putStarByName("sihua" + copy.order, copy);
            }
        }

        // Stored even when some slots stayed null because a host star was not found.
        decadeChart.monthSihuaStars = logMonSiHua;

        // The two hour-palace stars use the month stem's column of stemBranchTable, so that stem
        // must be 0–9.
        int fate = stemBranchTable[0][stemIndex];
        int body = stemBranchTable[1][stemIndex];
        Star star = findStarAt(hourPalaceNames[0], fate);
        star.name = monthLabels[0];
        decadeChart.addStar(fate, star);

        star = findStarAt(hourPalaceNames[1], body);
        star.name = monthLabels[1];
        decadeChart.addStar(body, star);

        return decadeChart;
    }

    /**
     * 建立流日命盘
     * 
     * @param decade 流月命盘
     * @param day 日期
     * @return 流日命盘
     */
    public final FullChart buildDayChart(ExtendedDetailedChart decade, DateFormatter day) {

        FullChartWrapper decadeChart = new FullChartWrapper(decade);

        int checkDay = day.getLunarDay();
        // Month life palace 0 with day 12 gives 11; 1 with day 1 gives 1.
        int palaceIndex = (decade.getMonthLifeIndex() + (checkDay % 12) + 11) % 12;

        // Same mod-10 and mod-12 split as the month chart, applied to the day ganzhi number.
        int stemIndex = day.getDayGanZhi() % 10;
        int bodyIndex = day.getDayGanZhi() % 12;

        decadeChart.dayLifeIndex = palaceIndex;
        // rank holds the lunar day here, where the month chart stores a month number.
        decadeChart.rank = checkDay;
        decadeChart.offset = stemIndex;
        decadeChart.weight = bodyIndex;

        String[] tianGan = new String[flowDayLabels.length];

        // flowDayLabels names run backward from the day life palace.
        for (int i = 0; i < tianGan.length; i++) {
            int index = wrapStem(palaceIndex - i);
            tianGan[i] = flowDayLabels[index];
        }

        for (int i = 0; i < tianGan.length; i++) {
            Palace palace = decadeChart.getPalaceAt(i);
            palace.name = tianGan[i];
        }

        // The year-star and transform steps repeat the month chart's steps, keyed by the day stem
        // and labelled from dayLabels.
        int[] shiName = getYearStarPositions(stemIndex);

        for (int i = 0; i < 5; i++) {
            Star star = findStarAt(yearStarNames[i], shiName[i]);
            star.name = dayLabels[i + 2];
            decadeChart.addStar(shiName[i], star);
        }

        Star[] logDaySiHua = new Star[4];
        if (stemIndex == -1) {
            Logger.error("参数错误,没有找到该日干:" + stemIndex);
        } else {
            for (int i = 0; i < shiHuaNames.length; i++) {

                int index = shiHuaStars[stemIndex][i];

                Star starData = decadeChart.getStarById(String.valueOf(index));
                if (starData == null) {
                    Logger.debug("getShiHuaXing star = null,id=" + index);
                    continue;
                }
                Star copy = starData.copy();
                Star pair = findStar(shiHuaNames[i]);
                pair.name = dayLabels[i + 7];
                pair.palaceIndex = copy.palaceIndex;
                copy.parent = pair;

                logDaySiHua[i] = copy;
                decadeChart.putStarByName("sihua" + copy.order, copy);
            }
        }

        decadeChart.daySihuaStars = logDaySiHua;

        // The stemBranchTable column is the day stem, so it must be 0–9.
        int fate = stemBranchTable[0][stemIndex];
        int body = stemBranchTable[1][stemIndex];
        Star star = findStarAt(hourPalaceNames[0], fate);
        star.name = dayLabels[0];
        decadeChart.addStar(fate, star);

        star = findStarAt(hourPalaceNames[1], body);
        star.name = dayLabels[1];
        decadeChart.addStar(body, star);

        return decadeChart;
    }

    /**
     * 流年盘
     * 
     * @param chart 命盘
     * @param year 年份
     * @return 流年命盘，年份不晚于出生年时返回 null
     */
    public final DetailedChart buildYearChart(Chart chart, int year) {
        // age counts the birth year as 1, so a target year ten after the lunar birth year gives
        // 11.
        int age = year - chart.getNumerology().getLunarYear() + 1;
        // decadeStartAge starts at 100 and birthEndAge at -1, so the first palace read sets both
        // running extremes.
        int decadePalacePosition = -1, decadeStartAge = 100;
        int birthPalacePosition = -1, birthEndAge = -1;
        int lastPalacePosition = -1;
        int startOffset = chart.getLunarMonth();
        int startPalace = chart.getHourIndex();
        // age is 1 in the birth year itself, so only earlier years take the null branch.
        if (age > 0) {
            // 找出年龄所在的宫位；同时记下起始年龄最小和结束年龄最大的宫位
            for (int i = 0; i < 12; i++) {
                Palace palace = chart.getPalace(i);
                int minAge = palace.ageRange[0];
                int maxAge = palace.ageRange[1];
                // The <= and >= let a later palace with an equal start or end take over. The scan
                // stops at the first palace whose range holds the age, so the extremes cover only
                // the palaces read so far.
                if (minAge <= decadeStartAge) {
                    birthPalacePosition = palace.index;
                    decadeStartAge = minAge;
                }

                if (maxAge >= birthEndAge) {
                    lastPalacePosition = palace.index;
                    birthEndAge = maxAge;
                }

                if (age >= minAge && age <= maxAge) {
                    decadePalacePosition = palace.index;
                    break;
                }

            }
            // With no matching range, an age below the smallest start keeps the palace with that
            // start, and an age at or past the largest end takes the palace with that end. If
            // ranges start at 3, age 2 keeps the palace starting at 3.
            if (decadePalacePosition == -1) {
                if (age > decadeStartAge) {
                    if (age >= birthEndAge) {
                        birthPalacePosition = lastPalacePosition;
                    } else {
                        birthPalacePosition = decadePalacePosition;
                    }
                }
            } else {
                birthPalacePosition = decadePalacePosition;
            }

            // The year chart wraps the decade chart built for the chosen palace.
            ExtendedChart decadeChart = buildDecadeChart(chart, birthPalacePosition);

            int ch = DateFormatter.getYearGanZhi(year);

            // Branch mod 12 and stem mod 10 of the year's ganzhi number. The branch also serves
            // directly as the year life palace and as weight.
            int mSector = ch % 12;
            int stemIndex = ch % 10;

            DetailedChartWrapper yearChart = new DetailedChartWrapper(decadeChart);

            yearChart.rank = year;
            yearChart.score = age;
            yearChart.yearLifeIndex = mSector;
            yearChart.yearStemIndex = stemIndex;
            yearChart.weight = mSector;

            int axis = mSector;

            String[] tianGan = new String[hourLabels.length];

            // hourLabels names run backward from the year branch.
            for (int i = 0; i < hourLabels.length; i++) {
                int index = wrapStem(axis - i);
                tianGan[i] = hourLabels[index];
            }

            for (int i = 0; i < tianGan.length; i++) {
                Palace palace = yearChart.getPalaceAt(i);
                palace.name = tianGan[i];
            }

            int lifeBranch = stemBranchTable[0][stemIndex];

            int bodyBranch = stemBranchTable[1][stemIndex];

            int[] shiName = getYearStarPositions(stemIndex);

            // The first five year stars for the year stem are renamed yearLabels[2] to [6];
            // yearLabels holds the array read from decade_labels.
            for (int i = 0; i < 5; i++) {
                Star star = findStarAt(yearStarNames[i], shiName[i]);
                star.name = yearLabels[i + 2];
                yearChart.addStar(shiName[i], star);
            }

            Star[] ssh = new Star[4];

            if (stemIndex == -1) {
                Logger.error("参数错误,没有找到该年干:" + stemIndex);
            } else {
                for (int i = 0; i < shiHuaNames.length; i++) {

                    int index = shiHuaStars[stemIndex][i];

                    Star starData = yearChart.getStarById(String.valueOf(index));
                    if (starData == null) {
                        Logger.debug("getShiHuaXing star = null,id=" + index);
                        continue;
                    }
                    // parent is set on a copy. Transforms are renamed to one of yearLabels[7] to
                    // [10] and kept in yearSihuaStars.
                    Star copy = starData.copy();
                    Star pair = findStar(shiHuaNames[i]);
                    pair.name = yearLabels[i + 7];
                    pair.palaceIndex = copy.palaceIndex;
                    copy.parent = pair;

                    ssh[i] = copy;
                    yearChart.putStarByName("sihua" + copy.order, copy);

                }
            }

            yearChart.yearSihuaStars = ssh;

            // Hour-palace stars for the year stem, renamed yearLabels[0] and [1].
            Star star = findStarAt(hourPalaceNames[0], lifeBranch);
            star.name = yearLabels[0];
            yearChart.addStar(lifeBranch, star);

            star = findStarAt(hourPalaceNames[1], bodyBranch);
            star.name = yearLabels[1];
            yearChart.addStar(bodyBranch, star);

            // The 斗君 is (year branch - startOffset + 1 + startPalace) mod 12; branch 4, offset 2
            // and palace 0 give 3.
            int sector = mSector - startOffset + 1;

            sector += startPalace;

            mSector = sector;

            // Same fold as wrapBranch with twelve fixed. Branch 0, month 5 and palace 0 give -4,
            // which becomes 44 % 12 = 8.
            int clockPre = (mSector + (Math.abs(mSector) * 12)) % 12;

            yearChart.yearDouJunIndex = clockPre;

            return yearChart;

        } else {
            Logger.debug("生年流年盘应该距今年至少一年!");
            return null;
        }
    }

}
