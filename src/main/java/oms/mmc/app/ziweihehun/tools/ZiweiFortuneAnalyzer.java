/*
 * Builds the xiantian, year, month and day chart layers for one person and date, then derives text
 * and scores from them. The private constructor fills the lookup tables in a fixed order: first
 * the per-palace star groups and transform-star groups taken from the charts, then the weight, id,
 * score and text tables from the loaders. getAdvantageText, getLuckyMessages and getLuckyDetails
 * each rerun computeComplexScores. That method totals transform-star points for every palace
 * branch and rewrites the best and worst branch lists those getters read. The five get…Score
 * methods instead call calculateFortuneScore on one palace and its triad, turning lucky and
 * unlucky star counts into a percentage.
 */
package oms.mmc.app.ziweihehun.tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import oms.mmc.app.ziweihehun.R;
import oms.mmc.app.ziweihehun.analysis2.AnalysisItem;
import oms.mmc.app.ziweihehun.analysis2.GongweiLoader;
import oms.mmc.app.ziweihehun.analysis2.GongzhiLoader;
import oms.mmc.app.ziweihehun.analysis2.NameIdLoader;
import oms.mmc.app.ziweihehun.analysis2.XingyaoLoader;
import oms.mmc.app.ziweihehun.analysis2.ZongheLoader;
import oms.mmc.fortunetelling.independent.ziwei.chart2.DetailedChartWrapper;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ExtendedDetailedChartWrapper;
import oms.mmc.fortunetelling.independent.ziwei.chart2.FullChartWrapper;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Palace;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Star;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChart;
import oms.mmc.numerology.DateFormatter;

public final class ZiweiFortuneAnalyzer {
    /**
     * Row j, column g holds (g - j + 12) % 12, so row 2, column 0 gives 10. With column
     * gongzhiIndex, row j yields the branch j steps back from the day's life branch. Each column
     * holds all twelve values once, so the branch-to-row map built in getAdvantageText covers
     * every branch.
     */
    private final int[][] palaceTable = new int[][]{
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11},
            {11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10},
            {10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {9, 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8},
            {8, 9, 10, 11, 0, 1, 2, 3, 4, 5, 6, 7},
            {7, 8, 9, 10, 11, 0, 1, 2, 3, 4, 5, 6},
            {6, 7, 8, 9, 10, 11, 0, 1, 2, 3, 4, 5},
            {5, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3, 4},
            {4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3},
            {3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2},
            {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1},
            {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0},};
    /**
     * Filled by loadStarWeights and keyed by the loader row's main-star text. The first 17 rows go
     * into starWeightMain and starWeightSecondary, and every later row goes into starWeightMinor.
     */
    private HashMap<String, Integer> starWeightMain = new HashMap<>();
    private HashMap<String, Integer> starWeightSecondary = new HashMap<>();
    private HashMap<String, Integer> starWeightMinor = new HashMap<>();
    /**
     * Star text to numeric id, from NameIdLoader; a repeated name keeps the last id read.
     */
    private HashMap<String, Integer> nameToId = new HashMap<>();
    /**
     * Row 0 applies to the xiantian, year and month layers and row 1 to the day layer.
     * getHuaLuScore reads column 0 for star 14. sumSiHuaScores reads columns 1, 2, 3 and 4 for
     * orders 30, 29, 28 and 31. computeComplexScores uses mainScores for the palace itself.
     */
    private int[][] mainScores = new int[2][5];
    /**
     * Same layout as mainScores, filled from the loader's second data field and applied to a
     * palace's three triad partners.
     */
    private int[][] secondaryScores = new int[2][5];
    /**
     * Neighbour bonus for computeComplexScores. Index 1 applies when the palace and both
     * neighbours hold order 28, and index 0 when only the neighbours do. Index 2 applies when all
     * three hold order 31, and index 3 when only the neighbours do.
     */
    private int[] liuxingScores = new int[4];
    /**
     * Per-layer transform groups filled by loadSiHuaStars, mapping a palace branch to the parent
     * stars of the transform stars landing there. A branch with no transform star has no key, so
     * every reader checks for null.
     */
    private HashMap<Integer, ArrayList<Star>> xiantianStars = new HashMap<>();
    private HashMap<Integer, ArrayList<Star>> liunianStars = new HashMap<>();
    private HashMap<Integer, ArrayList<Star>> liuyueStars = new HashMap<>();
    private HashMap<Integer, ArrayList<Star>> liuriStars = new HashMap<>();
    /**
     * Keyed by loader serial, which getAdvantageText treats as a palaceTable row rather than as a
     * branch.
     */
    private HashMap<Integer, String> GongweiContent = new HashMap<>(); // 宫位影响；
    /**
     * Star-order pairs that each count as one lucky combination in countJiCombinations. Orders 28,
     * 29 and 30 appear in three pairs, so once two of them pair up the third cannot pair.
     */
    final String[] jixing_zuhe = new String[]{"16#17", "18#19", "20#21", "28#29", "28#30",
            "29#30"};
    /**
     * Unlucky pairs for countXiongCombinations; no order repeats, so each pair is matched
     * independently.
     */
    final String[] xiongxing_zuhe = new String[]{"22#23", "24#25", "26#27"};
    /**
     * Indexed by loader serial, which must lie in 0 to 11. Each entry joins field 1, then field 2
     * or 3, then field 4 of the loader text with '#'.
     */
    private String[] GongzhiContent = new String[12];
    /**
     * Indexed like GongzhiContent; each entry joins the serial, field 1 and field 6 with '#'.
     */
    private String[] commentContents = new String[12];
    /**
     * Branches holding the highest and lowest complex score. computeComplexScores clears and
     * refills both, so repeated getter calls never accumulate entries, and ties put several
     * branches in one list.
     */
    private List<Integer> mGoodIndexes = new ArrayList<>();
    private List<Integer> mBadIndexes = new ArrayList<>();
    /**
     * Keys looked up in the day chart by indexStarsByPalace.
     */
    private int[] xingyaoids = new int[]{14, 16, 17, 20, 21, 22, 23};
    /**
     * Day-chart stars from xingyaoids grouped by the branch each one sits on, read by
     * calculateFortuneScore.
     */
    private HashMap<Integer, ArrayList<Star>> starMap = new HashMap<>();
    private Context context;
    private ZiweiChart xiantian;
    private DetailedChartWrapper liunian;
    private ExtendedDetailedChartWrapper liuyue;
    private FullChartWrapper liuri;
    /**
     * Branch of the day's life palace, used as the palaceTable column.
     */
    private int gongzhiIndex;
    /**
     * Day-layer transform stars. loadSiHuaStars reads the first four, while calculateFortuneScore
     * walks all of them.
     */
    private Star[] sihuaStars;

