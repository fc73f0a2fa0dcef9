/*
 * Builds the styled text and chart pictures for a marriage-compatibility report from one or two
 * Ziwei charts. Each public builder first loads rows from a reader in analysis2 into the static
 * lookup maps of this class. It then summarises the chart through ChartSummary, draws palaces on a
 * single off-screen MingPanView and captures each drawing as an ImageSpan. Finally it appends red
 * titles and looked-up texts into SpannableStringBuilders stored on a result object. The private
 * finders match star orders against "a#b" or "x:id" keys in those maps, so a builder must fill its
 * maps before its finders run. Palace positions are indexes 0..11, wrapped by wrapIndex and
 * grouped by getPalaceIndexes.
 */
package oms.mmc.app.ziweihehun.analysis;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import oms.mmc.app.ziweihehun.R;
import oms.mmc.app.ziweihehun.analysis2.AnalysisItem;
import oms.mmc.app.ziweihehun.analysis2.CompatibilityReader;
import oms.mmc.app.ziweihehun.analysis2.CompatibilityResult;
import oms.mmc.app.ziweihehun.analysis2.MainStarReader;
import oms.mmc.app.ziweihehun.analysis2.RelationDataLoader;
import oms.mmc.app.ziweihehun.analysis2.SihuaLoader;
import oms.mmc.app.ziweihehun.analysis2.SihuaResult;
import oms.mmc.app.ziweihehun.analysis2.Star19NoteLoader;
import oms.mmc.app.ziweihehun.analysis2.StarAnalysis;
import oms.mmc.app.ziweihehun.analysis2.StarDetailLoader;
import oms.mmc.app.ziweihehun.analysis2.StarInfluenceReader;
import oms.mmc.app.ziweihehun.analysis2.XingdiLoader;
import oms.mmc.util.Logger;
import oms.mmc.util.TextFormatter;
import oms.mmc.fortunetelling.independent.ziwei.chart.PalaceChart;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Chart;
import oms.mmc.fortunetelling.independent.ziwei.chart2.DetailedChart;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Palace;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Star;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChart;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChartBuilder;
import oms.mmc.fortunetelling.independent.ziwei.view.MingPanView;

/**
 * All state is static and shared by every call. buildPairReport fills the worm, butterfly, flower,
 * leaf and xingke fields, buildYearlyReport fills the main- and minor-star maps, and
 * buildFortuneSummary fills the double-star maps. The maps are never cleared, so a later load
 * overwrites entries with the same serial and leaves other keys as they were.
 */
public final class ChartReportBuilder {
   /**
    * xingkeThird, xingkeAdvice, xingkeFirst and xingkeSecond are set by buildPairReport from the
    * last row of the xingke list (data2, data3, mainStar and data1 respectively) and stay null
    * until that method has run.
    */
   private static String xingkeThird;
   private static String xingkeAdvice;
   /**
    * Holds data3 of the last worm row; buildPairReport prints it only when at least one partner
    * has evil-star items.
    */
   private static String wormAdvice;
   /**
    * Holds data3 of the last butterfly row, appended at the end of the life section of the pair
    * report.
    */
   private static String butterflyAdvice;
   private static String xingkeFirst;
   private static String xingkeSecond;
   // row r, column c holds (c - r) wrapped into 0..11
   private static final int[][] OFFSET_TABLE;
   /**
    * Keyed by serial; each value is the row's mainStar field, which the finders split at ':'.
    * findMainStarIndex reads the part after ':' as one star order for serials 0..14, and
    * findStarPairIndex reads it as an "a#b" pair from serial 15 on.
    */
   static HashMap<Integer, String> mainStarKeys;
   /**
    * Score strings per serial, printed with a trailing percent sign in the yearly report.
    */
   static HashMap<Integer, String> mainStarScores;
   static HashMap<Integer, String> mainStarTexts;
   /**
    * Holds data3 of the last main-star row and stays null until buildYearlyReport loads the rows.
    */
   static String mainStarAdvice;
   /**
    * Keyed by the serial of the minor-star rows, but looked up with the star order returned by
    * findMinorStarId, so a lookup only hits when a row's serial equals that order.
    */
   static HashMap<Integer, String> minorStarTexts;
   /**
    * Palace indexes for which findMainStarIndex and findStarPairIndex take the second of two
    * adjacent rows that share the same star key.
    */
   static int[] specialPalaces;
   /**
    * Minor-star orders that get their own text in the yearly report; findMinorStarId returns -1
    * for any other order.
    */
   private static final int[] MINOR_STAR_IDS;
   /**
    * Keyed by serial and filled by loadDoubleStarData; the value is the "a#b" part after ':' in
    * the row's mainStar.
    */
   static HashMap<Integer, String> doubleStarKeys;
   static HashMap<Integer, String> doubleStarScores;
   /**
    * The two halves of data2 split at "&&"; buildFortuneSummary uses the first half for mode 1 and
    * the second for any other mode.
    */
   static HashMap<Integer, String> doubleStarTextsFirst;
   static HashMap<Integer, String> doubleStarTextsSecond;
   /**
    * Holds data3 of the last double-star row, appended at the end of the fortune summary.
    */
   static String doubleStarAdvice;
   /**
    * Worm maps are keyed by serial: wormPairs holds the "a#b" part after ':' in mainStar,
    * wormTexts holds data1 and wormNotes holds data2. appendPairInfo reads all three with the same
    * index.
    */
   private static HashMap<Integer, String> wormTexts;
   private static HashMap<Integer, String> wormNotes;
   private static HashMap<Integer, String> wormPairs;
   /**
    * Butterfly maps are keyed by serial: butterflyPairs holds data1 as an "a#b" pair of star
    * orders and butterflyTexts holds data2.
    */
   private static HashMap<Integer, String> butterflyPairs;
   private static HashMap<Integer, String> butterflyTexts;
   /**
    * Flower and leaf maps are filled by serial but read with a star's order, so a star only finds
    * its text when some row's serial equals that order.
    */
   private static HashMap<Integer, String> flowerFirst;
   private static HashMap<Integer, String> flowerSecond;
   private static HashMap<Integer, String> flowerThird;
   private static HashMap<Integer, String> bigLeafTexts;
   private static HashMap<Integer, String> littleLeafTexts;

   static {
      OFFSET_TABLE = new int[][]{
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
            {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0}};
      mainStarKeys = new HashMap<>();
      mainStarScores = new HashMap<>();
      mainStarTexts = new HashMap<>();
      mainStarAdvice = null;
      minorStarTexts = new HashMap<>();
      specialPalaces = new int[]{0, 1, 9, 10, 11};
      MINOR_STAR_IDS = new int[]{14, 18, 19, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31};
      doubleStarKeys = new HashMap<>();
      doubleStarScores = new HashMap<>();
      doubleStarTextsFirst = new HashMap<>();
      doubleStarTextsSecond = new HashMap<>();
      doubleStarAdvice = null;
      wormTexts = new HashMap<>();
      wormNotes = new HashMap<>();
      wormPairs = new HashMap<>();
      butterflyPairs = new HashMap<>();
      butterflyTexts = new HashMap<>();
      flowerFirst = new HashMap<>();
      flowerSecond = new HashMap<>();
      flowerThird = new HashMap<>();
      bigLeafTexts = new HashMap<>();
      littleLeafTexts = new HashMap<>();
   }

   // wraps a palace index into 0..11
   public static int wrapIndex(int index) {
      // Adding |index|*12 makes the dividend non-negative before %, which matters because Java's %
      // keeps the sign of the dividend. For example -2 gives (24 - 2) % 12 = 10, and 15 gives 195
      // % 12 = 3.
      return (Math.abs(index) * 12 + index) % 12;
   }

   /**
    * Scans serials 0..14 of mainStarKeys for the row whose star part equals starId and returns
    * that serial, or -1 if none matches. When the next serial carries the same star, the palace
    * decides: a palace in specialPalaces gets the next serial and any other palace gets the first.
    * For example, with rows 4 and 5 both for star 6, palace 10 yields 5 and palace 3 yields 4. The
    * map must already hold serials 0..14, loaded by buildYearlyReport.
    */
   private static int findMainStarIndex(int palace, int starId) {
      int result;
      for (int index = 0; index <= 14; index++) {
         String[] parts = mainStarKeys.get(index).split(":");
         String[] nextParts;
         boolean isLast;
         // isLast guards the look-ahead so that the last serial never asks for a key beyond the
         // map.
         if (index != mainStarKeys.size() - 1) {
            nextParts = mainStarKeys.get(index + 1).split(":");
            isLast = false;
         } else {
            nextParts = null;
            isLast = true;
         }
         if (Integer.parseInt(parts[1]) == starId) {
            result = !isLast && parts[1].equals(nextParts[1]) ? isSpecialPalace(palace) ? index + 1 : index : index;
            return result;
         }
      }
      result = -1;
      return result;
   }

