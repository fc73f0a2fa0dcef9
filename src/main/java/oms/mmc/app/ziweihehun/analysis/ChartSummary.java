/*
 * Reduces one chart to the palace indexes and star order IDs the report needs. It takes the life
 * palace and three related palaces from getPalaceIndexes, and puts the spouse palace two places
 * before life. It splits each palace's stars with splitStars, borrows from a fallback palace when
 * the life or spouse palace has no main stars, and turns the star orders into string ID arrays.
 * All fields are set once, in the constructor.
 */
package oms.mmc.app.ziweihehun.analysis;

import oms.mmc.fortunetelling.independent.ziwei.chart2.Chart;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Palace;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Star;

final class ChartSummary {

    int spousePalaceIndex;
    int lifePalaceIndex;

    Star[] mainStars;
    boolean hasMainStars = true;
    int mainPalace;

    Star[] spouseStars;
    boolean hasSpouseStars = true;
    int spouseStarPalace;
    int spouseStarPalaceIndex;

    String[] mainStarIds;
    String[] spouseStarIds;
    String[] minorStarIds;
    String[] allStarIds;

    public ChartSummary(Chart chart) {
        int lifeIndex = chart.getLifeIndex();
        // Also the starting palace for the spouse stars below.
        spousePalaceIndex = ChartReportBuilder.wrapIndex(lifeIndex - 2);

        // Only the first four entries are read. Entry 0 is treated as the life palace, and entry 1
        // is its fallback for main stars.
        int[] indices = ChartReportBuilder.getPalaceIndexes(lifeIndex);

        Palace palace0 = chart.getPalace(indices[0]);
        Palace palace1 = chart.getPalace(indices[1]);
        Palace palace2 = chart.getPalace(indices[2]);
        Palace palace3 = chart.getPalace(indices[3]);
        Palace palace4 = chart.getPalace(spousePalaceIndex);

        // Element 0 of each split is used as the main stars and element 1 as the other stars.
        Star[][] deterinedStars0 = ChartReportBuilder.splitStars(palace0);
        Star[][] deterinedStars1 = ChartReportBuilder.splitStars(palace1);
        Star[][] deterinedStars2 = ChartReportBuilder.splitStars(palace2);
        Star[][] deterinedStars3 = ChartReportBuilder.splitStars(palace3);
        Star[][] deterinedStars4 = ChartReportBuilder.splitStars(palace4);

        // Taken from the palace object rather than from lifeIndex.
        lifePalaceIndex = palace0.getIndex();
        mainStars = deterinedStars0[0];
        mainPalace = indices[0];
        // With no main stars in the life palace, they are taken from the palace at indices[1]. If
        // that palace is empty too, mainStars ends up empty.
        if (deterinedStars0[0].length <= 0) {
            hasMainStars = false;
            mainStars = deterinedStars1[0];
            mainPalace = indices[1];
        }

        spouseStarPalace = spousePalaceIndex;
        if (deterinedStars4[0].length <= 0) {
            // 本宫无主星时借用对宫
            hasSpouseStars = false;
            spouseStarPalace = ChartReportBuilder.wrapIndex(spousePalaceIndex + 6);
            palace4 = chart.getPalace(spouseStarPalace);
            // The borrowed palace's stars are used even if it also has none; there is no further
            // fallback.
            deterinedStars4 = ChartReportBuilder.splitStars(palace4);
        }

        // Read after the swap, so it is the index of whichever palace supplied the stars.
        spouseStarPalaceIndex = palace4.getIndex();
        spouseStars = deterinedStars4[0];

        // Only the first two main stars are kept, and unused slots stay null. For example, one
        // main star of order 7 gives {"7", null}.
        mainStarIds = new String[2];
        if (mainStars.length > 0) {
            mainStarIds[0] = String.valueOf(mainStars[0].getOrder());
        }

        if (mainStars.length >= 2) {
            mainStarIds[1] = String.valueOf(mainStars[1].getOrder());
        }

        spouseStarIds = new String[2];
        if (spouseStars.length > 0) {
            spouseStarIds[0] = String.valueOf(spouseStars[0].getOrder());
        }

        if (spouseStars.length >= 2) {
            spouseStarIds[1] = String.valueOf(spouseStars[1].getOrder());
        }

        // Joins the other stars of the four palaces in index order; the spouse palace is left out.
        // For example, lengths 2, 0, 3 and 1 give 6 entries, copied at offsets 0, 2, 2 and 5.
        Star[] allStars = new Star[deterinedStars0[1].length + deterinedStars1[1].length
                + deterinedStars2[1].length + deterinedStars3[1].length];
        System.arraycopy(deterinedStars0[1], 0, allStars, 0, deterinedStars0[1].length);
        System.arraycopy(deterinedStars1[1], 0, allStars, deterinedStars0[1].length, deterinedStars1[1].length);
        System.arraycopy(deterinedStars2[1], 0, allStars, deterinedStars0[1].length + deterinedStars1[1].length,
                deterinedStars2[1].length);
        System.arraycopy(deterinedStars3[1], 0,
                allStars,
                deterinedStars0[1].length + deterinedStars1[1].length + deterinedStars2[1].length,
                deterinedStars3[1].length);

        // Same order as allStars, one order string per star.
        minorStarIds = new String[allStars.length];
        for (int i = 0; i < allStars.length; i++) {
            minorStarIds[i] = String.valueOf(allStars[i].getOrder());
        }

        // allStarIds always starts with the two main star ids, which may be null. Example: 3, 2, 0 and
        // 1 other stars give 6 names and 8 entries.
        allStarIds = new String[mainStarIds.length + minorStarIds.length];
        System.arraycopy(mainStarIds, 0, allStarIds, 0, mainStarIds.length);
        System.arraycopy(minorStarIds, 0, allStarIds, mainStarIds.length, minorStarIds.length);
    }
}
