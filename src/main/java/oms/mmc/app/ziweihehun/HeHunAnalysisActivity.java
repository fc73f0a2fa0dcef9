/*
 * Shows the pair analysis for a stored record. onCreate loads the record named by the "record_id"
 * extra and splits its persons into male and female. It then fills in names and dates, sets each
 * paid-tier button's icon and computes a score from the two persons' charts. A paid button opens
 * its screen with the record id; an unpaid one shows the purchase dialog. The extra top-bar button
 * opens JieHunZhengActivity with both names. A cursor on the record URI stays open under a content
 * observer until onDestroy.
 */
package oms.mmc.app.ziweihehun;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Iterator;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.ziweihehun.analysis.ChartProvider;
import oms.mmc.app.ziweihehun.analysis.ChartReportBuilder;
import oms.mmc.app.ziweihehun.analysis.ChartTexts;
import oms.mmc.app.ziweihehun.provider.PayManager;
import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;
import oms.mmc.util.Logger;

public class HeHunAnalysisActivity extends BaseMMCActivity
  implements View.OnClickListener
{
  /**
   * Open cursor on the record URI, watched by observer; it is replaced and closed only through
   * setCursor.
   */
  private Cursor cursor;
  private PayManager provider;
  private PersonMap maleInfo;
  private PersonMap femaleInfo;
  private RecordMap record;
  private Button maleButton;
  private Button femaleButton;
  private TextView titleView;
  /**
   * Created during construction, so its Handler is bound to the thread that builds the activity.
   */
  ContentObserver observer = new HeHunAnalysisObserver(this, new Handler());

  /**
   * Unregisters from the old cursor first, so the observer is on at most one cursor, and closes
   * it. Null just detaches.
   */
  private void setCursor(Cursor cursor) {
    if (this.cursor != null) {
      this.cursor.unregisterContentObserver(this.observer);
      this.cursor.close();
    }
    this.cursor = cursor;
    if (this.cursor != null)
      this.cursor.registerContentObserver(this.observer);
  }

  /**
   * Leaves record null when the intent has no "record_id" or the query returns no rows, and
   * onCreate then finishes. When there are rows, the cursor is kept and observed; otherwise it is
   * closed here.
   */
  final void loadRecord()
  {
    String recordId = getIntent().getStringExtra("record_id");
    if (recordId != null) {
      UserDataStore store = UserDataStore.getInstance(this);
      Cursor cur = store.query(UserDataStore.recordUri);
      if (cur.moveToFirst()) {
        setCursor(cur);
        this.record = UserDataStore.getRecord(this, recordId);

        // Gender 1 marks the male; any other value is taken as female. If several persons share a
        // side, the last one read wins.
        Iterator iterator = this.record.getPersons().iterator();
        while (iterator.hasNext()) {
          PersonMap info = (PersonMap)iterator.next();
          if (info.getGender() == 1)
            this.maleInfo = info;
          else
            this.femaleInfo = info;
        }
        StringBuilder sb = new StringBuilder().append("payinfo:").append(this.record.getInt("payInfo")).append(" male:");
        PersonMap pt = this.maleInfo;
        StringBuilder sb2 = sb.append(pt.getName()).append(" female:");
        PersonMap femalePt = this.femaleInfo;
        sb2.append(femalePt.getName());
      } else {
        cur.close();
      }
    }
  }

  /**
   * Picks the paid or unpaid icon for each button: the marriage button (maleButton) follows the
   * high tier, the ten-year button (femaleButton) the basic tier. Icons go in the top slot, above
   * the text.
   */
  final void updateButtons()
  {
    Drawable maleDrawable = null;
    PayManager pm = this.provider;
    if (PayManager.isHighTierPaid(this.record))
    {
      maleDrawable = getResources().getDrawable(R.drawable.hehun_analysis_marriage_paid);
    } else {
      maleDrawable = getResources().getDrawable(R.drawable.hehun_analysis_marriage_unpaid);
    }
    this.maleButton.setCompoundDrawablesWithIntrinsicBounds(null, maleDrawable, null, null);

    Drawable femaleDrawable = null;
    pm = this.provider;
    if (PayManager.isBasicTierPaid(this.record))
    {
      femaleDrawable = getResources().getDrawable(R.drawable.hehun_analysis_tenyear_paid);
    } else {
      femaleDrawable = getResources().getDrawable(R.drawable.hehun_analysis_tenyear_unpaid);
    }
    this.femaleButton.setCompoundDrawablesWithIntrinsicBounds(null, femaleDrawable, null, null);
  }

  @Override
  protected final void setupTitleView(TextView titleView)
  {
    titleView.setText(R.string.hehun_analysis_title);
  }

  /**
   * The button's id is set to the string resource id so onClick's switch can tell it apart from
   * the layout buttons.
   */
  @Override
  protected final void setupExtraButton(Button button)
  {
    button.setVisibility(View.VISIBLE);
    button.setText(R.string.hehun_analysis_jiehunzheng);
    button.setId(R.string.hehun_analysis_jiehunzheng);
    button.setOnClickListener(this);
  }

  /**
   * Each tier button opens its screen with the record id only when that tier is paid; otherwise
   * the purchase dialog is shown for this record. Clicks from any other view do nothing.
   */
  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.hehun_analysis_marriage:
      PayManager pm = this.provider;
      if (!PayManager.isHighTierPaid(this.record)) {
        this.provider.showPurchaseDialog(this, this.record);
      } else {
        Intent high = new Intent(this, PlantActivity.class);
        high.putExtra("record_id", this.record.getRecordId());
        startActivity(high);
      }
      return;
    case R.id.hehun_analysis_tenyear:
      PayManager pm2 = this.provider;
      if (!PayManager.isBasicTierPaid(this.record)) {
        this.provider.showPurchaseDialog(this, this.record);
      } else {
        Intent middle = new Intent(this, TenYearActivity.class);
        middle.putExtra("record_id", this.record.getRecordId());
        startActivity(middle);
      }
      return;
    // JieHunZhengActivity finishes at once if either name extra is missing.
    case R.string.hehun_analysis_jiehunzheng:
      Intent jie = new Intent(this, JieHunZhengActivity.class);
      jie.putExtra("male_name", this.maleInfo.getName());
      jie.putExtra("female_name", this.femaleInfo.getName());
      startActivity(jie); }
  }

  /**
   * The record must load before any view work, since names, dates and payment state all come from
   * it.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    trackPage(HeHunAnalysisActivity.class);

    loadRecord();

    if (this.record == null) {
      Logger.logTagged("HeHunAnalysisActivity", "record is null!");
      finish();
    } else {
      this.provider = PayManager.getInstance(this);
      setContentView(R.layout.hehun_analysis);

      TextView maleNameText = (TextView)findViewById(R.id.hehun_analysis_male_name);
      TextView femaleNameText = (TextView)findViewById(R.id.hehun_analysis_female_name);
      TextView maleDateText = (TextView)findViewById(R.id.hehun_analysis_male_date);
      TextView femaleDateText = (TextView)findViewById(R.id.hehun_analysis_female_date);
      this.titleView = ((TextView)findViewById(R.id.hehun_analysis_score));
      // Shows the score string with an empty value until the report below is built.
      this.titleView.setText(getString(R.string.hehun_analysis_score, ""));

      maleNameText.setText(this.maleInfo.getName());
      maleDateText.setText(this.maleInfo.getString("person_date_str"));

      femaleNameText.setText(this.femaleInfo.getName());
      femaleDateText.setText(this.femaleInfo.getString("person_date_str"));

      this.maleButton = ((Button)findViewById(R.id.hehun_analysis_marriage));
      this.maleButton.setOnClickListener(this);

      this.femaleButton = ((Button)findViewById(R.id.hehun_analysis_tenyear));
      this.femaleButton.setOnClickListener(this);

      updateButtons();

      // Builds the pair report from the two persons' charts; a score of 85 is shown as "85%"
      // inside the score string.
      ChartTexts texts = ChartReportBuilder.buildPairReport(this, ChartProvider.getChart(this, this.maleInfo),
          ChartProvider.getChart(this, this.femaleInfo));
      this.titleView.setText(getString(R.string.hehun_analysis_score, new StringBuilder().append(texts.getScore()).append("%").toString()));
    }
  }

  protected void onDestroy()
  {
    super.onDestroy();

    // Detaches the observer so no notifications arrive after destroy, and closes the cursor.
    setCursor(null);
    // Releases the PayManager obtained in onCreate.
    PayManager.release(this);
  }
}