   /**
    * Finds the serial, from 15 up, whose "a#b" pair matches the two star orders, or returns -1.
    * The smaller order is kept in lower and firstId is overwritten with the larger, so the row
    * must list the smaller order first. For example, orders 7 and 3 match only "3#7" and never
    * "7#3". As in findMainStarIndex, an identical following row is chosen for a special palace.
    */
   private static int findStarPairIndex(int palace, int firstId, int secondId) {
      int lower = firstId < secondId ? firstId : secondId;
      if (firstId <= secondId) {
         firstId = secondId;
      }
      int index = 15;
      while (index < mainStarKeys.size()) {
         String[] parts = mainStarKeys.get(index).split(":");
         String[] nextParts;
         boolean isLast;
         if (index != mainStarKeys.size() - 1) {
            nextParts = mainStarKeys.get(index + 1).split(":");
            isLast = false;
         } else {
            nextParts = null;
            isLast = true;
         }
         String[] pair = parts[1].split("#");
         int pairFirst = Integer.parseInt(pair[0]);
         int pairSecond = Integer.parseInt(pair[1]);
         // A row whose pair differs just moves the scan on; a matching row stops the scan at the
         // special-palace step below.
         if (pairFirst != lower || pairSecond != firstId) {
            index++;
            continue;
         }
         if (!isLast && parts[1].equals(nextParts[1]) && isSpecialPalace(palace)) {
            index++;
         }
         return index;
      }
      index = -1;
      return index;
   }