    private ZiweiFortuneAnalyzer(Context context, String personId, DateFormatter dateFormatter) {
        this.context = context;

        // The layers and day values are read before any load step because indexStarsByPalace,
        // loadSiHuaStars and loadLuckyMessages read liuri, sihuaStars and the other layers.
        ZiWeiChart chart = ZiWeiChart.newInstance(this.context, personId, dateFormatter);
        xiantian = chart.getXianTian();
        liunian = chart.getLiuNian();
        liuyue = chart.getLiuYue();
        liuri = chart.getLiuRi();
        gongzhiIndex = liuri.getDayLifeIndex();
        sihuaStars = liuri.getDaySihuaStars();

        indexStarsByPalace();

        loadSiHuaStars();

        loadStarWeights();

        loadNameIds();

        loadScoreTables();

        loadLuckyMessages();

        loadJiYi();

    }

    /**
     * 创建运势分析实例
     *
     * @return ZiweiFortuneAnalyzer实例
     */
    public static ZiweiFortuneAnalyzer create(Context context, String personId, DateFormatter dateFormatter) {
        // The constructor is private, so code outside the class gets a fully loaded instance only
        // through this factory.
        return new ZiweiFortuneAnalyzer(context, personId, dateFormatter);
    }

    /**
     * 某个宫内是否有四化禄
     *
     * @param gongzhi 宫的地支
     * @return 是否存在
     */
    private boolean hasHuaLu(int gongzhi) {
        boolean isExists = false;
        // Gathers the transform groups of all four layers on the branch. An order-28 star in any
        // of them makes the result true, and an empty list gives false.
        List<Star> stars = getPalaceSiHuaStars(gongzhi);
        Star star;
        for (int i = 0; i < stars.size(); i++) {
            star = stars.get(i);
            new StringBuilder("isHuaLuExists star=").append(star.getName()).append(" id=").append(star.getOrder());
            if (star != null && star.getOrder() == 28) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    /**
     * 将宫内的星曜分出来，比如是主星还是星曜。
     *
     * @param pl 宫
     */
    private static Star[][] splitStars(Palace pl) {
        List<Star> stars = pl.getStars();
        List<Star> zhuxings = new ArrayList<>();
        List<Star> xingyaos = new ArrayList<>();

        // Sorting by Star's natural ordering first keeps both returned rows in that order.
        Collections.sort(stars);

        // Orders 0 to 13 go to row 0 and orders 14 to 27 to row 1; any other order is dropped.
        for (Star star : stars) {
            if (star.getOrder() >= 0 && star.getOrder() <= 13) {
                zhuxings.add(star);
            } else if (star.getOrder() >= 14 && star.getOrder() <= 27) {
                xingyaos.add(star);
            }
        }
        Star[][] array = {zhuxings.toArray(new Star[0]), xingyaos.toArray(new Star[0])};

        return array;
    }

    /**
     * 宫的四化总和
     *
     * @param pindex 宫的地支
     * @return 四化得分
     */
    private int sumPalaceSiHua(int pindex, boolean is_main) {
        int siscore = 0;
        // Example: an order-28 star in both the year and day groups of a branch adds
        // mainScores[0][3] + mainScores[1][3] when is_main is true, because only the day layer
        // reads row 1.
        List<Star> xiantianstars = xiantianStars.get(pindex);
        List<Star> liunianstars = liunianStars.get(pindex);
        List<Star> liuyustars = liuyueStars.get(pindex);
        List<Star> liuristars = liuriStars.get(pindex);
        if (xiantianstars != null) {
            siscore += sumSiHuaScores(xiantianstars, 0, is_main);
        }
        if (liunianstars != null) {
            siscore += sumSiHuaScores(liunianstars, 0, is_main);
        }
        if (liuyustars != null) {
            siscore += sumSiHuaScores(liuyustars, 0, is_main);
        }
        if (liuristars != null) {
            siscore += sumSiHuaScores(liuristars, 1, is_main);
        }
        return siscore;
    }

    /**
     * 四化分数
     *
     * @param stars 四化星
     * @param index 分数表的行
     * @return 得分
     */
    private int sumSiHuaScores(List<Star> stars, int index, boolean is_main) {
        int score = 0;
        int order;
        for (int i = 0; i < stars.size(); i++) {
            order = stars.get(i).getOrder();
            // Orders outside 28 to 31 add nothing; column 0 is left for getHuaLuScore.
            switch (order) {
                case 28://化禄
                    if (is_main)
                        score += mainScores[index][3];
                    else
                        score += secondaryScores[index][3];
                    break;
                case 29:
                    if (is_main)
                        score += mainScores[index][2];
                    else
                        score += secondaryScores[index][2];
                    break;
                case 30:
                    if (is_main)
                        score += mainScores[index][1];
                    else
                        score += secondaryScores[index][1];
                    break;
                case 31://化忌
                    if (is_main)
                        score += mainScores[index][4];
                    else
                        score += secondaryScores[index][4];
                    break;
            }
        }
        return score;
    }

    /**
     * 编号为14的星落在该宫时的得分
     *
     * @param gzindex 宫的地支
     * @return 得分
     */
    private int getHuaLuScore(int gzindex, boolean is_main) {
        // Looks up the star keyed "14" in every chart layer. Its getPalaceIndex is compared against the
        // palace branch.
        Star mainstar = xiantian.getStarById("14");
        Star slotstar = liunian.getStarByKey("14");
        Star extra = liuyue.getStarByKey("14");
        Star stager = liuri.getStarByKey("14");
        int siscore = 0;
        // The else-if chain scores only the first layer, in xiantian, year, month, day order,
        // whose star 14 sits on gzindex. A match in two layers therefore counts once, and no match
        // gives 0.
        if (mainstar.getPalaceIndex() == gzindex) {
            if (is_main) {
                siscore = mainScores[0][0];
            } else {
                siscore = secondaryScores[0][0];
            }
        } else if (slotstar.getPalaceIndex() == gzindex) {
            if (is_main) {
                siscore = mainScores[0][0];
            } else {
                siscore = secondaryScores[0][0];
            }
        } else if (extra.getPalaceIndex() == gzindex) {
            if (is_main) {
                siscore = mainScores[0][0];
            } else {
                siscore = secondaryScores[0][0];
            }
        } else if (stager.getPalaceIndex() == gzindex) {
            if (is_main) {
                siscore = mainScores[1][0];
            } else {
                siscore = secondaryScores[1][0];
            }
        }
        return siscore;
    }

    /**
     * 某个宫内是否有四化忌
     *
     * @param gongzhi 宫的地支
     * @return 是否存在
     */
    private boolean hasHuaJi(int gongzhi) {
        boolean isExists = false;
        // Same scan as hasHuaLu, looking for order 31 instead.
        List<Star> stars = getPalaceSiHuaStars(gongzhi);
        Star star;
        for (int i = 0; i < stars.size(); i++) {
            star = stars.get(i);
            new StringBuilder("isHuaJiExists star=").append(star.getName()).append(" id=").append(star.getOrder());
            if (star != null && star.getOrder() == 31) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    /**
     * 获取宫内四化星
     *
     * @param gongzhi 宫的地支
     * @return 四化星集合
     */
    private List<Star> getPalaceSiHuaStars(int gongzhi) {
        // A new list is built on each call, so callers can modify it without touching the
        // per-layer maps. A layer with no group on the branch adds nothing.
        List<Star> sihuastars = new ArrayList<Star>();
        List<Star> xiantianstars = xiantianStars.get(gongzhi);
        List<Star> liunianstars = liunianStars.get(gongzhi);
        List<Star> liuyustars = liuyueStars.get(gongzhi);
        List<Star> liuristars = liuriStars.get(gongzhi);
        if (xiantianstars != null) {
            sihuastars.addAll(xiantianstars);
        }
        if (liunianstars != null) {
            sihuastars.addAll(liunianstars);
        }
        if (liuyustars != null) {
            sihuastars.addAll(liuyustars);
        }
        if (liuristars != null) {
            sihuastars.addAll(liuristars);
        }
        return sihuastars;
    }

    /**
     * 加载星曜权重
     */
    private void loadStarWeights() {
        List<AnalysisItem> analysisItems = new XingyaoLoader(context).loadIndicators();
        for (int i = 0; i < analysisItems.size(); i++) {
            String mainstar = analysisItems.get(i).getMainStar();
            analysisItems.get(i).getData1();
            context.getString(R.string.star_weight);
            // Rows 0 to 16 carry two weights (data2 and data3), and later rows carry one (data2).
            // A non-numeric weight makes Integer.parseInt throw NumberFormatException out of the
            // constructor. A repeated main-star name overwrites the earlier weight.
            if (i <= 16) {
                String str = analysisItems.get(i).getData2();
                String strsecond = analysisItems.get(i).getData3();
                starWeightMain.put(mainstar, Integer.parseInt(str));
                starWeightSecondary.put(mainstar, Integer.parseInt(strsecond));
            } else {
                String str = analysisItems.get(i).getData2();
                starWeightMinor.put(mainstar, Integer.parseInt(str));
            }
        }
    }

    private void loadNameIds() {
        List<AnalysisItem> analysisItems = new NameIdLoader(context).load();
        for (int i = 0; i < analysisItems.size(); i++) {
            String id = analysisItems.get(i).getSerial();
            String name = analysisItems.get(i).getMainStar();
            // A non-numeric serial throws NumberFormatException and aborts construction.
            nameToId.put(name, Integer.parseInt(id));
        }
    }

    private void loadScoreTables() {
        List<AnalysisItem> analysisItems = new ZongheLoader(context)
                .loadZonghe();
        AnalysisItem item;
        int serial;
        int weight, weight2;
        for (int i = 0; i < analysisItems.size(); i++) {
            item = analysisItems.get(i);
            serial = Integer.parseInt(item.getSerial());
            // Items 0 to 9 fill the two 2x5 tables. Row 0 is indexed by i itself, so serials below
            // 5 must appear only on items 0 to 4. Example: item 7 with serial 7 lands in column 7
            // % 5 = 2 of row 1.
            if (i < 10) {
                weight = Integer.parseInt(item.getData1());
                weight2 = Integer.parseInt(item.getData2());
                if (serial < 5) {
                    mainScores[0][i] = weight;
                    secondaryScores[0][i] = weight2;
                } else {
                    mainScores[1][i % 5] = weight;
                    secondaryScores[1][i % 5] = weight2;
                }
            } else {
                // Items 10 to 13 fill liuxingScores[0] to [3]; a fifteenth item would index past
                // the four slots.
                weight = Integer.parseInt(item.getData1());
                liuxingScores[i % 10] = weight;
            }
        }
    }

    /**
     * Only the first four entries of each layer are used. Each entry's getPalaceIndex picks the palace,
     * and its getParent star is what gets grouped there.
     */
    private void loadSiHuaStars() {
        Star[] xian = xiantian.getSihuaStars();
        Star[] liu = liunian.getYearSihuaStars();
        Star[] yue = liuyue.getMonthSihuaStars();
        Star mainstem;
        Star slotstem;
        Star extrastem;
        Star stager;
        int mainstemidx;
        int slotstemidx;
        int extrastemidx;
        int stagermidx;
        // Each layer array must hold at least four stars. In each layer, the parent star is
        // appended to the group for the branch its transform star sits on, and the list is created
        // on first use. Two transforms landing on one branch share that list.
        for (int i = 0; i < 4; i++) {
            mainstem = xian[i];
            slotstem = liu[i];
            extrastem = yue[i];
            stager = sihuaStars[i];
            mainstemidx = mainstem.getPalaceIndex();
            slotstemidx = slotstem.getPalaceIndex();
            extrastemidx = extrastem.getPalaceIndex();
            stagermidx = stager.getPalaceIndex();
            if (xiantianStars.get(mainstemidx) != null) {
                xiantianStars.get(mainstemidx).add(mainstem.getParent());
            } else {
                ArrayList<Star> xiantianstars = new ArrayList<>();
                xiantianstars.add(mainstem.getParent());
                xiantianStars.put(mainstemidx, xiantianstars);
            }
            if (liunianStars.get(slotstemidx) != null) {
                liunianStars.get(slotstemidx).add(slotstem.getParent());
            } else {
                ArrayList<Star> liunianstars = new ArrayList<>();
                liunianstars.add(slotstem.getParent());
                liunianStars.put(slotstemidx, liunianstars);
            }
            if (liuyueStars.get(extrastemidx) != null) {
                liuyueStars.get(extrastemidx).add(extrastem.getParent());
            } else {
                ArrayList<Star> liuyuestars = new ArrayList<>();
                liuyuestars.add(extrastem.getParent());
                liuyueStars.put(extrastemidx, liuyuestars);
            }
            if (liuriStars.get(stagermidx) != null) {
                liuriStars.get(stagermidx).add(stager.getParent());
            } else {
                ArrayList<Star> liuristars = new ArrayList<>();
                liuristars.add(stager.getParent());
                liuriStars.put(stagermidx, liuristars);
            }
            new StringBuilder("xiantian sihua:").append(mainstem.getParent().getName()).append(" index:").append(mainstemidx);
            new StringBuilder("liunian sihua:").append(slotstem.getParent().getName()).append(" index:").append(slotstemidx);
            new StringBuilder("liuyue sihua:").append(extrastem.getParent().getName()).append(" index:").append(extrastemidx).append(" name:").append(extrastem.getName());
            new StringBuilder("liuri sihua:").append(stager.getParent().getName()).append(" index:").append(stagermidx);
        }
    }

    private void loadLuckyMessages() {
        List<AnalysisItem> analysisItems = new GongzhiLoader(context).loadGongzhiList();
        AnalysisItem analysisItem;
        int position;
        for (int i = 0; i < analysisItems.size(); i++) {
            analysisItem = analysisItems.get(i);
            // The serial picks the slot in GongzhiContent and commentContents, while the loop
            // index i picks the day-chart palace examined. The loader text needs at least seven
            // '#' fields, and fields 0 and 5 are not read.
            position = Integer.parseInt(analysisItem.getSerial());
            String strs[] = analysisItem.getData1().split("#");
            StringBuilder builder = new StringBuilder();
            builder.append(strs[1]).append("#");
            int spos = i;
            Star[][] xingdou = splitStars(liuri.getPalace(spos));
            if (xingdou[0].length == 0) {
                // 本宫无主星时借对宫
                spos = normalizeZhi(spos + 6);
                xingdou = splitStars(liuri.getPalace(spos));
            }
            // iszong is true when the only main star has brightness 0 or 1, or when the dimmer of
            // two main stars does. Three or more main stars, or none even after borrowing the
            // opposite palace, leave it false. Example: brightness 3 and 1 give a minimum of 1, so
            // field 2 is chosen.
            boolean iszong = false;
            if (xingdou[0].length == 1) {
                int starid = xingdou[0][0].getBrightness();
                if (starid == 0 || starid == 1) {
                    iszong = true;
                }
            } else if (xingdou[0].length == 2) {
                int starid1 = xingdou[0][0].getBrightness();
                int starid2 = xingdou[0][1].getBrightness();
                int starid = starid1 <= starid2 ? starid1 : starid2;
                if (starid == 0 || starid == 1) {
                    iszong = true;
                }
            }
            if (iszong) {
                builder.append(strs[2]).append("#");
            } else {
                builder.append(strs[3]).append("#");
            }
            builder.append(strs[4]);
            // Result shape: field 1 # (field 2 or 3) # field 4.
            GongzhiContent[position] = builder.toString();
            StringBuilder builder2 = new StringBuilder();
            builder2.append(position).append("#");
            builder2.append(strs[1]).append("#");
            builder2.append(strs[6]);
            commentContents[position] = builder2.toString();
        }
    }

    private void loadJiYi() {
        List<AnalysisItem> analysisItems = new GongweiLoader(context).loadGongweiList();
        AnalysisItem item;
        for (int i = 0; i < analysisItems.size(); i++) {
            item = analysisItems.get(i);
            // Serial to text; a repeated serial keeps the last row read.
            int id = Integer.parseInt(item.getSerial());
            String content = item.getData1();
            GongweiContent.put(id, content);
        }
    }

    /**
     * Groups the liuri stars named in xingyaoids by palace branch (getPalaceIndex). This runs once, so
     * later scoring reads a fixed starMap.
     */
    private void indexStarsByPalace() {
        Star star;
        for (int i = 0; i < xingyaoids.length; i++) {
            // Every key must resolve to a star, because getPalaceIndex is called on the result at
            // once.
            star = liuri.getStarByKey(String.valueOf(xingyaoids[i]));
            ArrayList<Star> tmparray = starMap.get(star.getPalaceIndex());
            if (tmparray == null) {
                tmparray = new ArrayList<Star>();
                tmparray.add(star);
                starMap.put(star.getPalaceIndex(), tmparray);
            } else {
                starMap.get(star.getPalaceIndex()).add(star);
            }
        }
    }

    public final String getAdvantageText() {
        StringBuilder appendedtips = new StringBuilder();
        // Refreshes mGoodIndexes and mBadIndexes before they are read below.
        computeComplexScores();
        HashMap<Integer, Integer> mapgongpos = new HashMap<Integer, Integer>();
        int mingzhi;
        // Inverts the life-branch column of palaceTable into a branch-to-row map. Example: with
        // gongzhiIndex 3, j = 2 gives branch 1, so a best branch 1 reads GongweiContent row 2.
        for (int j = 0; j < 12; j++) {
            // 宫位地支 -> 宫位序号
            mingzhi = palaceTable[j][gongzhiIndex];
            mapgongpos.put(mingzhi, j);
        }
        int position;
        String content;
        // Best texts are joined by newlines, then '~', then the worst texts. If all twelve scores
        // are equal, both parts list all twelve. A row missing from GongweiContent makes
        // StringBuilder append the text null.
        for (int i = 0; i < mGoodIndexes.size(); i++) {
            position = mapgongpos.get(mGoodIndexes.get(i));
            content = GongweiContent.get(position);
            if (i == mGoodIndexes.size() - 1) {
                appendedtips.append(content);
            } else {
                appendedtips.append(content).append("\n");
            }
        }
        appendedtips.append("~");//上面属于显示优势的部分;
        for (int i = 0; i < mBadIndexes.size(); i++) {
            position = mapgongpos.get(mBadIndexes.get(i));
            content = GongweiContent.get(position);
            if (i == mBadIndexes.size() - 1)
                appendedtips.append(content);
            else
                appendedtips.append(content).append("\n");
        }
        return appendedtips.toString();
    }

    private void computeComplexScores() {
        int sihuascore;
        int mainluscore;
        int[] complexscore = new int[12];
        int[] transtargetgongzhi;
        List<Star> gongzhishihua1;
        List<Star> gongzhishihua2;
        int palaceid1;
        int palaceid2;
        for (int i = 0; i < 12; i++) {
            // The triad is the branch itself, its opposite and the branches four away on each
            // side; for i = 0 it is [0, 6, 8, 4]. Only index 0 uses the main tables.
            transtargetgongzhi = getTriadIndexes(i);
            // 三方四正的四化得分与化禄得分
            sihuascore = sumPalaceSiHua(i, true)
                    + sumPalaceSiHua(transtargetgongzhi[1], false)
                    + sumPalaceSiHua(transtargetgongzhi[2], false)
                    + sumPalaceSiHua(transtargetgongzhi[3], false)
                    + getHuaLuScore(i, true)
                    + getHuaLuScore(transtargetgongzhi[1], false)
                    + getHuaLuScore(transtargetgongzhi[2], false)
                    + getHuaLuScore(transtargetgongzhi[3], false);
            // Neighbours wrap around, so for i = 0 they are 1 and 11.
            palaceid1 = (i + 1) % 12;
            palaceid2 = (i - 1 + 12) % 12;
            gongzhishihua1 = getPalaceSiHuaStars(palaceid1);
            gongzhishihua2 = getPalaceSiHuaStars(palaceid2);
            // The neighbour bonus applies only when both neighbours hold at least one transform
            // star. The order-28 patterns are tested before the order-31 ones, so a branch
            // matching both takes the order-28 bonus.
            if (gongzhishihua1.size() != 0 && gongzhishihua2.size() != 0) {
                boolean cursor_hase_lu = hasHuaLu(i);
                boolean cursor_hase_ji = hasHuaJi(i);

                boolean ahadeadd_hase_lu = hasHuaLu(palaceid1);
                boolean ahadeadd_hase_ji = hasHuaJi(palaceid1);

                boolean aheadsub_hase_lu = hasHuaLu(palaceid2);
                boolean aheadsub_hase_ji = hasHuaJi(palaceid2);
                // 本宫与前后两宫的化禄、化忌组合
                if (cursor_hase_lu && ahadeadd_hase_lu && aheadsub_hase_lu) {
                    mainluscore = liuxingScores[1];
                } else if (!cursor_hase_lu && ahadeadd_hase_lu && aheadsub_hase_lu) {
                    mainluscore = liuxingScores[0];
                } else if (cursor_hase_ji && ahadeadd_hase_ji && aheadsub_hase_ji) {
                    mainluscore = liuxingScores[2];
                } else if (!cursor_hase_ji && ahadeadd_hase_ji && aheadsub_hase_ji) {
                    mainluscore = liuxingScores[3];
                } else {
                    mainluscore = 0;
                }
            } else {
                mainluscore = 0;
            }
            complexscore[i] = mainluscore + sihuascore;
        }
        // Every branch equal to the maximum goes to mGoodIndexes and every one equal to the
        // minimum goes to mBadIndexes, so neither list is ever empty.
        int maxscore = complexscore[0];
        int minscore = complexscore[0];
        for (int i = 1; i < complexscore.length; i++) {
            if (maxscore < complexscore[i]) {
                maxscore = complexscore[i];
            }
            if (minscore > complexscore[i]) {
                minscore = complexscore[i];
            }
        }
        mGoodIndexes.clear();
        mBadIndexes.clear();
        for (int i = 0; i < complexscore.length; i++) {
            if (maxscore == complexscore[i]) {
                mGoodIndexes.add(i);
            }
            if (minscore == complexscore[i]) {
                mBadIndexes.add(i);
            }
        }
    }

    public final String getLuckyMessages() {
        int harvestindex;
        StringBuilder builder = new StringBuilder();
        computeComplexScores();
        String desc;
        // Reads GongzhiContent by branch for each best branch; every entry, the last included, is
        // followed by '~'.
        for (int i = 0; i < mGoodIndexes.size(); i++) {
            harvestindex = mGoodIndexes.get(i);
            desc = GongzhiContent[harvestindex];
            builder.append(desc).append("~");
        }
        return builder.toString();
    }

    public final String getLuckyDetails() {
        int harvestindex;
        computeComplexScores();
        StringBuilder builder = new StringBuilder();
        String desc;
        // Same walk over commentContents, with the same trailing '~' after each entry.
        for (int i = 0; i < mGoodIndexes.size(); i++) {
            harvestindex = mGoodIndexes.get(i);
            desc = commentContents[harvestindex];
            builder.append(desc).append("~");
        }
        return builder.toString();
    }

    public final int getLifeScore() {
        int score = 0;
        int temppostion;
        Palace pl;
        // Row 0 of palaceTable returns gongzhiIndex itself, so this scores the life palace.
        temppostion = palaceTable[0][gongzhiIndex];
        pl = liuri.getPalace(temppostion);
        score = calculateFortuneScore(pl, temppostion);
        return score;
    }

    public final int getSiblingScore() {
        int score = 0;
        int temppostion;
        Palace pl;
        // Row 2 gives the branch two steps back; life branch 1 gives 11.
        temppostion = palaceTable[2][gongzhiIndex];
        pl = liuri.getPalace(temppostion);
        score = calculateFortuneScore(pl, temppostion);
        return score;
    }

    public final int getFriendScore() {
        int score = 0;
        int temppostion;
        Palace pl;
        // Row 8 gives the branch eight steps back; life branch 1 gives 5.
        temppostion = palaceTable[8][gongzhiIndex];
        pl = liuri.getPalace(temppostion);
        score = calculateFortuneScore(pl, temppostion);
        return score;
    }

    public final int getWealthScore() {
        int score = 0;
        int temppostion;
        Palace pl;
        // Row 4 gives the branch four steps back; life branch 1 gives 9.
        temppostion = palaceTable[4][gongzhiIndex];
        pl = liuri.getPalace(temppostion);
        score = calculateFortuneScore(pl, temppostion);
        return score;
    }

    public final int getTravelScore() {
        int score = 0;
        int temppostion;
        Palace pl;
        // Row 5 gives the branch five steps back; life branch 1 gives 8.
        temppostion = palaceTable[5][gongzhiIndex];
        pl = liuri.getPalace(temppostion);
        score = calculateFortuneScore(pl, temppostion);
        return score;
    }

    private int calculateFortuneScore(Palace pl, int palaceZhi) {
        int cursor = palaceZhi;//宫位号数
        int targetplaces[] = getTriadIndexes(cursor); //进行计算的宫位组
        // 本宫的吉星
        HashMap<Integer, Star> jixingmap = collectJiStars(pl);
        Palace otherpl = liuri.getPalace(targetplaces[1]);
        Palace otherpl1 = liuri.getPalace(targetplaces[2]);
        Palace otherpl2 = liuri.getPalace(targetplaces[3]);
        // 会照宫的吉星
        HashMap<Integer, Star> hui_jixing = new HashMap<Integer, Star>();
        // The three meeting maps are merged by order, so one order seen in two meeting palaces
        // counts once.
        HashMap<Integer, Star> huibianjixing = collectJiStars(otherpl);
        HashMap<Integer, Star> huibianjixingheadoppo = collectJiStars(otherpl1);
        HashMap<Integer, Star> huibianjixingtailoppo = collectJiStars(otherpl2);
        hui_jixing.putAll(huibianjixing);
        hui_jixing.putAll(huibianjixingheadoppo);
        hui_jixing.putAll(huibianjixingtailoppo);
        HashMap<Integer, Star> xiongxingmap = collectXiongStars(pl);
        // These are the same three triad palaces read again, this time to collect unlucky stars.
        Palace otherpl_1 = liuri.getPalace(targetplaces[1]);
        Palace otherpl_11 = liuri.getPalace(targetplaces[2]);
        Palace otherpl_21 = liuri.getPalace(targetplaces[3]);
        HashMap<Integer, Star> hui_xiongxing = new HashMap<Integer, Star>();
        HashMap<Integer, Star> huibianxiongxing = collectXiongStars(otherpl_1);
        HashMap<Integer, Star> huibianxiongxingheadoppo = collectXiongStars(otherpl_11);
        HashMap<Integer, Star> huibianxiongxingtailoppo = collectXiongStars(otherpl_21);
        hui_xiongxing.putAll(huibianxiongxing);
        hui_xiongxing.putAll(huibianxiongxingheadoppo);
        hui_xiongxing.putAll(huibianxiongxingtailoppo);
        // starMap keys equal each star's getPalaceIndex, so only stars in triad index 0 count as
        // same-palace. Stars in the other three count as meeting.
        for (int i = 0; i < targetplaces.length; i++) {
            cursor = targetplaces[i];
            ArrayList<Star> starsbypalace = starMap.get(cursor);
            if (starsbypalace != null) {
                for (int j = 0; j < starsbypalace.size(); j++) {
                    int starOrder = starsbypalace.get(j).getOrder();
                    int indexlevel = starsbypalace.get(j).getPalaceIndex();  //取得对象地支
                    // Orders 14 to 21 count as lucky and orders 22 to 27 as unlucky. A key already
                    // present is replaced, not duplicated.
                    if (starOrder >= 14 && starOrder <= 21) {
                        if (indexlevel == palaceZhi) {
                            jixingmap.put(starOrder, starsbypalace.get(j));
                        } else {

                            hui_jixing.put(starOrder, starsbypalace.get(j));
                        }
                    } else if (starOrder >= 22 && starOrder <= 27) {
                        if (indexlevel == palaceZhi) {
                            xiongxingmap.put(starOrder, starsbypalace.get(j));
                        } else {
                            hui_xiongxing.put(starOrder, starsbypalace.get(j));
                        }
                    }
                }
            }
        }
        // Parents of the day-layer transform stars join the maps too: order 31 as unlucky and any
        // other order as lucky. A parent outside the four triad branches is ignored.
        for (int i = 0; i < sihuaStars.length; i++) {
            Star slave = sihuaStars[i];//流日四化星
            Star master = slave.getParent();
            if (master.getPalaceIndex() == palaceZhi) {
                if (master.getOrder() == 31) {
                    xiongxingmap.put(master.getOrder(), master);
                } else {
                    jixingmap.put(master.getOrder(), master);
                }
            } else if (master.getPalaceIndex() == targetplaces[1] || master.getPalaceIndex() == targetplaces[2] || master.getPalaceIndex() == targetplaces[3]) {
                //在会照宫中
                if (master.getOrder() == 31) {
                    hui_xiongxing.put(master.getOrder(), master);
                } else {
                    hui_jixing.put(master.getOrder(), master);
                }
            }
        }
        // Both counters remove each paired star from the maps they receive, so the sizes read
        // afterwards count only unpaired stars. A pair therefore scores 3 instead of its members'
        // separate points, and computing the sizes first would count those stars twice.
        int zuhe_ji_num = countJiCombinations(jixingmap, hui_jixing);
        int zuhe_xiong_num = countXiongCombinations(xiongxingmap,
                hui_xiongxing);
        // Example: one lucky pair, one unpaired own star and two meeting stars give 3 + 2 + 2 = 7.
        // With an unlucky score of 3, the result is (int)(700 / 10) = 70.
        int jiscore = zuhe_ji_num * 3 + jixingmap.size() * 2 + hui_jixing.size();
        int xiongscore = zuhe_xiong_num * 3 + xiongxingmap.size() * 2
                + hui_xiongxing.size();
        // When both sums are 0, the float division yields NaN, and the int cast turns NaN into 0.
        int percent = (int) (jiscore * 100.0f / (jiscore + xiongscore));
        return percent;
    }

    private int countJiCombinations(HashMap<Integer, Star> gongzhi,
                                    HashMap<Integer, Star> rest) {
        int count = 0;
        // A pair counts once, and its stars are removed, in three cases: both ids are in the own
        // palace, the first is own and the second meeting, or both are meeting. A pair with only
        // its second id in the own palace and its first in a meeting palace is not counted.
        for (int i = 0; i < jixing_zuhe.length; i++) {
            String str = jixing_zuhe[i];
            String[] strs = str.split("#");
            int id_1 = Integer.parseInt(strs[0]);
            int id_2 = Integer.parseInt(strs[1]);
            Star star_1 = gongzhi.get(id_1);
            Star star_2 = gongzhi.get(id_2);
            if (star_1 != null && star_2 != null) {
                count += 1;
                // Example: with 28, 29 and 30 all in the own palace and none meeting, 28#29 pairs
                // and removes both. 28#30 and 29#30 then find nothing, so the count is 1 and 30
                // stays unpaired.
                gongzhi.remove(id_1);
                gongzhi.remove(id_2);
            } else {
                Star wai_2 = rest.get(id_2);
                if (star_1 != null && wai_2 != null) {
                    count += 1;
                    gongzhi.remove(id_1);
                    rest.remove(id_2);
                    continue;
                }
                Star wai_1 = rest.get(id_1);
                Star wai_2_2 = rest.get(id_2);
                if (wai_1 != null && wai_2_2 != null) {
                    count += 1;
                    rest.remove(id_1);
                    rest.remove(id_2);
                }
            }
        }
        return count;
    }

    private int countXiongCombinations(HashMap<Integer, Star> gongzhi,
                                       HashMap<Integer, Star> rest) {
        int count = 0;
        // Same matching and removal as countJiCombinations, run over xiongxing_zuhe.
        for (int i = 0; i < xiongxing_zuhe.length; i++) {
            String str = xiongxing_zuhe[i];
            String[] strs = str.split("#");
            int id_1 = Integer.parseInt(strs[0]);
            int id_2 = Integer.parseInt(strs[1]);
            Star star_1 = gongzhi.get(id_1);
            Star star_2 = gongzhi.get(id_2);
            if (star_1 != null && star_2 != null) {
                count += 1;
                gongzhi.remove(id_1);
                gongzhi.remove(id_2);
            } else {
                Star wai_2 = rest.get(id_2);
                if (star_1 != null && wai_2 != null) {
                    count += 1;
                    gongzhi.remove(id_1);
                    rest.remove(id_2);
                    continue;
                }
                Star wai_1 = rest.get(id_1);
                Star wai_2_2 = rest.get(id_2);
                if (wai_1 != null && wai_2_2 != null) {
                    count += 1;
                    rest.remove(id_1);
                    rest.remove(id_2);
                }
            }
        }
        return count;
    }

    /**
     * 收集宫内编号为18、19的星曜
     *
     * @param pl 宫
     * @return 编号到星曜的映射
     */
    private static HashMap<Integer, Star> collectJiStars(Palace pl) {
        // Going through splitStars means only orders 14 to 27 are examined and the palace's star
        // list is sorted as a side step.
        Star[][] array = splitStars(pl);
        HashMap<Integer, Star> rule = new HashMap<>();
        for (int i = 0; i < array[1].length; i++) {
            Star star = array[1][i];
            if (star.getOrder() == 18) {
                rule.put(star.getOrder(), star);
            }
            if (star.getOrder() == 19) {
                rule.put(star.getOrder(), star);
            }
        }
        return rule;
    }

    /**
     * 收集宫内编号为24到27的星曜
     *
     * @param pl 宫
     * @return 编号到星曜的映射
     */
    private static HashMap<Integer, Star> collectXiongStars(Palace pl) {
        HashMap<Integer, Star> rule = new HashMap<>();
        // Like collectJiStars, this goes through splitStars and so also sorts the palace's star
        // list.
        Star[][] array = splitStars(pl);
        for (int i = 0; i < array[1].length; i++) {
            Star star = array[1][i];
            if (star.getOrder() >= 24 && star.getOrder() <= 27) {
                rule.put(star.getOrder(), star);
            }
        }
        return rule;
    }

    /**
     * 确认三方
     *
     * @param index 宫的编号
     * @return 返回相应的三方四正的编号
     */
    private static int[] getTriadIndexes(int index) {
        // Example: index 2 gives [2, 8, 10, 6], with the opposite palace always second.
        int[] targetplaces = new int[4];
        targetplaces[0] = index;
        targetplaces[1] = normalizeZhi(index + 6);
        targetplaces[2] = normalizeZhi(index - 4);
        targetplaces[3] = normalizeZhi(index + 4);
        return targetplaces;
    }

    private static int normalizeZhi(int zhiIndex) {
        // Adding 12 times |zhiIndex| keeps the sum non-negative without changing it modulo 12. So
        // -4 gives 44 % 12 = 8 and 17 gives 221 % 12 = 5.
        return (Math.abs(zhiIndex) * 12 + zhiIndex) % 12;
    }
}