   /**
    * Appends the text for one year chart and returns its score. Only sihua stars 0, 2 and 3 are
    * considered, and only when they sit in the chart's palace or in the palace two steps back. The
    * score starts at 2, each hit on star 0 or 2 adds 1, and a hit on star 3 subtracts 1, so with
    * the four stars read by getSihuaKeys the range is 1..4. For example, hits on stars 0 and 3
    * give 2 + 1 - 1 = 2.
    */
   private static int appendYearFortune(String[] defaults, SihuaResult sihua, SpannableStringBuilder builder,
         DetailedChart chart) {
      // previousIndex is the palace two steps back, wrapped into 0..11; a year life palace of 1
      // gives 11.
      int palaceIndex = chart.getYearLifeIndex();
      int previousIndex = palaceIndex - 2;
      if (previousIndex < 0) {
         previousIndex += 12;
      }
      // The default text is chosen by the stem of the year life palace modulo 5, so the defaults
      // array needs at least five entries. It is used for a hit that has no loaded item, and once
      // more when nothing hits at all.
      String defaultText = defaults[chart.getPalace(palaceIndex).getStem() % 5];
      Star[] stars = chart.getYearSihuaStars();
      boolean found = false;
      int score = 2;
      for (int index = 0; index < stars.length; index++) {
         // Index 1 of the year sihua stars is skipped, so only stars 0, 2 and 3 can add text or
         // move the score.
         if (index != 1) {
            Star star = stars[index];
            if (star.getPalaceIndex() == palaceIndex || star.getPalaceIndex() == previousIndex) {
               found = true;
               AnalysisItem item = sihua.getItems()[index];
               if (item == null) {
                  builder.append(defaultText).append("\n");
               } else {
                  String title = item.getMainStar();
                  // The last two characters of the item title stay outside the brackets, so a
                  // title "abcd" becomes "[ab]cd" in red; the title therefore needs at least two
                  // characters.
                  String head = title.substring(0, title.length() - 2);
                  String tail = title.substring(title.length() - 2);
                  SpannableString string = new SpannableString("[" + head + "]" + tail);
                  string.setSpan(new ForegroundColorSpan(Color.RED), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                  builder.append(string);
                  builder.append("\n");
                  builder.append(item.getData1()).append("\n");
               }
               if (index == 3) {
                  score--;
               } else {
                  score++;
               }
            }
         }
      }
      // found keeps the default text from being added when at least one star produced a paragraph.
      if (!found) {
         builder.append(defaultText).append("\n");
      }
      return score;
   }

   /**
    * Renders the view into a bitmap of its current width and height, so the view must already be
    * laid out with a non-zero size, which createChartView does; Bitmap.createBitmap rejects zero
    * dimensions. The placeholder text "img" is fully covered by the ImageSpan, so the picture
    * shows in its place.
    */
   private static SpannableString captureViewAsSpan(Context context, View view) {
      Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
      view.draw(new Canvas(bitmap));
      ImageSpan span = new ImageSpan(context, bitmap);
      SpannableString result = new SpannableString("img");
      result.setSpan(span, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      return result;
   }

   /**
    * Colours the whole string red; every section title and bracketed star name passes through
    * here.
    */
   private static SpannableString highlightRed(String text) {
      SpannableString string = new SpannableString(text);
      string.setSpan(new ForegroundColorSpan(Color.RED), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      return string;
   }

   /**
    * Joins the names with the ideographic comma U+3001 between neighbours and none after the last,
    * so stars A, B and C give "A、B、C". An empty array gives an empty string.
    */
   private static String joinStarNames(Star[] stars) {
      String names = "";
      for (int index = 0; index < stars.length; index++) {
         names = new StringBuilder(String.valueOf(names)).append(stars[index].getName()).toString();
         if (index != stars.length - 1) {
            names = new StringBuilder(String.valueOf(names)).append("\u3001").toString();
         }
      }
      return names;
   }

   /**
    * Builds the pair report: the first chart is reported under the male string resources and the
    * second under the female ones. The six lists read at the start must all be present in the
    * loaded map, and the static maps they fill feed the section helpers called later. The sections
    * land on the ChartTexts fields scoreText, littleLeafText, bigLeafText, wormText, butterflyText
    * and flowerText, with the two chart pictures in headerText and footerText.
    */
   public static ChartTexts buildPairReport(Context context, ZiweiChart firstChart, ZiweiChart secondChart) {
      HashMap<String, ArrayList<AnalysisItem>> data = new RelationDataLoader(context).loadCharacterData();
      ArrayList<AnalysisItem> wormList = data.get("worm");
      ArrayList<AnalysisItem> butterflyList = data.get("butterfly");
      ArrayList<AnalysisItem> flowerList = data.get("flower");
      ArrayList<AnalysisItem> bigLeafList = data.get("bigleaf");
      ArrayList<AnalysisItem> xingkeList = data.get("xingke");
      ArrayList<AnalysisItem> littleLeafList = data.get("littleleaf");
      // Rows are stored by their serial; wormAdvice is rewritten on every row, so it ends as the
      // last row's data3.
      for (int index = 0; index < wormList.size(); index++) {
         AnalysisItem item = wormList.get(index);
         int serial = Integer.parseInt(item.getSerial());
         String[] parts = item.getMainStar().split(":");
         wormPairs.put(serial, parts[1]);
         wormTexts.put(serial, item.getData1());
         wormNotes.put(serial, item.getData2());
         wormAdvice = item.getData3();
      }
      for (int index = 0; index < butterflyList.size(); index++) {
         AnalysisItem item = butterflyList.get(index);
         int serial = Integer.parseInt(item.getSerial());
         butterflyPairs.put(serial, item.getData1());
         butterflyTexts.put(serial, item.getData2());
         butterflyAdvice = item.getData3();
      }
      for (int index = 0; index < flowerList.size(); index++) {
         AnalysisItem item = flowerList.get(index);
         int serial = Integer.parseInt(item.getSerial());
         flowerFirst.put(serial, item.getData1());
         flowerSecond.put(serial, item.getData2());
         flowerThird.put(serial, item.getData3());
      }
      for (int index = 0; index < bigLeafList.size(); index++) {
         AnalysisItem item = bigLeafList.get(index);
         int serial = Integer.parseInt(item.getSerial());
         bigLeafTexts.put(serial, item.getData1());
      }
      // Only the last xingke row survives, because each pass overwrites the four fields.
      for (int index = 0; index < xingkeList.size(); index++) {
         xingkeFirst = xingkeList.get(index).getMainStar();
         xingkeSecond = xingkeList.get(index).getData1();
         xingkeThird = xingkeList.get(index).getData2();
         xingkeAdvice = xingkeList.get(index).getData3();
      }
      for (int index = 0; index < littleLeafList.size(); index++) {
         AnalysisItem item = littleLeafList.get(index);
         int serial = Integer.parseInt(item.getSerial());
         littleLeafTexts.put(serial, item.getData1());
      }
      Resources resources = context.getResources();
      ChartTexts texts = new ChartTexts();
      // ChartSummary supplies each chart's life and spouse palace indexes, main stars, the flag
      // for own main stars and the star-id arrays used by every section below.
      ChartSummary first = new ChartSummary(firstChart);
      ChartSummary second = new ChartSummary(secondChart);
      TextFormatter formatter = TextFormatter.getInstance(context);
      CompatibilityResult result = new CompatibilityReader(context)
            .readCompatibility(new String[][]{first.allStarIds, second.allStarIds});
      // A single view of 12 by 10 chart units is reused for both pictures. Each capture must come
      // directly after its own setPalaceChart call, or it would show the previous chart.
      MingPanView view = createChartView(context, (int) (resources.getDimension(R.dimen.report_chart_unit) * 12.0F),
            (int) (resources.getDimension(R.dimen.report_chart_unit) * 10.0F));
      view.setPalaceChart(new PalaceChart(context, firstChart, view, first.lifePalaceIndex, -1));
      SpannableString firstImage = captureViewAsSpan(context, view);
      SpannableStringBuilder firstImageBuilder = new SpannableStringBuilder();
      firstImageBuilder.append(firstImage);
      texts.headerText = firstImageBuilder;
      view.setPalaceChart(new PalaceChart(context, secondChart, view, second.lifePalaceIndex, -1));
      SpannableString secondImage = captureViewAsSpan(context, view);
      SpannableStringBuilder secondImageBuilder = new SpannableStringBuilder();
      secondImageBuilder.append(secondImage);
      texts.footerText = secondImageBuilder;
      // The palace-name array is indexed by each chart's life palace index, so it needs twelve
      // entries.
      String firstPalaceName = resources.getStringArray(R.array.report_palace_names)[first.lifePalaceIndex];
      String firstStars = joinStarNames(first.mainStars);
      String secondPalaceName = resources.getStringArray(R.array.report_palace_names)[second.lifePalaceIndex];
      String secondStars = joinStarNames(second.mainStars);
      texts.score = result.getScore();
      SpannableStringBuilder scoreBuilder = new SpannableStringBuilder();
      scoreBuilder.append(resources.getString(R.string.report_pair_header));
      // The score is formatted into the resource string and a literal "%" and a newline follow it.
      scoreBuilder.append(resources.getString(R.string.report_pair_score, result.getScore())).append("%\n");
      scoreBuilder.append(result.getComment()).append("\n");
      scoreBuilder.append(resources.getString(R.string.report_pair_advice)).append("\n");
      AnalysisItem[] maleAdvice = result.getMaleAdvice();
      appendAdvice(resources, scoreBuilder, R.string.report_male_advice, first.hasMainStars, firstStars, firstPalaceName, maleAdvice);
      AnalysisItem[] femaleAdvice = result.getFemaleAdvice();
      appendAdvice(resources, scoreBuilder, R.string.report_female_advice, second.hasMainStars, secondStars, secondPalaceName,
            femaleAdvice);
      SpannableStringBuilder littleLeafBuilder = new SpannableStringBuilder();
      littleLeafBuilder.append(resources.getString(R.string.report_littleleaf_header)).append("\n");
      // The last argument selects the male header strings (1) or the female ones (0).
      appendLittleLeafSection(littleLeafBuilder, firstChart, resources, 1);
      appendLittleLeafSection(littleLeafBuilder, secondChart, resources, 0);
      SpannableStringBuilder bigLeafBuilder = new SpannableStringBuilder();
      bigLeafBuilder.append(resources.getString(R.string.report_bigleaf_header));
      appendBigLeafSection(bigLeafBuilder, resources, first.hasMainStars, firstStars, firstPalaceName, 1,
            first.mainStars);
      appendBigLeafSection(bigLeafBuilder, resources, second.hasMainStars, secondStars, secondPalaceName, 0,
            second.mainStars);
      SpannableStringBuilder wormBuilder = new SpannableStringBuilder();
      wormBuilder.append(resources.getString(R.string.report_worm_header)).append("\n");
      if (first.hasMainStars) {
         wormBuilder.append(highlightRed(resources.getString(R.string.report_main_stars, firstStars, firstPalaceName))).append("\n");
      } else {
         wormBuilder.append(highlightRed(resources.getString(R.string.report_main_borrowed, firstStars, firstPalaceName))).append("\n");
      }
      AnalysisItem[] outsideChance = result.getOutsideChance();
      // The star-19 check looks only at each partner's spouse palace. A hit adds the note loaded
      // by Star19NoteLoader right after that partner's evil stars.
      Palace firstPalace = firstChart.getPalace(first.spousePalaceIndex);
      Palace secondPalace = secondChart.getPalace(second.spousePalaceIndex);
      boolean firstHasStar19 = false;
      for (Star star : firstPalace.getStars()) {
         if (star.getOrder() == 19) {
            firstHasStar19 = true;
            break;
         }
      }
      boolean secondHasStar19 = false;
      for (Star star : secondPalace.getStars()) {
         if (star.getOrder() == 19) {
            secondHasStar19 = true;
            break;
         }
      }
      // The outside-chance text depends only on the first chart's main-star count. With one star
      // every item is listed. With two stars the worm pair row is tried first, and the items are
      // listed only when no pair matches. With zero or more than two stars nothing is added. Both
      // listing paths read outsideChance[0], so the result must hold at least one item there.
      Star[] firstMainStars = first.mainStars;
      if (firstMainStars.length == 1) {
         for (AnalysisItem item : outsideChance) {
            wormBuilder.append(highlightRed("[" + item.getMainStar() + "]"));
            wormBuilder.append(resources.getString(R.string.report_outside_index, item.getData2(), item.getData1())).append("\n");
         }
         wormBuilder.append(formatter.format(outsideChance[0].getData3())).append("\n");
      } else if (firstMainStars.length == 2
            && !appendPairInfo(context, wormBuilder, firstMainStars[0], firstMainStars[1])) {
         for (AnalysisItem item : outsideChance) {
            wormBuilder.append(highlightRed("[" + item.getMainStar() + "]"));
            wormBuilder.append(resources.getString(R.string.report_outside_index, item.getData2(), item.getData1())).append("\n\n");
         }
         wormBuilder.append(formatter.format(outsideChance[0].getData3())).append("\n");
      }
      AnalysisItem[] maleEvilStars = result.getMaleEvilStars();
      AnalysisItem[] femaleEvilStars = result.getFemaleEvilStars();
      // The evil block, with its header, advice title and wormAdvice, appears only when at least
      // one partner has evil-star items; the star-19 notes also sit inside it.
      if (maleEvilStars.length != 0 || femaleEvilStars.length != 0) {
         wormBuilder.append(resources.getString(R.string.report_evil_header)).append("\n");
         appendEvilStars(resources, R.string.report_male_evil, maleEvilStars, wormBuilder);
         if (firstHasStar19) {
            wormBuilder.append(resources.getString(R.string.report_male_note)).append("\n");
            wormBuilder.append(new Star19NoteLoader(context).loadStar19Note().getData1());
         }
         appendEvilStars(resources, R.string.report_female_evil, femaleEvilStars, wormBuilder);
         if (secondHasStar19) {
            wormBuilder.append(resources.getString(R.string.report_female_note)).append("\n");
            wormBuilder.append(new Star19NoteLoader(context).loadStar19Note().getData1());
         }
         wormBuilder.append(highlightRed(resources.getString(R.string.report_evil_advice))).append("\n");
         wormBuilder.append("   ").append(formatter.format(wormAdvice));
      }
      SpannableStringBuilder butterflyBuilder = new SpannableStringBuilder();
      butterflyBuilder.append(resources.getString(R.string.report_life_header)).append("\n");
      AnalysisItem[] maleLife = result.getMaleLife();
      // Each life section writes the title, the main-star line and then items chosen by the
      // main-star count, as handled in appendLifeSection.
      appendLifeSection(resources, butterflyBuilder, R.string.report_male_life, first.mainStars, first.hasMainStars, firstStars,
            firstPalaceName, maleLife);
      butterflyBuilder.append("\n");
      AnalysisItem[] femaleLife = result.getFemaleLife();
      appendLifeSection(resources, butterflyBuilder, R.string.report_female_life, second.mainStars, second.hasMainStars, secondStars,
            secondPalaceName, femaleLife);
      butterflyBuilder.append(highlightRed(resources.getString(R.string.report_advice_title)));
      butterflyBuilder.append("\n   ").append(formatter.format(butterflyAdvice));
      SpannableStringBuilder flowerBuilder = new SpannableStringBuilder();
      flowerBuilder.append(resources.getString(R.string.report_flower_header)).append("\n");
      appendFlowerSection(flowerBuilder, resources, 1, first.hasMainStars, firstStars, firstPalaceName,
            first.mainStars);
      appendFlowerSection(flowerBuilder, resources, 0, second.hasMainStars, secondStars, secondPalaceName,
            second.mainStars);
      // Each partner is tested at their own spouse-star palace. The title names both partners,
      // only the second (female string) or only the first (male string). luckyTitle stays null
      // only when neither test hits, and in that case the block below is skipped.
      boolean firstLucky = hasLuckyStar(firstChart, first.spouseStarPalaceIndex);
      boolean secondLucky = hasLuckyStar(secondChart, second.spouseStarPalaceIndex);
      String luckyTitle = null;
      if (firstLucky && secondLucky) {
         luckyTitle = resources.getString(R.string.report_xingke_both);
      } else if (secondLucky) {
         luckyTitle = resources.getString(R.string.report_xingke_female);
      } else if (firstLucky) {
         luckyTitle = resources.getString(R.string.report_xingke_male);
      }
      if (firstLucky || secondLucky) {
         flowerBuilder.append(luckyTitle).append("\n");
         flowerBuilder.append(highlightRed(resources.getString(R.string.report_xingke_meaning))).append("\n");
         // Each xingke paragraph follows its red title, indented three spaces and separated by a
         // blank line. Only the advice paragraph passes through the formatter.
         flowerBuilder.append("   ").append(xingkeFirst).append("\n\n");
         flowerBuilder.append(highlightRed(resources.getString(R.string.report_xingke_effect))).append("\n");
         flowerBuilder.append("   ").append(xingkeSecond).append("\n\n");
         flowerBuilder.append(highlightRed(resources.getString(R.string.report_xingke_solution))).append("\n");
         flowerBuilder.append("   ").append(xingkeThird).append("\n\n");
         flowerBuilder.append(highlightRed(resources.getString(R.string.report_xingke_advice))).append("\n");
         flowerBuilder.append("   ").append(formatter.format(xingkeAdvice)).append("\n\n");
      }
      // The section builders are not assigned in the order of the fields.
      texts.scoreText = scoreBuilder;
      texts.littleLeafText = littleLeafBuilder;
      texts.bigLeafText = bigLeafBuilder;
      texts.wormText = wormBuilder;
      texts.butterflyText = butterflyBuilder;
      texts.flowerText = flowerBuilder;
      return texts;
   }

   /**
    * Scores ten consecutive year charts for each partner, starting with the current year.
    * firstLevels holds the first partner's scores and secondLevels holds the second's.
    */
   public static TenYearInfo buildTenYearFortune(Context context, Chart firstChart, Chart secondChart) {
      int index = 0;
      TenYearInfo info = new TenYearInfo();
      // The years come from the default Calendar, so the ten years start at the current year of
      // the running system.
      int year = Calendar.getInstance().get(Calendar.YEAR);
      DetailedChart[] firstCharts = new DetailedChart[10];
      DetailedChart[] secondCharts = new DetailedChart[10];
      ZiweiChartBuilder chartBuilder = ZiweiChartBuilder.getInstance(context);
      // All twenty year charts are built before any sihua rows are loaded.
      for (int offset = 0; offset < 10; offset++) {
         firstCharts[offset] = chartBuilder.buildYearChart(firstChart, year + offset);
         secondCharts[offset] = chartBuilder.buildYearChart(secondChart, year + offset);
      }
      SihuaLoader loader = new SihuaLoader(context);
      String[] defaults = context.getResources().getStringArray(R.array.report_year_defaults);
      // The first partner's text goes into info.titles[index] and the second's into
      // info.texts[index]. Both arrays must already hold builders, because appendYearFortune
      // appends to them.
      for (; index < 10; index++) {
         int firstScore = appendYearFortune(defaults, loader.loadSihua(getSihuaKeys(firstCharts[index])),
               info.titles[index], firstCharts[index]);
         info.firstLevels[index] = firstScore;
         int secondScore = appendYearFortune(defaults, loader.loadSihua(getSihuaKeys(secondCharts[index])),
               info.texts[index], secondCharts[index]);
         info.secondLevels[index] = secondScore;
      }
      // The loader stays open across all twenty lookups and is closed once at the end.
      loader.close();
      return info;
   }

   /**
    * Produces eight chart images (the life palace and the spouse-star palace, each with its
    * opposite and two trines) and the text sections. Each capture must follow its own
    * setPalaceChart call on the shared view.
    */
   public static PalaceTexts buildAnalysisReport(Context context, ZiweiChart chart) {
      PalaceTexts texts = new PalaceTexts();
      ChartSummary summary = new ChartSummary(chart);
      TextFormatter formatter = TextFormatter.getInstance(context);
      // Star details are loaded from the life palace's star ids together with the spouse-star ids.
      // The result supplies the character, attitude and pros/cons items used below.
      StarAnalysis analysis = new StarDetailLoader(context)
            .loadStarDetail(new String[][]{summary.allStarIds, summary.spouseStarIds});
      Resources resources = context.getResources();
      SpannableStringBuilder characterBuilder = new SpannableStringBuilder();
      SpannableStringBuilder attitudeBuilder = new SpannableStringBuilder();
      SpannableStringBuilder secondGroupBuilder = new SpannableStringBuilder();
      SpannableStringBuilder firstGroupBuilder = new SpannableStringBuilder();
      MingPanView view = createChartView(context, (int) (resources.getDimension(R.dimen.report_chart_unit) * 12.0F),
            (int) (resources.getDimension(R.dimen.report_chart_unit) * 10.0F));
      view.setPalaceChart(new PalaceChart(context, chart, view, summary.lifePalaceIndex, -1));
      SpannableString lifeImage = captureViewAsSpan(context, view);
      SpannableStringBuilder lifeBuilder = new SpannableStringBuilder();
      lifeBuilder.append(lifeImage);
      texts.lifeChartImage = lifeBuilder;
      // getPalaceIndexes returns {palace, opposite, left trine, right trine}. Index 0 is not drawn
      // again, because the unmarked picture of the palace was taken just above.
      int[] lifeIndexes = getPalaceIndexes(summary.lifePalaceIndex);
      view.setPalaceChart(new PalaceChart(context, chart, view, lifeIndexes[1], R.drawable.report_opposite_mark));
      SpannableString lifeOppositeImage = captureViewAsSpan(context, view);
      SpannableStringBuilder lifeOppositeBuilder = new SpannableStringBuilder();
      lifeOppositeBuilder.append(lifeOppositeImage);
      texts.lifeOppositeImage = lifeOppositeBuilder;
      view.setPalaceChart(new PalaceChart(context, chart, view, lifeIndexes[2], R.drawable.report_trine_mark));
      SpannableString lifeLeftImage = captureViewAsSpan(context, view);
      SpannableStringBuilder lifeLeftBuilder = new SpannableStringBuilder();
      lifeLeftBuilder.append(lifeLeftImage);
      texts.lifeLeftTrineImage = lifeLeftBuilder;
      view.setPalaceChart(new PalaceChart(context, chart, view, lifeIndexes[3], R.drawable.report_trine_mark));
      SpannableString lifeRightImage = captureViewAsSpan(context, view);
      SpannableStringBuilder lifeRightBuilder = new SpannableStringBuilder();
      lifeRightBuilder.append(lifeRightImage);
      texts.lifeRightTrineImage = lifeRightBuilder;
      // The spouse-star palace is drawn unmarked like the life palace, and its opposite and trines
      // follow with the same marks.
      view.setPalaceChart(new PalaceChart(context, chart, view, summary.spouseStarPalaceIndex, -1));
      SpannableString oppositeImage = captureViewAsSpan(context, view);
      SpannableStringBuilder oppositeBuilder = new SpannableStringBuilder();
      oppositeBuilder.append(oppositeImage);
      texts.spouseChartImage = oppositeBuilder;
      int[] oppositeIndexes = getPalaceIndexes(summary.spouseStarPalaceIndex);
      view.setPalaceChart(new PalaceChart(context, chart, view, oppositeIndexes[1], R.drawable.report_opposite_mark));
      SpannableString oppositeOppositeImage = captureViewAsSpan(context, view);
      SpannableStringBuilder oppositeOppositeBuilder = new SpannableStringBuilder();
      oppositeOppositeBuilder.append(oppositeOppositeImage);
      texts.spouseOppositeImage = oppositeOppositeBuilder;
      view.setPalaceChart(new PalaceChart(context, chart, view, oppositeIndexes[2], R.drawable.report_trine_mark));
      SpannableString oppositeLeftImage = captureViewAsSpan(context, view);
      SpannableStringBuilder oppositeLeftBuilder = new SpannableStringBuilder();
      oppositeLeftBuilder.append(oppositeLeftImage);
      texts.spouseLeftTrineImage = oppositeLeftBuilder;
      view.setPalaceChart(new PalaceChart(context, chart, view, oppositeIndexes[3], R.drawable.report_trine_mark));
      SpannableString oppositeRightImage = captureViewAsSpan(context, view);
      SpannableStringBuilder oppositeRightBuilder = new SpannableStringBuilder();
      oppositeRightBuilder.append(oppositeRightImage);
      texts.spouseRightTrineImage = oppositeRightBuilder;
      String[] palaceNames = resources.getStringArray(R.array.report_palace_names);
      String lifePalaceName = palaceNames[summary.lifePalaceIndex];
      String mainStarNames = joinStarNames(summary.mainStars);
      characterBuilder.append(resources.getString(R.string.report_character_header));
      secondGroupBuilder.append(resources.getString(R.string.report_cons_header)).append("\n");
      firstGroupBuilder.append(resources.getString(R.string.report_pros_header)).append("\n");
      String title;
      // The title is reused in the character, pros and cons sections; a life palace without main
      // stars takes the borrowed wording.
      if (summary.hasMainStars) {
         title = resources.getString(R.string.report_stars_in_palace, mainStarNames, lifePalaceName);
      } else {
         title = resources.getString(R.string.report_palace_borrowed, mainStarNames, lifePalaceName);
      }
      String characterTitle = resources.getString(R.string.report_character_title);
      String adviceTitle = resources.getString(R.string.report_advice_title);
      AnalysisItem character = analysis.getCharacter();
      characterBuilder.append(highlightRed(title)).append("\n");
      characterBuilder.append(characterTitle).append("\n");
      characterBuilder.append(character.getData1()).append("\n\n");
      characterBuilder.append(highlightRed(adviceTitle)).append("\n");
      characterBuilder.append(formatter.format(character.getData2()));
      texts.characterText = characterBuilder;
      String oppositeStarNames = joinStarNames(summary.spouseStars);
      String oppositePalaceName = palaceNames[summary.spouseStarPalaceIndex];
      attitudeBuilder.append(resources.getString(R.string.report_attitude_header)).append("\n");
      // When the spouse palace has no main stars, the same string as the empty-life-palace title
      // is reused.
      if (summary.hasSpouseStars) {
         attitudeBuilder.append(highlightRed(resources.getString(R.string.report_spouse_stars, oppositeStarNames, oppositePalaceName)));
      } else {
         attitudeBuilder.append(highlightRed(resources.getString(R.string.report_palace_borrowed, oppositeStarNames, oppositePalaceName)));
      }
      attitudeBuilder.append("\n");
      attitudeBuilder.append(highlightRed(resources.getString(R.string.report_attitude_title))).append("\n");
      // Attitude items are appended in the iteration order of the returned collection, each with
      // its data1 trimmed.
      for (AnalysisItem item : analysis.getDuiouAttitudes().values()) {
         attitudeBuilder.append(highlightRed("[" + item.getMainStar() + "]"));
         attitudeBuilder.append(item.getData1().trim()).append("\n\n");
      }
      texts.attitudeText = attitudeBuilder;
      // groups[0] feeds the pros section and groups[1] feeds the cons section.
      AnalysisItem[][] groups = new XingdiLoader(context).loadStarGroups(summary.minorStarIds);
      StringBuilder prosLine = new StringBuilder();
      prosLine.append(title).append("\uff0c");
      prosLine.append(resources.getString(R.string.report_pros));
      prosLine.append(analysis.getProsCons().getData1()).append("\n");
      firstGroupBuilder.append(highlightRed(prosLine.toString()));
      // Star names and per-star texts are added only when a group has two or more entries; with
      // zero or one entry only the pros line appears.
      if (groups[0].length >= 2) {
         String names = "";
         for (int index = 0; index < groups[0].length; index++) {
            String name = groups[0][index].getMainStar();
            names = new StringBuilder(String.valueOf(names)).append(name).toString();
            if (index != groups[0].length - 1) {
               names = new StringBuilder(String.valueOf(names)).append("\u3001").toString();
            }
         }
         firstGroupBuilder.append(resources.getString(R.string.report_lucky_names, names)).append("\n");
         for (int index = 0; index < groups[0].length; index++) {
            firstGroupBuilder.append(highlightRed("[" + groups[0][index].getMainStar() + "]"));
            firstGroupBuilder.append(groups[0][index].getData1().trim()).append("\n\n");
         }
      }
      texts.prosText = firstGroupBuilder;
      secondGroupBuilder.append(highlightRed(title));
      secondGroupBuilder.append(highlightRed(resources.getString(R.string.report_cons)));
      secondGroupBuilder.append(highlightRed(analysis.getProsCons().getData2())).append("\n");
      // The cons section uses the same threshold: fewer than two evil entries leave only the cons
      // line and the solution.
      if (groups[1].length >= 2) {
         String names = "";
         for (int index = 0; index < groups[1].length; index++) {
            String name = groups[1][index].getMainStar();
            names = new StringBuilder(String.valueOf(names)).append(name).toString();
            if (index != groups[1].length - 1) {
               names = new StringBuilder(String.valueOf(names)).append("\u3001").toString();
            }
         }
         secondGroupBuilder.append(resources.getString(R.string.report_evil_names, names)).append("\n");
         for (int index = 0; index < groups[1].length; index++) {
            secondGroupBuilder.append(highlightRed("[" + groups[1][index].getMainStar() + "]"));
            secondGroupBuilder.append(groups[1][index].getData1().trim()).append("\n\n");
         }
      }
      // The solution paragraph always ends the cons text, even when no evil group is listed.
      secondGroupBuilder.append(highlightRed(resources.getString(R.string.report_solution_title)));
      secondGroupBuilder.append("\n   ").append(formatter.format(analysis.getProsCons().getData3()));
      texts.consText = secondGroupBuilder;
      return texts;
   }

   /**
    * Summary for the spouse-star palace. Returns null when its two main stars have no pair row
    * in the double-star data. The palace whose stars are actually used needs at least one main
    * star.
    */
   public static PalaceInfo buildFortuneSummary(Context context, ZiweiChart chart, int mode) {
      PalaceInfo info = new PalaceInfo();
      Resources resources = context.getResources();
      ChartSummary summary = new ChartSummary(chart);
      int palaceIndex = summary.spouseStarPalaceIndex;
      TextFormatter formatter = TextFormatter.getInstance(context);
      MingPanView view = createChartView(context, (int) (resources.getDimension(R.dimen.report_chart_unit) * 12.0F),
            (int) (resources.getDimension(R.dimen.report_chart_unit) * 10.0F));
      view.setPalaceChart(new PalaceChart(context, chart, view, summary.spouseStarPalace, -1));
      SpannableString chartImage = captureViewAsSpan(context, view);
      SpannableStringBuilder chartBuilder = new SpannableStringBuilder();
      chartBuilder.append(chartImage);
      info.chartImage = chartBuilder;
      int[] indexes = getPalaceIndexes(summary.spouseStarPalaceIndex);
      view.setPalaceChart(new PalaceChart(context, chart, view, indexes[1], R.drawable.report_opposite_mark));
      SpannableString oppositeImage = captureViewAsSpan(context, view);
      SpannableStringBuilder oppositeBuilder = new SpannableStringBuilder();
      oppositeBuilder.append(oppositeImage);
      info.oppositeImage = oppositeBuilder;
      view.setPalaceChart(new PalaceChart(context, chart, view, indexes[2], R.drawable.report_trine_mark));
      SpannableString leftImage = captureViewAsSpan(context, view);
      SpannableStringBuilder leftBuilder = new SpannableStringBuilder();
      leftBuilder.append(leftImage);
      info.leftTrineImage = leftBuilder;
      view.setPalaceChart(new PalaceChart(context, chart, view, indexes[3], R.drawable.report_trine_mark));
      SpannableString rightImage = captureViewAsSpan(context, view);
      SpannableStringBuilder rightBuilder = new SpannableStringBuilder();
      rightBuilder.append(rightImage);
      info.rightTrineImage = rightBuilder;
      // indexes[0] is the spouse-star palace itself. When it has no main stars the opposite palace
      // is used instead, and palaceIndex follows it so that the place name matches the palace
      // analysed.
      Star[][] groups = splitStars(chart.getPalace(indexes[0]));
      info.hasOwnMainStars = true;
      if (groups[0].length == 0) {
         info.hasOwnMainStars = false;
         palaceIndex = indexes[1];
         groups = splitStars(chart.getPalace(indexes[1]));
      }
      SpannableStringBuilder analysisBuilder = new SpannableStringBuilder();
      // The double-star maps are reloaded on every call, overwriting entries with the same
      // serials.
      loadDoubleStarData(context);
      int starKey;
      // One main star uses its own order as the key. Two or more stars use the pair row for the
      // first two, so any third main star is ignored. For example, orders 2 and 9 match a row
      // "2#9" or "9#2".
      if (groups[0].length == 1) {
         starKey = groups[0][0].getOrder();
      } else {
         starKey = findDoubleStarIndex(groups[0][0].getOrder(), groups[0][1].getOrder());
         if (starKey == -1) {
            Logger.d("---double id is -1 ---");
            return null;
         }
      }
      analysisBuilder.append(resources.getString(R.string.report_fortune_header)).append("\n");
      String starNames;
      if (groups[0].length == 1) {
         starNames = groups[0][0].getName();
      } else {
         starNames = new StringBuilder(String.valueOf(groups[0][0].getName())).append("\u3001")
               .append(groups[0][1].getName()).toString();
      }
      analysisBuilder.append(highlightRed(resources.getString(R.string.report_fortune_stars, starNames,
            resources.getStringArray(R.array.report_palace_places)[palaceIndex]))).append("\n");
      // The score string for the chosen key is shown with a percent sign directly after it.
      analysisBuilder.append(highlightRed(resources.getString(R.string.report_fortune_score)))
            .append(new StringBuilder(String.valueOf(doubleStarScores.get(Integer.valueOf(starKey)))).append("%")
                  .toString())
            .append("\n");
      // mode 1 takes the first half of the split text and any other mode takes the second half.
      String text = mode == 1 ? doubleStarTextsFirst.get(Integer.valueOf(starKey))
            : doubleStarTextsSecond.get(Integer.valueOf(starKey));
      analysisBuilder.append(highlightRed("[" + starNames + "]")).append(text).append("\n\n");
      analysisBuilder.append(highlightRed(resources.getString(R.string.report_fortune_advice))).append("\n");
      analysisBuilder.append("   ").append(formatter.format(doubleStarAdvice));
      info.analysisText = analysisBuilder;
      return info;
   }

   /**
    * Creates the off-screen chart view used for the pictures. The explicit layout call gives it
    * the width and height that captureViewAsSpan reads, because the view is not attached to any
    * window here. The layout params only matter if the view is added to a LinearLayout.
    */
   private static MingPanView createChartView(Context context, int width, int height) {
      MingPanView view = new MingPanView(context);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
      params.gravity = Gravity.CENTER_HORIZONTAL;
      view.setLayoutParams(params);
      view.layout(0, 0, width, height);
      return view;
   }

   /**
    * Reads all main-star rows and stores them by serial: the part of mainStar after ':' as the
    * pair key, data1 as the score, and the two halves of data2 split at "&&". data2 must contain
    * that separator, since texts[1] is read. doubleStarAdvice ends as the last row's data3.
    */
   private static void loadDoubleStarData(Context context) {
      List<AnalysisItem> items = new MainStarReader(context).loadMainStars();
      for (int index = 0; index < items.size(); index++) {
         AnalysisItem item = items.get(index);
         int serial = Integer.parseInt(item.getSerial());
         String pair = item.getMainStar().split(":")[1];
         String score = item.getData1();
         String[] texts = item.getData2().split("&&");
         doubleStarAdvice = item.getData3();
         doubleStarKeys.put(serial, pair);
         doubleStarScores.put(serial, score);
         doubleStarTextsFirst.put(serial, texts[0]);
         doubleStarTextsSecond.put(serial, texts[1]);
      }
   }

   /**
    * Appends each evil star as a red bracketed name followed by its trimmed data1. It then inserts
    * the title, filled with the joined names, at the position where this call began. The title
    * goes in afterwards because the names are only known once the loop has run. An empty array
    * writes nothing.
    */
   private static void appendEvilStars(Resources resources, int titleId, AnalysisItem[] items,
         SpannableStringBuilder builder) {
      if (items.length > 0) {
         String names = "";
         int length = builder.length();
         for (int index = 0; index < items.length; index++) {
            AnalysisItem item = items[index];
            names = new StringBuilder(String.valueOf(names)).append(item.getMainStar()).toString();
            builder.append(highlightRed("[" + item.getMainStar() + "]"));
            builder.append(item.getData1().trim()).append("\n\n");
            if (index != items.length - 1) {
               names = new StringBuilder(String.valueOf(names)).append("\u3001").toString();
            }
         }
         builder.insert(length,
               new StringBuilder(String.valueOf(resources.getString(titleId, names))).append("\n").toString());
      }
   }

   /**
    * Writes a red title, the main-star line indented two spaces, and one red bracketed entry with
    * data1 per advice item. The borrowed wording is used when the palace had no main stars of its
    * own.
    */
   private static void appendAdvice(Resources resources, SpannableStringBuilder builder, int titleId,
         boolean hasMainStars, String starNames, String palaceName, AnalysisItem[] items) {
      builder.append(highlightRed(resources.getString(titleId))).append("\n");
      builder.append("  ");
      if (hasMainStars) {
         builder.append(highlightRed(new SpannableString(resources.getString(R.string.report_main_stars, starNames, palaceName))
               .toString())).append("\n");
      } else {
         builder.append(highlightRed(new SpannableString(resources.getString(R.string.report_main_borrowed, starNames, palaceName))
               .toString())).append("\n");
      }
      for (AnalysisItem item : items) {
         builder.append(highlightRed("[" + item.getMainStar() + "]")).append(item.getData1()).append("\n\n");
      }
   }

   /**
    * Writes the title and main-star line, then life items chosen by the number of main stars. No
    * stars logs and adds nothing. One star lists every item. Two stars try the butterfly pair note
    * first and list the items only when no pair row matches. Three or more add nothing after the
    * header.
    */
   private static void appendLifeSection(Resources resources, SpannableStringBuilder builder, int titleId,
         Star[] stars, boolean hasMainStars, String starNames, String palaceName, AnalysisItem[] items) {
      builder.append(highlightRed(resources.getString(titleId))).append("\n");
      builder.append("  ");
      if (hasMainStars) {
         builder.append(highlightRed(resources.getString(R.string.report_main_stars, starNames, palaceName))).append("\n");
      } else {
         builder.append(highlightRed(resources.getString(R.string.report_main_borrowed, starNames, palaceName))).append("\n");
      }
      if (stars.length == 0) {
         Logger.d("****** no zhuxing exists! ******");
      } else if (stars.length == 1) {
         for (AnalysisItem item : items) {
            builder.append(highlightRed("[" + item.getMainStar() + "]")).append(item.getData1()).append("\n\n");
         }
      } else if (stars.length == 2 && !appendPairNote(stars[0], stars[1], builder)) {
         for (AnalysisItem item : items) {
            builder.append(highlightRed("[" + item.getMainStar() + "]")).append(item.getData1()).append("\n\n");
         }
      }
   }

   /**
    * isFirst 1 selects the male title and any other value the female one. Each main star gets
    * three flower texts looked up by its order, so buildPairReport must already have filled the
    * flower maps.
    */
   private static void appendFlowerSection(SpannableStringBuilder builder, Resources resources, int isFirst,
         boolean hasMainStars, String starNames, String palaceName, Star[] stars) {
      if (isFirst == 1) {
         builder.append(highlightRed(resources.getString(R.string.report_male_flower))).append("\n");
      } else {
         builder.append(highlightRed(resources.getString(R.string.report_female_flower))).append("\n");
      }
      builder.append("  ");
      if (hasMainStars) {
         builder.append(highlightRed(resources.getString(R.string.report_main_stars, starNames, palaceName))).append("\n");
      } else {
         builder.append(highlightRed(resources.getString(R.string.report_main_borrowed, starNames, palaceName))).append("\n");
      }
      for (int index = 0; index < stars.length; index++) {
         builder.append(highlightRed("[" + stars[index].getName() + "]"));
         builder.append(flowerFirst.get(Integer.valueOf(stars[index].getOrder()))).append("\n");
         builder.append(flowerSecond.get(Integer.valueOf(stars[index].getOrder()))).append("\n");
         builder.append(flowerThird.get(Integer.valueOf(stars[index].getOrder()))).append("\n\n");
      }
   }

   /**
    * With no main stars only a log line is written and the section header is left out. Otherwise
    * each star gets its big-leaf text, looked up by its order.
    */
   private static void appendBigLeafSection(SpannableStringBuilder builder, Resources resources,
         boolean hasMainStars, String starNames, String palaceName, int isFirst, Star... stars) {
      if (stars.length == 0) {
         Logger.d("~~~bigleaf : no zhuxing exists! ~~~");
      } else {
         if (isFirst == 1) {
            builder.append(resources.getString(R.string.report_male_bigleaf)).append("\n");
         } else {
            builder.append(resources.getString(R.string.report_female_bigleaf)).append("\n");
         }
         builder.append("   ");
         if (hasMainStars) {
            builder.append(highlightRed(resources.getString(R.string.report_main_stars, starNames, palaceName))).append("\n");
         } else {
            builder.append(highlightRed(resources.getString(R.string.report_main_borrowed, starNames, palaceName))).append("\n");
         }
         for (int index = 0; index < stars.length; index++) {
            Star star = stars[index];
            int order = star.getOrder();
            builder.append(highlightRed("[" + star.getName() + "]"));
            builder.append(bigLeafTexts.get(Integer.valueOf(order))).append("\n\n");
         }
      }
   }

   /**
    * Checks stars 16..21 against the life palace and its group, and writes an entry for each one
    * found. It then inserts, at the starting position, either a header naming them or the none
    * header when no star is present.
    */
   private static void appendLittleLeafSection(SpannableStringBuilder builder, ZiweiChart chart,
         Resources resources, int isFirst) {
      // A star counts as present when it sits in the life palace, its opposite, or either trine
      // palace. The six stars are always checked in the same order, and that order fixes both the
      // entries and the names in the header.
      int[] indexes = getPalaceIndexes(chart.getLifeIndex());
      List<String> names = new ArrayList<>();
      int length = builder.length();
      // getStarById must return a star for each of these ids, since each palace index is read
      // directly.
      Star star16 = chart.getStarById("16");
      Star star17 = chart.getStarById("17");
      Star star18 = chart.getStarById("18");
      Star star19 = chart.getStarById("19");
      Star star20 = chart.getStarById("20");
      Star star21 = chart.getStarById("21");
      boolean has16;
      if (star16.getPalaceIndex() != indexes[0] && star16.getPalaceIndex() != indexes[1] && star16.getPalaceIndex() != indexes[2]
            && star16.getPalaceIndex() != indexes[3]) {
         has16 = false;
      } else {
         has16 = true;
      }
      boolean has17;
      if (star17.getPalaceIndex() != indexes[0] && star17.getPalaceIndex() != indexes[1] && star17.getPalaceIndex() != indexes[2]
            && star17.getPalaceIndex() != indexes[3]) {
         has17 = false;
      } else {
         has17 = true;
      }
      boolean has18;
      if (star18.getPalaceIndex() != indexes[0] && star18.getPalaceIndex() != indexes[1] && star18.getPalaceIndex() != indexes[2]
            && star18.getPalaceIndex() != indexes[3]) {
         has18 = false;
      } else {
         has18 = true;
      }
      boolean has19;
      if (star19.getPalaceIndex() != indexes[0] && star19.getPalaceIndex() != indexes[1] && star19.getPalaceIndex() != indexes[2]
            && star19.getPalaceIndex() != indexes[3]) {
         has19 = false;
      } else {
         has19 = true;
      }
      boolean has20;
      if (star20.getPalaceIndex() != indexes[0] && star20.getPalaceIndex() != indexes[1] && star20.getPalaceIndex() != indexes[2]
            && star20.getPalaceIndex() != indexes[3]) {
         has20 = false;
      } else {
         has20 = true;
      }
      boolean has21;
      if (star21.getPalaceIndex() != indexes[0] && star21.getPalaceIndex() != indexes[1] && star21.getPalaceIndex() != indexes[2]
            && star21.getPalaceIndex() != indexes[3]) {
         has21 = false;
      } else {
         has21 = true;
      }
      if (has16) {
         names.add(star16.getName());
         builder.append(highlightRed("[" + star16.getName() + "]"));
         builder.append(littleLeafTexts.get(Integer.valueOf(star16.getOrder()))).append("\n\n");
      }
      if (has17) {
         names.add(star17.getName());
         builder.append(highlightRed("[" + star17.getName() + "]"));
         builder.append(littleLeafTexts.get(Integer.valueOf(star17.getOrder()))).append("\n\n");
      }
      if (has18) {
         names.add(star18.getName());
         builder.append(highlightRed("[" + star18.getName() + "]"));
         builder.append(littleLeafTexts.get(Integer.valueOf(star18.getOrder()))).append("\n\n");
      }
      if (has19) {
         names.add(star19.getName());
         builder.append(highlightRed("[" + star19.getName() + "]"));
         builder.append(littleLeafTexts.get(Integer.valueOf(star19.getOrder()))).append("\n\n");
      }
      if (has20) {
         names.add(star20.getName());
         builder.append(highlightRed("[" + star20.getName() + "]"));
         builder.append(littleLeafTexts.get(Integer.valueOf(star20.getOrder()))).append("\n\n");
      }
      if (has21) {
         names.add(star21.getName());
         builder.append(highlightRed("[" + star21.getName() + "]"));
         builder.append(littleLeafTexts.get(Integer.valueOf(star21.getOrder()))).append("\n\n");
      }
      // Joins the found names with U+3001 between neighbours, in the same fixed star order as the
      // entries.
      StringBuilder joinedNames = new StringBuilder();
      for (int index = 0; index < names.size(); index++) {
         if (index != names.size() - 1) {
            joinedNames.append(names.get(index)).append("\u3001");
         } else {
            joinedNames.append(names.get(index));
         }
      }
      boolean anyFound = has16 || has17 || has18 || has19 || has20 || has21;
      String header;
      if (anyFound) {
         header = isFirst == 1 ? resources.getString(R.string.report_male_littleleaf, joinedNames)
               : resources.getString(R.string.report_female_littleleaf, joinedNames);
      } else {
         header = isFirst == 1 ? resources.getString(R.string.report_male_littleleaf_none) : resources.getString(R.string.report_female_littleleaf_none);
      }
      // insert returns the builder, so the newline is appended at the very end, after the last
      // entry rather than after the header.
      builder.insert(length, header).append("\n");
   }

   /**
    * Looks for a worm pair row that matches the two star orders with the smaller first, walking
    * keys 0 to size-1, so the serials must run from 0 without gaps. On a match it appends the red
    * pair names, the outside-index text and the formatted note, and returns true. Otherwise it
    * writes nothing and returns false. For example, orders 9 and 4 match "4#9".
    */
   private static boolean appendPairInfo(Context context, SpannableStringBuilder builder, Star first, Star second) {
      boolean appended = false;
      int lower = first.getOrder() < second.getOrder() ? first.getOrder() : second.getOrder();
      int higher = first.getOrder() > second.getOrder() ? first.getOrder() : second.getOrder();
      Resources resources = context.getResources();
      TextFormatter formatter = TextFormatter.getInstance(context);
      int index;
      for (index = 0; index < wormPairs.size(); index++) {
         String[] pair = wormPairs.get(index).split("#");
         int pairFirst = Integer.parseInt(pair[0]);
         int pairSecond = Integer.parseInt(pair[1]);
         if (lower == pairFirst && higher == pairSecond) {
            break;
         }
      }
      // index reaches the map size only when the loop finished without a match.
      if (index < wormPairs.size()) {
         builder.append(highlightRed("[" + first.getName() + "\u3001" + second.getName() + "]"));
         builder.append(resources.getString(R.string.report_outside_index, wormTexts.get(index), "  "));
         builder.append(formatter.format(wormNotes.get(Integer.valueOf(index)))).append("\n");
         appended = true;
      }
      return appended;
   }

   /**
    * Tests a fixed set of star placements around the given palace and returns true at the first
    * one that holds. The palace, its opposite and its two trines come from getPalaceIndexes, and
    * stars are read by id from the chart.
    */
   private static boolean hasLuckyStar(ZiweiChart chart, int palace) {
      int[] indexes = getPalaceIndexes(palace);
      Palace ownPalace = chart.getPalace(palace);
      Palace oppositePalace = chart.getPalace(indexes[1]);
      Palace leftPalace = chart.getPalace(indexes[2]);
      Palace rightPalace = chart.getPalace(indexes[3]);
      Star star4 = chart.getStarById("4");
      Star star0 = chart.getStarById("0");
      Star star49 = chart.getStarById("49");
      Star star9 = chart.getStarById("9");
      Star star22 = chart.getStarById("22");
      Star star23 = chart.getStarById("23");
      Star star24 = chart.getStarById("24");
      Star star25 = chart.getStarById("25");
      Star star26 = chart.getStarById("26");
      Star star27 = chart.getStarById("27");
      // evilAround is true when any palace of the group holds a star with order 22..27, as tested
      // by hasEvilStar.
      boolean evilAround = hasEvilStar(ownPalace) || hasEvilStar(oppositePalace) || hasEvilStar(leftPalace)
            || hasEvilStar(rightPalace);
      // These four tests apply only when star 4 sits in the palace: star 4 with brightness 6 and
      // evilAround; star 49 also here with brightness 6; star 9 anywhere in the palace group; or
      // star 9 beside star 4 with any of stars 22..27 in the palace.
      if (star4.getPalaceIndex() == palace) {
         if (star4.getBrightness() == 6 && evilAround) {
            return true;
         }
         if (star49.getPalaceIndex() == palace && star49.getBrightness() == 6) {
            return true;
         }
         if (star9.getPalaceIndex() == indexes[0] || star9.getPalaceIndex() == indexes[1] || star9.getPalaceIndex() == indexes[2]
               || star9.getPalaceIndex() == indexes[3]) {
            return true;
         }
         boolean evilInPalace = star22.getPalaceIndex() == palace || star23.getPalaceIndex() == palace
               || star24.getPalaceIndex() == palace || star25.getPalaceIndex() == palace || star26.getPalaceIndex() == palace
               || star27.getPalaceIndex() == palace;
         if (star9.getPalaceIndex() == star4.getPalaceIndex() && evilInPalace) {
            return true;
         }
      }
      // star0WithEvil compares the palace of star 0 with those of stars 22..25, regardless of the
      // tested palace. It only counts together with star 0 being in the palace, so it then means
      // one of those stars is here too.
      boolean star0WithEvil = star0.getPalaceIndex() == star22.getPalaceIndex() || star0.getPalaceIndex() == star23.getPalaceIndex()
            || star0.getPalaceIndex() == star24.getPalaceIndex() || star0.getPalaceIndex() == star25.getPalaceIndex();
      boolean result;
      if (star0.getPalaceIndex() == palace && star0WithEvil) {
         result = true;
      } else {
         Star star5 = chart.getStarById("5");
         Star star12 = chart.getStarById("12");
         Star star3 = chart.getStarById("3");
         Star star8 = chart.getStarById("8");
         Star star18 = chart.getStarById("18");
         Star star19 = chart.getStarById("19");
         // Remaining cases, each needing all the named stars in the palace: 5 with 12, 12 with 3,
         // 5 with 49 and one of 22..25, 8 with 5, 18 alone, or 19 alone.
         if (palace == star5.getPalaceIndex() && palace == star12.getPalaceIndex()) {
            result = true;
         } else if (palace == star12.getPalaceIndex() && palace == star3.getPalaceIndex()) {
            result = true;
         } else {
            boolean evilHere = palace == star22.getPalaceIndex() || palace == star23.getPalaceIndex()
                  || palace == star24.getPalaceIndex() || palace == star25.getPalaceIndex();
            result = palace == star5.getPalaceIndex() && palace == star49.getPalaceIndex() && evilHere ? true
                  : star8.getPalaceIndex() == palace && palace == star5.getPalaceIndex() ? true
                        : palace == star18.getPalaceIndex() ? true : palace == star19.getPalaceIndex();
         }
      }
      return result;
   }

   /**
    * Same search as appendPairInfo but over butterflyPairs. On a match it appends the red pair
    * names and the butterfly text for that serial and returns true; otherwise it returns false and
    * writes nothing.
    */
   private static boolean appendPairNote(Star first, Star second, SpannableStringBuilder builder) {
      boolean appended = false;
      int lower = first.getOrder() < second.getOrder() ? first.getOrder() : second.getOrder();
      int higher = first.getOrder() > second.getOrder() ? first.getOrder() : second.getOrder();
      int index;
      for (index = 0; index < butterflyPairs.size(); index++) {
         String[] pair = butterflyPairs.get(index).split("#");
         int pairFirst = Integer.parseInt(pair[0]);
         int pairSecond = Integer.parseInt(pair[1]);
         if (pairFirst == lower && pairSecond == higher) {
            break;
         }
      }
      if (index < butterflyPairs.size()) {
         builder.append(highlightRed("[" + first.getName() + "\u3001" + second.getName() + "]"));
         builder.append(butterflyTexts.get(Integer.valueOf(index))).append("\n");
         appended = true;
      }
      return appended;
   }

   /**
    * Returns the orders of the four year sihua stars followed by the year stem index, all as
    * strings, for SihuaLoader. The chart must have at least four such stars.
    */
   private static String[] getSihuaKeys(DetailedChart chart) {
      Star[] stars = chart.getYearSihuaStars();
      return new String[]{String.valueOf(stars[0].getOrder()), String.valueOf(stars[1].getOrder()),
            String.valueOf(stars[2].getOrder()), String.valueOf(stars[3].getOrder()),
            String.valueOf(chart.getYearStemIndex())};
   }

   /**
    * Returns the first serial from 14 up whose pair matches the two orders in either order, or -1.
    * Serials below 14 are skipped, since buildFortuneSummary uses a single star's order directly
    * as its key. For example, orders 9 and 2 match a row "2#9".
    */
   private static int findDoubleStarIndex(int firstId, int secondId) {
      int index;
      for (index = 14; index < doubleStarKeys.size(); index++) {
         String[] pair = doubleStarKeys.get(index).split("#");
         int pairFirst = Integer.parseInt(pair[0]);
         int pairSecond = Integer.parseInt(pair[1]);
         if (firstId == pairFirst && secondId == pairSecond || firstId == pairSecond && secondId == pairFirst) {
            return index;
         }
      }
      index = -1;
      return index;
   }

   /**
    * Fills the static main- and minor-star tables, then draws the palace two steps from the life palace
    * with its opposite and trines, followed by its star analysis. mainStarAdvice keeps the last
    * item's data3.
    */
   public static MingpanDetail buildYearlyReport(Context context, ZiweiChart chart) {
      MingpanDetail info = new MingpanDetail();
      StarInfluenceReader reader = new StarInfluenceReader(context);
      List<AnalysisItem> mainItems = reader.loadMainStarInfluences();
      List<AnalysisItem> minorItems = reader.loadSecondaryStarInfluences();
      // Main rows are stored by serial, and each row overwrites mainStarAdvice.
      for (int index = 0; index < mainItems.size(); index++) {
         AnalysisItem item = mainItems.get(index);
         int serial = Integer.parseInt(item.getSerial());
         mainStarKeys.put(serial, item.getMainStar());
         mainStarScores.put(serial, item.getData1());
         mainStarTexts.put(serial, item.getData2());
         mainStarAdvice = item.getData3();
      }
      for (int index = 0; index < minorItems.size(); index++) {
         AnalysisItem item = minorItems.get(index);
         minorStarTexts.put(Integer.parseInt(item.getSerial()), item.getData1());
      }
      Resources resources = context.getResources();
      ChartSummary summary = new ChartSummary(chart);
      // Row 10 of OFFSET_TABLE gives (lifePalaceIndex + 2) wrapped into 0..11. For example, 3 gives
      // palace 5 and 11 gives palace 1.
      int palaceIndex = OFFSET_TABLE[10][summary.lifePalaceIndex];
      TextFormatter formatter = TextFormatter.getInstance(context);
      MingPanView view = createChartView(context, (int) (resources.getDimension(R.dimen.report_chart_unit) * 12.0F),
            (int) (resources.getDimension(R.dimen.report_chart_unit) * 10.0F));
      // The same draw-then-capture order as the other builders is kept for the palace and its
      // opposite and trines.
      view.setPalaceChart(new PalaceChart(context, chart, view, palaceIndex, -1));
      SpannableString chartImage = captureViewAsSpan(context, view);
      SpannableStringBuilder chartBuilder = new SpannableStringBuilder();
      chartBuilder.append(chartImage);
      info.chartImage = chartBuilder;
      int[] indexes = getPalaceIndexes(palaceIndex);
      view.setPalaceChart(new PalaceChart(context, chart, view, indexes[1], R.drawable.report_opposite_mark));
      SpannableString oppositeImage = captureViewAsSpan(context, view);
      SpannableStringBuilder oppositeBuilder = new SpannableStringBuilder();
      oppositeBuilder.append(oppositeImage);
      info.oppositeImage = oppositeBuilder;
      view.setPalaceChart(new PalaceChart(context, chart, view, indexes[2], R.drawable.report_trine_mark));
      SpannableString leftImage = captureViewAsSpan(context, view);
      SpannableStringBuilder leftBuilder = new SpannableStringBuilder();
      leftBuilder.append(leftImage);
      info.leftTrineImage = leftBuilder;
      view.setPalaceChart(new PalaceChart(context, chart, view, indexes[3], R.drawable.report_trine_mark));
      SpannableString rightImage = captureViewAsSpan(context, view);
      SpannableStringBuilder rightBuilder = new SpannableStringBuilder();
      rightBuilder.append(rightImage);
      info.rightTrineImage = rightBuilder;
      // When the palace has no main stars, its opposite is analysed instead; for example palace 9
      // is replaced by 3. palaceIndex, not shownIndex, is still passed to the finders for the
      // special-palace choice.
      Star[][] groups = splitStars(chart.getPalace(palaceIndex));
      info.hasOwnMainStars = true;
      int shownIndex;
      if (groups[0].length == 0) {
         info.hasOwnMainStars = false;
         shownIndex = wrapIndex(palaceIndex + 6);
         groups = splitStars(chart.getPalace(shownIndex));
      } else {
         shownIndex = palaceIndex;
      }
      SpannableStringBuilder analysisBuilder = new SpannableStringBuilder();
      analysisBuilder.append(resources.getString(R.string.report_yearly_header)).append("\n");
      StringBuilder mainNames = new StringBuilder();
      for (int index = 0; index < groups[0].length; index++) {
         if (index != groups[0].length - 1) {
            mainNames.append(groups[0][index].getName()).append("\u3001");
         } else {
            mainNames.append(groups[0][index].getName());
         }
      }
      // The place name follows the palace actually analysed, and the header lists every main star
      // of it.
      analysisBuilder.append(resources.getString(R.string.report_yearly_stars, mainNames,
            resources.getStringArray(R.array.report_palace_places)[shownIndex]));
      // One main star prints its score and text. Two stars prefer the pair row and fall back to
      // each star's own row. Zero or three or more stars get no score or text, only the header.
      if (groups[0].length == 1) {
         String starName = groups[0][0].getName();
         int key = findMainStarIndex(palaceIndex, groups[0][0].getOrder());
         analysisBuilder.append(highlightRed("[" + starName + "]"));
         String scoreTitle = resources.getString(R.string.report_yearly_score);
         StringBuilder scoreLine = new StringBuilder();
         scoreLine.append(scoreTitle)
               .append(new StringBuilder(String.valueOf(mainStarScores.get(Integer.valueOf(key))))
                     .append("%\uff0c").toString());
         analysisBuilder.append(highlightRed(scoreLine.toString()));
         analysisBuilder.append(mainStarTexts.get(Integer.valueOf(key))).append("\n\n");
      } else if (groups[0].length == 2) {
         String starNames = new StringBuilder(String.valueOf(groups[0][0].getName())).append("\u3001")
               .append(groups[0][1].getName()).toString();
         int key = findStarPairIndex(palaceIndex, groups[0][0].getOrder(), groups[0][1].getOrder());
         // With no pair row, each of the two stars is scored and described separately from its own
         // single-star row.
         if (key == -1) {
            for (int index = 0; index < groups[0].length; index++) {
               Star star = groups[0][index];
               int starKey = findMainStarIndex(palaceIndex, star.getOrder());
               String scoreTitle = resources.getString(R.string.report_yearly_score);
               StringBuilder scoreLine = new StringBuilder().append(scoreTitle)
                     .append(new StringBuilder(String.valueOf(mainStarScores.get(Integer.valueOf(starKey))))
                           .append("%\uff0c").toString());
               analysisBuilder.append(highlightRed("[" + star.getName() + "]"));
               analysisBuilder.append(highlightRed(scoreLine.toString()));
               analysisBuilder.append(mainStarTexts.get(Integer.valueOf(starKey))).append("\n\n");
            }
         } else {
            analysisBuilder.append(highlightRed("[" + starNames + "]"));
            analysisBuilder.append(highlightRed(resources.getString(R.string.report_yearly_score)));
            analysisBuilder.append(highlightRed(new StringBuilder(String.valueOf(mainStarScores.get(Integer.valueOf(key))))
                  .append("%\uff0c").toString()));
            analysisBuilder.append(mainStarTexts.get(Integer.valueOf(key))).append("\n\n");
         }
      }
      // length marks where the minor-star header is inserted once the matched names are known.
      int length = analysisBuilder.length();
      StringBuilder minorNames = new StringBuilder();
      if (groups[1].length != 0) {
         for (int index = 0; index < groups[1].length; index++) {
            Star star = groups[1][index];
            // Only orders listed in MINOR_STAR_IDS get text. When the palace has minor stars but
            // none of them match, the header is still inserted with an empty name list.
            int minorId = findMinorStarId(star.getOrder());
            if (minorId != -1) {
               analysisBuilder.append(highlightRed("[" + star.getName() + "]"));
               analysisBuilder.append(minorStarTexts.get(Integer.valueOf(minorId))).append("\n\n");
               if (minorNames.length() != 0) {
                  minorNames.append("\u3001");
               }
               minorNames.append(star.getName());
            }
         }
         analysisBuilder.insert(length, resources.getString(R.string.report_yearly_minor, minorNames.toString()));
      }
      // The advice title and the formatted mainStarAdvice always close the text.
      analysisBuilder.append(highlightRed(resources.getString(R.string.report_yearly_advice))).append("\n");
      analysisBuilder.append("   ").append(formatter.format(mainStarAdvice));
      info.analysisText = analysisBuilder;
      return info;
   }

   // true when the palace holds a star with order 22..27
   private static boolean hasEvilStar(Palace palace) {
      // Stops at the first match; a palace with no stars gives false.
      boolean found = false;
      List<Star> stars = palace.getStars();
      for (int index = 0; index < stars.size(); index++) {
         int order = stars.get(index).getOrder();
         if (order >= 22 && order <= 27) {
            found = true;
            break;
         }
      }
      return found;
   }

   /**
    * Linear membership test in specialPalaces; for example, 10 is special and 5 is not.
    */
   private static boolean isSpecialPalace(int palace) {
      boolean found = false;
      for (int index = 0; index < specialPalaces.length; index++) {
         if (specialPalaces[index] == palace) {
            found = true;
            break;
         }
      }
      return found;
   }

   // splits the palace's stars into main stars (order 0..13) and minor stars (order 14..27)
   static Star[][] splitStars(Palace palace) {
      // Collections.sort orders the list from getStars in place by Star's natural ordering, so
      // both arrays keep that order. Stars with orders outside 0..27 go into neither group.
      List stars = palace.getStars();
      List<Star> mainStars = new ArrayList<>();
      List<Star> minorStars = new ArrayList<>();
      Collections.sort(stars);
      for (Star star : (List<Star>) stars) {
         if (star.getOrder() >= 0 && star.getOrder() <= 13) {
            mainStars.add(star);
            continue;
         }
         if (star.getOrder() >= 14 && star.getOrder() <= 27) {
            minorStars.add(star);
         }
      }
      return new Star[][]{mainStars.toArray(new Star[0]), minorStars.toArray(new Star[0])};
   }

   /**
    * Returns the order itself when it is listed in MINOR_STAR_IDS, and -1 otherwise; for example,
    * 22 gives 22 and 15 gives -1.
    */
   private static int findMinorStarId(int order) {
      int result;
      for (int index = 0; index < MINOR_STAR_IDS.length; index++) {
         if (order == MINOR_STAR_IDS[index]) {
            result = MINOR_STAR_IDS[index];
            return result;
         }
      }
      result = -1;
      return result;
   }

   // the palace, its opposite and its two trine palaces
   static int[] getPalaceIndexes(int palace) {
      // For palace 2 this gives {2, 8, 10, 6}: 2 + 6 = 8, 2 - 4 wraps to 10, and 2 + 4 = 6.
      return new int[]{palace, wrapIndex(palace + 6), wrapIndex(palace - 4), wrapIndex(palace + 4)};
   }
}
